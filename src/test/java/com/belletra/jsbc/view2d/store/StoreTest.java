package com.belletra.jsbc.view2d.store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;

import com.belletra.jsbc.main.MainActivity;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.leyi.bzmvcs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class StoreTest {

	@Test
	public void sellsTwoMissilesForTheirGoldAndSavesThem() {
		Context ctx = RuntimeEnvironment.getApplication();
		Init.load(ctx);
		PlayerInfo.setMoney(1000000);
		int missiles = PlayerInfo.getItemMissile();
		Init.save(ctx);
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		menu.findViewById(R.id.main_store).performClick();
		Store store = Robolectric.buildActivity(Store.class, shadowOf(menu).getNextStartedActivity()).setup().get();

		store.findViewById(R.id.ib_store2).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.store_dialog_right).performClick();
		d.findViewById(R.id.store_positiveButton).performClick();

		// the dialog's total: a tenth of the missile's gold price, for each one
		Init.load(ctx);
		assertEquals(missiles + 2, PlayerInfo.getItemMissile());
		assertEquals(1000000 - 2 * 60000, PlayerInfo.getMoney());
	}
}
