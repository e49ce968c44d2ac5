/*
 * Runs Fee's purchase flow on a small BaseActivity subclass. A request shows a confirmation
 * dialog, and its buttons end in PayResult callbacks: successes are counted in mPaid and failure
 * reasons are collected in mFails. The tests expect reason 2 for a failed charge, 4 for a cancel,
 * 8 with no network and 7 when payWithGold finds too little gold. Fee is a singleton: setUp
 * destroys any old instance before building the screen creates a fresh one, and tearDown puts the
 * billing result back to 2 and destroys it. The last test checks BaseActivity's crash handler.
 */
package com.belletra.jsbc.thridparty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import cn.cmgame.billing.api.GameInterface;

import com.belletra.jsbc.main.BaseActivity;
import com.belletra.jsbc.main.MainActivity;
import com.belletra.jsbc.thridparty.report.Report;
import com.leyi.bzmvcs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class FeeTest {
	/** a screen as every menu screen is: BaseActivity creates Fee and the reports */
	public static class Screen extends BaseActivity {
		public void back(View v) {
		}

		public void next(View v) {
		}

		public void store(View v) {
		}
	}

	private Screen mScreen;
	private final List<Integer> mFails = new ArrayList<Integer>();
	private int mPaid;

	/**
	 * payFail calls super so the default failure handling, including the toast checked below,
	 * still runs before the reason is recorded.
	 */
	private final PayResult mHandler = new PayResult() {
		@Override
		public void paySuccess() {
			mPaid++;
		}

		@Override
		public void payFail(Context context, int reason) {
			super.payFail(context, reason);
			mFails.add(reason);
		}
	};

	@Before
	public void setUp() {
		// Set as the menu sets it on launch (MainActivityTest asserts this), without building the
		// menu.
		MainActivity.mProcessLive = true;
		try {
			// Any RuntimeException from getSingleton, such as when no Fee exists yet, is ignored.
			Fee.getSingleton().destroy(); // a fresh Fee: no earlier request to throttle against
		} catch (RuntimeException noFeeYet) {
		}
		mScreen = Robolectric.buildActivity(Screen.class).setup().get();
	}

	@After
	public void tearDown() {
		// Puts back result 2 so a test that set 1 does not pass success on to the next test.
		GameInterface.setTestResult(2);
		Fee.getSingleton().destroy();
	}

	private void click(int buttonId) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Asserting the dialog is showing makes a missing dialog fail here rather than as a null
		// click.
		assertTrue(dialog.isShowing());
		dialog.findViewById(buttonId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void confirmedPurchaseFailsAgainstBillingStandIn() {
		Fee.getSingleton().pay("Gold", mHandler);
		click(R.id.store_positiveButton);
		// The list's text form checks that exactly one failure arrived, with reason 2.
		assertEquals("[2]", mFails.toString());
		assertEquals(0, mPaid);
		assertEquals("计费失败", ShadowToast.getTextOfLatestToast());
		assertNotNull("reports go to umeng", Report.getContext());
	}

	@Test
	public void cancelGivesFour() {
		Fee.getSingleton().pay("Map", mHandler);
		click(R.id.store_negativeButton);
		assertEquals("[4]", mFails.toString());
	}

	@Test
	public void secondRequestWithinTwoSecondsIsDropped() {
		Fee.getSingleton().payLibao("VipLibao", mHandler);
		Fee.getSingleton().pay("Map", mHandler);
		// Neither request shows a dialog, and after idling only one callback has arrived for the
		// two requests.
		assertNull("no confirmation dialog", ShadowDialog.getLatestDialog());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[2]", mFails.toString());
	}

	@SuppressWarnings("deprecation")
	@Test
	public void noNetworkGivesEight() {
		ConnectivityManager cm = (ConnectivityManager) mScreen.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network makes a confirmed purchase fail with 8.
		shadowOf(cm).setActiveNetworkInfo(null);
		Fee.getSingleton().pay("Car_2", mHandler);
		click(R.id.store_positiveButton);
		assertEquals("[8]", mFails.toString());
	}

	@Test
	public void paidAnswerRunsPaySuccessOnce() {
		// Result 1 makes the confirmed purchase call paySuccess.
		GameInterface.setTestResult(1);
		Fee.getSingleton().paySilence("Missile", mHandler);
		click(R.id.store_positiveButton);
		// A second idle runs the success callback, which is posted after the click's own work.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, mPaid);
		assertTrue(mFails.isEmpty());
	}

	@Test
	public void payWithGoldChecksGold() {
		final boolean[] enough = { false };
		PayResultGold h = new PayResultGold() {
			public boolean hasEnoughGold() {
				return enough[0];
			}

			public void paySuccess() {
				mPaid++;
			}

			public void payFail(Context context, int reason) {
				mFails.add(reason);
			}
		};
		Fee.getSingleton().payWithGold("Missile", 2, 600000, h);
		// With hasEnoughGold false the request fails with 7 at once, and no dialog is clicked.
		assertEquals("[7]", mFails.toString());
		assertEquals(0, mPaid);
		enough[0] = true;
		// With enough gold paySuccess runs straight away, also with no dialog.
		Fee.getSingleton().payWithGold("Missile", 2, 600000, h);
		assertEquals(1, mPaid);
	}

	@Test
	public void uncaughtExceptionReachesCrashCallback() throws Exception {
		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		final List<Throwable> passedOn = new ArrayList<Throwable>();
		// The recorder is installed before initExceptionhandler, so the handler it installs has
		// the recorder to pass exceptions on to.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				passedOn.add(e);
			}
		});
		try {
			BaseActivity.initExceptionhandler(mScreen.getApplicationContext());
			Thread t = new Thread(new Runnable() {
				public void run() {
					throw new IllegalStateException("boom");
				}
			}, "racer");
			t.start();
			// join waits until the thread has died and the uncaught handler has run.
			t.join();
		} finally {
			// The original default handler is restored even if the test fails, so later tests are
			// not affected.
			Thread.setDefaultUncaughtExceptionHandler(old);
		}
		// Exactly one pass-on shows the installed handler forwards the exception to the handler it
		// replaced.
		assertEquals(1, passedOn.size());
		boolean reported = false;
		// Scans Robolectric's captured log for one entry that names both the thread and the
		// exception's message.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			reported |= item.msg.contains("racer") && item.msg.contains("boom");
		}
		assertTrue(reported);
	}
}
