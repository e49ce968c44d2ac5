/*
 * Saves a first place and a time of 65000 ms on track 1, then walks menu, SelectCar and SelectMap
 * through the intents each started. On track 1 it checks the medal shows the first-place drawable
 * and no lock, and that the medal hides while a finger is down. Selecting the second entry sets
 * MAP_ID 2, shows the lock and hides the medal. The controller is kept so the screen can be taken
 * down at the end.
 */
package com.belletra.jsbc.view2d.selectmap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.belletra.jsbc.main.MainActivity;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.selectcar.SelectCar;
import com.leyi.bzmvcs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class SelectMapTest {

	@Test
	public void showsAWonTracksMedalAndALockedTracksLock() {
		Context ctx = RuntimeEnvironment.getApplication();
		Init.load(ctx);
		// Ranking 1 is what selects the select_map_ranking_first drawable checked below.
		PlayerInfo.map.get(0).put("ranking", 1);
		PlayerInfo.map.get(0).put("time", 65000L);
		Init.save(ctx);
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		menu.findViewById(R.id.main_start).performClick();
		SelectCar car = Robolectric.buildActivity(SelectCar.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		car.findViewById(R.id.next).performClick();
		ActivityController<SelectMap> c = Robolectric.buildActivity(SelectMap.class, shadowOf(car).getNextStartedActivity()).setup();
		SelectMap map = c.get();
		// Runs the updates the screen posted while it was being set up.
		shadowOf(Looper.getMainLooper()).idle();
		View medal = map.findViewById(R.id.select_map_ranking);
		View lock = map.findViewById(R.id.select_map_map_lock);

		assertEquals(View.VISIBLE, medal.getVisibility());
		assertEquals(R.drawable.select_map_ranking_first, shadowOf(medal.getBackground()).getCreatedFromResId());
		assertEquals(View.GONE, lock.getVisibility());
		// the medal steps aside while a finger is on the tracks
		CoverFlow flow = (CoverFlow) map.findViewById(R.id.coverflow);
		// A touch down anywhere on the cover flow hides the medal until the matching ACTION_UP.
		flow.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(View.GONE, medal.getVisibility());
		flow.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals(View.VISIBLE, medal.getVisibility());

		flow.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		// Entry 1 is map 2, which a new player has not unlocked, so its lock shows and no medal
		// does.
		assertEquals(2, PlayerInfo.MAP_ID);
		assertEquals(View.VISIBLE, lock.getVisibility());
		assertEquals(View.GONE, medal.getVisibility());
		// Drives the activity on through pause, stop and destroy, which setup alone never reaches.
		c.pause().stop().destroy();
	}
}
