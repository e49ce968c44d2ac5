/*
 * Builds each dialog through its Builder with mRecord as both listeners, then lets clickBoth show
 * it and press its two layout buttons. It checks that the listener saw BUTTON_POSITIVE and then
 * BUTTON_NEGATIVE and that the dialog is still open. MyDialogStreng is built for car 0 and car 2
 * to cover both layouts. It is then wired to selectcar's own listeners, reached by reflection:
 * dismiss closes the dialog, and buying with no money closes it and shows an alert whose positive
 * button starts Store.
 */
package com.belletra.jsbc.view2d.dialog;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.belletra.jsbc.main.MainActivity;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.selectcar.SelectCar;
import com.belletra.jsbc.view2d.store.Store;
import com.leyi.bzmvcs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The dialog builders no screen opens: each builds from its layout, shows, and its buttons reach its listeners. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class UnjoinedDialogsTest {
	private final List<Integer> mClicks = new ArrayList<>();
	/**
	 * Records only the which argument, so both the order of clicks and the button constants can be
	 * compared.
	 */
	private final DialogInterface.OnClickListener mRecord = (dialog, which) -> mClicks.add(which);

	private static Activity activity() {
		// A plain Activity is enough as the context the builders inflate with.
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Both buttons call their listener; neither closes the dialog by itself. */
	private void clickBoth(Dialog dialog, int positive, int negative) {
		// Cleared so each call compares only the clicks it made itself.
		mClicks.clear();
		dialog.show();
		dialog.findViewById(positive).performClick();
		dialog.findViewById(negative).performClick();
		assertEquals(Arrays.asList(BUTTON_POSITIVE, BUTTON_NEGATIVE), mClicks);
		assertTrue(dialog.isShowing());
		// Dismissed so the next dialog in the same test starts alone on screen.
		dialog.dismiss();
	}

	@Test
	public void goldItemShowsItsTextAndCallsItsListeners() {
		Dialog dialog = new MyDialogGoldItem.Builder(activity(), "buy gold?").setPositiveButton(mRecord)
				.setNegativeButton(mRecord).create();
		clickBoth(dialog, R.id.game_gold_positive, R.id.game_gold_negative);
		// The text view shows the message passed to the Builder.
		assertEquals("buy gold?", ((TextView) dialog.findViewById(R.id.game_gold_buy_text)).getText().toString());
	}

	@Test
	public void goldTimeNoticeAndBuyGoldCallTheirListeners() {
		Activity activity = activity();
		clickBoth(new MyDialogMapGoldTimeDisEntry.Builder(activity).setPositiveButton(mRecord).setNegativeButton(mRecord)
				.create(), R.id.map_gold_time_notive_positive, R.id.map_gold_time_notive_negative);
		clickBoth(new MyDialogStoreBuyGold.Builder(activity).setPositiveButton(mRecord).setNegativeButton(mRecord)
				.create(), R.id.car_positiveButton, R.id.car_negativeButton);
	}

	@Test
	public void strengDialogsOfBothLayoutsCallTheirListeners() {
		Activity activity = activity();
		// car 0 and 1 use dialog_streng, car 2 and 3 dialog_streng2
		for (int car : new int[] { 0, 2 }) {
			clickBoth(new MyDialogStreng.Builder(activity).setPositiveButton(mRecord).setNegativeButton(mRecord)
					.create(car), R.id.car_positiveButton, R.id.car_negativeButton);
		}
	}

	@Test
	public void strengDialogWithCarListenersClosesOrOffersTheShop() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		SelectCar selectCar = Robolectric.buildActivity(SelectCar.class).setup().get();
		// With zero money, buying car 2 cannot be paid, which leads to the not-enough-gold alert.
		PlayerInfo.setMoney(0);
		MyDialogStreng dialog = new MyDialogStreng.Builder(selectCar)
				.setPositiveButton(carListener("BuyCarClickListener", selectCar, 2))
				.setNegativeButton(carListener("DismissClickListener", selectCar)).create(2);

		dialog.show();
		dialog.findViewById(R.id.car_negativeButton).performClick();
		// The dismiss listener closes the dialog itself.
		assertFalse(dialog.isShowing());

		dialog.show();
		dialog.findViewById(R.id.car_positiveButton).performClick();
		// The buy listener closes the dialog before opening the alert that becomes the latest
		// dialog.
		assertFalse(dialog.isShowing());
		AlertDialog notEnoughGold = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(notEnoughGold.isShowing());
		notEnoughGold.getButton(BUTTON_POSITIVE).performClick();
		// Idling runs the work posted by the alert's button, which starts Store.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Store.class.getName(), shadowOf(selectCar).getNextStartedActivity().getComponent().getClassName());
	}

	/** The listeners are package-private in selectcar. */
	private static DialogInterface.OnClickListener carListener(String name, Object... args) throws Exception {
		// Takes the first declared constructor and passes args to it in order, so each listener
		// needs a single constructor whose parameters match.
		Constructor<?> c = Class.forName("com.belletra.jsbc.view2d.selectcar." + name).getDeclaredConstructors()[0];
		// Needed because the test class sits outside the listeners' package.
		c.setAccessible(true);
		return (DialogInterface.OnClickListener) c.newInstance(args);
	}
}
