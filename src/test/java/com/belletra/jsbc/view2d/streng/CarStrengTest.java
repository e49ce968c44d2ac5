package com.belletra.jsbc.view2d.streng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.belletra.jsbc.main.MainActivity;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.selectcar.SelectCar;
import com.belletra.jsbc.view2d.util.Util;
import com.leyi.bzmvcs.R;

import cn.cmgame.billing.api.GameInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class CarStrengTest {

	@After
	public void tearDown() {
		GameInterface.setTestResult(2);
	}

	/** presses strengthen, then confirms the payment dialog (after Fee's 2 s between payments) */
	private void pay(CarStreng streng) throws InterruptedException {
		Thread.sleep(2100);
		streng.findViewById(R.id.streng).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.store_positiveButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void strengtheningFailsUnpaidAndMarksTheCarWhenPaid() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		menu.findViewById(R.id.main_start).performClick();
		SelectCar car = Robolectric.buildActivity(SelectCar.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		car.findViewById(R.id.select_car_streng).performClick();
		CarStreng streng = Robolectric.buildActivity(CarStreng.class, shadowOf(car).getNextStartedActivity()).setup().get();

		pay(streng);
		assertFalse(Util.checkStreng(0));
		assertFalse(streng.isFinishing());

		GameInterface.setTestResult(1);
		pay(streng);
		assertTrue(streng.isFinishing());
		Init.load(ctx);
		assertTrue(Util.checkStreng(0));
		assertEquals(SelectCar.class.getName(), shadowOf(streng).getNextStartedActivity().getComponent().getClassName());
	}
}
