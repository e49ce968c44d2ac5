/*
 * Plays races in RaceActivity by moving the main looper's clock forward instead of waiting in real
 * time. Each test builds the menu first. race() then sets the map and car in PlayerInfo, builds
 * the activity, clears any pause, checks that the 3000 ms countdown leaves the race clock at zero,
 * and starts the race by hand. After the race, results are read back through Init.load to prove
 * they were saved.
 */
package com.belletra.jsbc.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.belletra.jsbc.main.MainActivity;
import com.belletra.jsbc.main.RaceActivity;
import com.belletra.jsbc.play.goldrace.GoldRace;
import com.belletra.jsbc.thridparty.Fee;
import com.belletra.jsbc.util.Handler3D;
import com.belletra.jsbc.view2d.dialog.MyDialogPaihangJiangli;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.util.Util;
import com.leyi.bzmvcs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class RaceTest {
	private RaceActivity mActivity;

	@Before
	public void setUp() {
		Robolectric.buildActivity(MainActivity.class).setup();
	}

	private static void idle(long ms) {
		// idleFor advances the looper's clock by ms and runs every message that falls due, so
		// idle(120000) plays two minutes of race at once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Enters the race as SelectMap does; the countdown's end is sent by hand. */
	private NormalRace race(int mapId, int carId) {
		PlayerInfo.MAP_ID = mapId;
		PlayerInfo.CAR_ID = carId;
		mActivity = Robolectric.buildActivity(RaceActivity.class).setup().get();
		idle(0);
		// a gift-pack offer may have paused the race
		Handler3D.resumeGame();
		idle(0);
		NormalRace race = (NormalRace) mActivity.getGame().getGameContext().getCurrentScene();
		idle(3000);
		// The race clock stays at zero through the three-second countdown.
		assertEquals(0, race.mTime);
		Handler3D.startRace();
		idle(0);
		return race;
	}

	@Test
	public void normalRaceRunsToFinishAndSavesResult() throws Exception {
		int money = PlayerInfo.getMoney();
		NormalRace race = race(1, 3);
		// 120000 ms is more than the 60000 to 100000 ms window asserted for the finish of map 1
		// with car 3.
		idle(120000);
		assertTrue(race.mFinished);
		assertEquals(1, race.getPlace());
		assertTrue(race.mTime > 60000 && race.mTime < 100000);
		Init.load(RuntimeEnvironment.getApplication());
		assertEquals(money + Util.getMapReward(1, 1), PlayerInfo.getMoney());
		assertEquals(1, Util.returnMapRanking(1));
		// A result other than -1 means the map behind gallery 1 is now owned, that is, the win
		// unlocked it.
		assertTrue(Util.checkIsHasMap(Util.galleryID2MapID(1)) != -1);
		// the best time is saved as the finish screen's animations go on; they end in the ranking
		// reward, so no worker thread of theirs outlives this test
		for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof MyDialogPaihangJiangli); i++) {
			Thread.sleep(50);
			idle(500);
		}
		Init.load(RuntimeEnvironment.getApplication());
		// For a map that has been won, checkIsHasMap returns the saved best time, here the race's
		// own mTime.
		assertEquals(race.mTime, Util.checkIsHasMap(1));
	}

	@Test
	public void goldRaceEndsInFinishGoldAndStartsCooldown() {
		// All maps are unlocked so map 50 can be entered; the earlier gold record of 1000 is
		// expected to be subtracted, so a prize of 600000 would raise money by 599000.
		Util.unLockAllMap();
		PlayerInfo.mLastGetGoldNumRack50 = 1000;
		PlayerInfo.mGoldGuide = true;
		GoldRace.GIVE_BIG_GOLD = true;
		int money = PlayerInfo.getMoney();
		long before = System.currentTimeMillis();
		NormalRace race = race(50, 0);
		idle(40000);
		assertTrue(race.mFinished);
		Init.load(RuntimeEnvironment.getApplication());
		long prize = PlayerInfo.mLastGetGoldNumRack50;
		assertTrue(prize > 500000); // the big gold and the distance
		assertEquals(money + prize - 1000, PlayerInfo.getMoney());
		assertFalse(PlayerInfo.mGoldGuide);
		// For the gold track this value is a saved clock time, and it must fall between the test's
		// start and now.
		long cooldown = Util.checkIsHasMap(50);
		assertTrue(cooldown >= before && cooldown <= System.currentTimeMillis());
	}

	@Test
	public void hudItemButtonUsesAndSavesTheItemThenBuysItAtZero() {
		race(1, 0);
		PlayerInfo.setItemSpeedUp(1);
		View speedUp = mActivity.findViewById(R.id.itme_1);
		speedUp.performClick();
		idle(0);
		assertEquals(0, PlayerInfo.getItemSpeedUp());
		// Setting 5 in memory and then loading shows the 0 after use was written to storage.
		PlayerInfo.setItemSpeedUp(5);
		Init.load(RuntimeEnvironment.getApplication());
		assertEquals(0, PlayerInfo.getItemSpeedUp());

		// a fresh Fee: no purchase of an earlier test to throttle against
		Fee.getSingleton().destroy();
		Fee.createSingleton(mActivity);
		// With no speed-up left, the button opens a purchase dialog instead; confirming it ends in
		// the failure toast, and the count stays 0 both in memory and in storage.
		speedUp.performClick();
		Dialog pay = ShadowDialog.getLatestDialog();
		assertTrue(pay.isShowing());
		pay.findViewById(R.id.store_positiveButton).performClick();
		idle(0);
		assertEquals("计费失败", ShadowToast.getTextOfLatestToast());
		assertEquals(0, PlayerInfo.getItemSpeedUp());
		Init.load(RuntimeEnvironment.getApplication());
		assertEquals(0, PlayerInfo.getItemSpeedUp());
	}

	@Test
	public void pauseStopsTheClockAndRestartGoesBackToTheStart() {
		NormalRace race = race(1, 0);
		idle(2000);
		long time = race.mTime;
		Handler3D.pauseGameWithMenu();
		// Five seconds spent paused leave mTime where it was.
		idle(5000);
		assertEquals(time, race.mTime);
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button of the pause menu resumes, so the clock moves again.
		menu.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(1000);
		assertTrue(race.mTime > time);
		Handler3D.pauseGameWithMenu();
		idle(0);
		(ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle(0);
		Handler3D.resumeGame();
		idle(3000);
		assertEquals(0, race.mTime);
		assertFalse(race.mStarted);
	}
}
