/*
 * Saves 20000000 gold, goes from the menu through the start button into SelectCar, swipes the car
 * strip left to select car 1, and presses next to buy it. It then checks that the price times
 * 10000 was taken, that the car's lock is hidden, and that both the purchase and the new balance
 * were saved.
 */
package com.belletra.jsbc.view2d.selectcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.belletra.jsbc.main.MainActivity;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.util.Util;
import com.leyi.bzmvcs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class SelectCarTest {

	@Test
	public void buyingCar2WithEnoughGoldUnlocksItAndTakesItsPrice() {
		Context ctx = RuntimeEnvironment.getApplication();
		Init.load(ctx);
		PlayerInfo.setMoney(20000000);
		Init.save(ctx);
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		menu.findViewById(R.id.main_start).performClick();
		// SelectCar is built from the intent the menu started, as in the real flow.
		SelectCar car = Robolectric.buildActivity(SelectCar.class, shadowOf(menu).getNextStartedActivity()).setup().get();

		// a swipe to the left moves to the next car
		ViewGroup cars = (ViewGroup) ((ViewGroup) car.findViewById(R.id.select_car_viewGroup)).getChildAt(0);
		// A drag from x 400 to x 100 at y 50, 300 px leftward, with events 20 ms apart.
		int[][] swipe = { { MotionEvent.ACTION_DOWN, 400 }, { MotionEvent.ACTION_MOVE, 300 },
				{ MotionEvent.ACTION_MOVE, 150 }, { MotionEvent.ACTION_UP, 100 } };
		for (int i = 0; i < swipe.length; i++) {
			cars.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, swipe[i][0], swipe[i][1], 50, 0));
		}
		assertEquals(1, PlayerInfo.CAR_ID);
		car.findViewById(R.id.next).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(20000000 - Init.ALL_CAR.get(1).getPrice() * 10000, PlayerInfo.getMoney());
		// The purchased car's lock in the strip's second entry is hidden.
		assertEquals(View.GONE, cars.getChildAt(1).findViewById(R.id.select_car_car_lock).getVisibility());
		Init.load(ctx);
		assertTrue(Util.hasCar(1));
		assertEquals(20000000 - 10880000, PlayerInfo.getMoney());
	}
}
