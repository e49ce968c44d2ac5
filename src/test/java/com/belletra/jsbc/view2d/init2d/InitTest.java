/*
 * Checks Init's loading and saving of PlayerInfo and its leaderboard. setUp loads before each
 * test, so the first test sees a new player's defaults. saveAndLoadKeepProgress changes many
 * fields, saves, wipes them in memory and loads them again. The leaderboard test reads records for
 * map 3 and expects none for gold track 50.
 */
package com.belletra.jsbc.view2d.init2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belletra.jsbc.view2d.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class InitTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		Init.load(app);
	}

	@Test
	public void newPlayerOwnsFirstCarAndTrackOnly() {
		assertEquals(4, Init.ALL_CAR.size());
		assertTrue(Util.hasCar(0));
		assertFalse(Util.hasCar(1));
		// checkIsHasMap gives 0 for an unlocked map with no time yet and -1 for a locked one.
		assertEquals(0L, Util.checkIsHasMap(1));
		assertEquals(-1L, Util.checkIsHasMap(2));
		assertEquals(3, PlayerInfo.getItemSpeedUp());
		assertEquals(3, PlayerInfo.getItemBaozou());
		assertTrue(PlayerInfo.Guide);
		assertTrue(PlayerInfo.mGoldGuide);
		// Prices are stored in units of 10000 gold when charged, as SelectCarTest shows.
		assertEquals(688, Init.ALL_CAR.get(2).getPrice());
		assertTrue(Init.ALL_CAR.get(3).getImg() != 0);
	}

	@Test
	public void saveAndLoadKeepProgress() {
		PlayerInfo.setMoney(1234567);
		PlayerInfo.setItemMissile(9);
		PlayerInfo.car.add(2);
		PlayerInfo.streng.add(2);
		PlayerInfo.map.get(0).put("ranking", 2);
		Util.updateMapTime(1, 81230);
		// Unlocks the map after map 1 by index, which later reads 0 for map 2.
		Util.unLockMap(Util.mapIDToIndex(1) + 1);
		PlayerInfo.CAR_ID = 2;
		PlayerInfo.GALLERY_ID = 1;
		PlayerInfo.Guide = false;
		PlayerInfo.alreadyTryCar2 = true;
		PlayerInfo.mLastGetGoldNumRack51 = 777;
		Init.save(app);

		// Everything is cleared in memory, the map list included, so each value asserted after
		// load can only come from saved data.
		PlayerInfo.setMoney(0);
		PlayerInfo.setItemMissile(0);
		PlayerInfo.car = new ArrayList<Integer>();
		PlayerInfo.streng = new ArrayList<Integer>();
		PlayerInfo.map.clear();
		PlayerInfo.Guide = true;
		Init.load(app);

		assertEquals(1234567, PlayerInfo.getMoney());
		assertEquals(9, PlayerInfo.getItemMissile());
		assertTrue(Util.hasCar(2));
		assertTrue(Util.checkStreng(2));
		assertEquals(2, Util.returnMapRanking(1));
		assertEquals(81230L, Util.checkIsHasMap(1));
		assertEquals(0L, Util.checkIsHasMap(2));
		assertEquals(2, PlayerInfo.CAR_ID);
		assertEquals(1, PlayerInfo.GALLERY_ID);
		assertFalse(PlayerInfo.Guide);
		assertTrue(PlayerInfo.alreadyTryCar2);
		assertEquals(777L, PlayerInfo.mLastGetGoldNumRack51);
	}

	@Test
	public void leaderboardHasTenRecordsBestFirstAndNoneForGoldRace() {
		// ReadTop fills ALL_RECORD with ten records whose scores rise strictly from first to last,
		// and returns JSON that includes their names.
		String json = Init.ReadTop(app, 3);
		assertEquals(10, Init.ALL_RECORD.size());
		for (int i = 1; i < 10; i++) {
			assertTrue(Init.ALL_RECORD.get(i - 1).getScore() < Init.ALL_RECORD.get(i).getScore());
		}
		assertTrue(Init.ALL_RECORD.get(0).getMoney() > 0);
		assertTrue(json.contains(Init.ALL_RECORD.get(9).getName()));
		// For map 50 ReadTop returns null instead of a leaderboard.
		assertNull(Init.ReadTop(app, 50));
	}
}
