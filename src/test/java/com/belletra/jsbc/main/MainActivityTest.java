/*
 * Checks that launching the menu loads the saved money, that the store and start buttons open
 * Store and SelectCar, that start also finishes the menu, and that back finishes it.
 */
package com.belletra.jsbc.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.selectcar.SelectCar;
import com.belletra.jsbc.view2d.store.Store;
import com.leyi.bzmvcs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class MainActivityTest {

	@Test
	public void startShowsMenuWithSavedMoneyAndItsButtonsLead() {
		Context ctx = RuntimeEnvironment.getApplication();
		// Saving 1234567 and then zeroing it in memory means the value seen after setup can only
		// come from the menu loading saved data.
		Init.load(ctx);
		PlayerInfo.setMoney(1234567);
		Init.save(ctx);
		PlayerInfo.setMoney(0);

		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(MainActivity.mProcessLive);
		assertEquals(1234567, PlayerInfo.getMoney());

		menu.findViewById(R.id.main_store).performClick();
		// getNextStartedActivity takes intents off the queue in order, so each check reads the
		// intent from the click just before it.
		assertEquals(Store.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		menu.findViewById(R.id.main_start).performClick();
		assertEquals(SelectCar.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		assertTrue(menu.isFinishing());
	}

	@Test
	public void backQuits() {
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		menu.onBackPressed();
		assertTrue(menu.isFinishing());
	}
}
