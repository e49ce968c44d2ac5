package com.belletra.jsbc.view2d.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.LinearLayout;

import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.leyi.bzmvcs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	private static final long HOUR = 3600 * 1000;
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		Init.load(app);
	}

	private void setRanking(int mapId, int ranking) {
		for (int i = 0; i < PlayerInfo.map.size(); i++) {
			if (PlayerInfo.map.get(i).get("id").toString().equals("" + mapId)) {
				PlayerInfo.map.get(i).put("ranking", ranking);
			}
		}
	}

	private int bg(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void winningUnlocksNextTrackAndGoldRaceWithTrackAfterIt() {
		assertEquals(1, Util.checkCanIntoThisRace(2));
		Util.unLockMap(Util.mapIDToIndex(1) + 1);
		assertEquals(0, Util.checkCanIntoThisRace(2));
		assertEquals(-1L, Util.checkIsHasMap(50));
		setRanking(3, 1);
		Util.unLockMap(Util.mapIDToIndex(3) + 1);
		assertEquals(0L, Util.checkIsHasMap(50));
		assertEquals(0, Util.checkCanIntoThisRace(4));
		assertEquals(-1L, Util.checkIsHasMap(5));
		int unlocked = PlayerInfo.map.size();
		Util.unLockMap(Init.ALL_MAP.size());
		assertEquals(unlocked, PlayerInfo.map.size());
	}

	@Test
	public void goldRaceEntryStates() {
		assertTrue(Util.unLockAllMap());
		assertFalse(Util.unLockAllMap());
		assertFalse(Util.checkIsSuccess(51));
		assertEquals(-1, Util.checkCanIntoThisRace(51));
		setRanking(6, 4);
		assertEquals(-1, Util.checkCanIntoThisRace(51));
		setRanking(6, 3);
		assertEquals(0, Util.checkCanIntoThisRace(51));
		Util.updateMapTime(51, System.currentTimeMillis() - 4 * HOUR);
		assertEquals(-2, Util.checkCanIntoThisRace(51));
		app.getSharedPreferences("config", 0).edit().putBoolean("VIPLibaoIsBuyed", true).commit();
		assertEquals(0, Util.checkCanIntoThisRace(51));
		Util.updateMapTime(51, System.currentTimeMillis() - 2 * HOUR);
		assertEquals(-2, Util.checkCanIntoThisRace(51));
	}

	@Test
	public void nextTrackWrapsAndRewardsComeFromTrackData() {
		PlayerInfo.GALLERY_ID = Util.mapIDToIndex(9);
		assertEquals(52, Util.getNextMapId());
		PlayerInfo.GALLERY_ID = Init.ALL_MAP.size() - 1;
		assertEquals(Util.galleryID2MapID(0), Util.getNextMapId());
		assertEquals(10000, Util.getMapReward(1, 1));
		assertTrue(Util.getMapReward(1, 1) > Util.getMapReward(1, 3));
		assertTrue(Util.getMapReward(1, 7) > 0);
		assertTrue(Util.getMapReward(50, 1) < 0);
		assertTrue(Util.getMapReward(99, 1) < 0);
	}

	@Test
	public void carPriceIsInTenThousandGold() {
		PlayerInfo.setMoney(6880000);
		assertTrue(Util.hasEnoughGoldToBuy(2));
		PlayerInfo.setMoney(6879999);
		assertFalse(Util.hasEnoughGoldToBuy(2));
	}

	@Test
	public void digitsShowNumbersAndTimes() {
		LinearLayout layout = new LinearLayout(app);
		layout.addView(new View(app));
		Util.showNum(layout, app, 1205, 1);
		assertEquals(4, layout.getChildCount());
		assertEquals(R.drawable.num_public_1, bg(layout.getChildAt(0)));
		assertEquals(R.drawable.num_public_5, bg(layout.getChildAt(3)));
		Util.showNum(layout, app, 7, 0);
		assertEquals(1, layout.getChildCount());
		assertEquals(R.drawable.num35_7, bg(layout.getChildAt(0)));

		View[] v = new View[6];
		for (int i = 0; i < 6; i++) {
			v[i] = new View(app);
		}
		Util.showTime(v[0], v[1], v[2], v[3], v[4], v[5], 83456, 1);
		int[] want = { 0, 1, 2, 3, 4, 5 };
		for (int i = 0; i < 6; i++) {
			assertEquals(Util.numToImgPublic(want[i]), bg(v[i]));
		}
		Util.showTime(v[0], v[1], v[2], v[3], 125000, 2);
		assertEquals(R.drawable.num_public_2, bg(v[1]));
		assertEquals(R.drawable.num_public_0, bg(v[2]));
		assertEquals(R.drawable.num_public_5, bg(v[3]));
	}
}
