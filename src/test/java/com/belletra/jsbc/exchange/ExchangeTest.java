/*
 * Drives the main menu's redeem dialog against a local RedeemServer and checks three things: the
 * message the player gets, whether money is paid, and whether the payment survives a reload. setUp
 * gives the server its own copy of the code list and a free port. It then points the
 * "exchange_server" preference at that port before building MainActivity. redeem types a code,
 * presses the positive button and pumps the main looper until a toast appears. shown reports
 * whether the dialog is still on screen.
 */
package com.belletra.jsbc.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import com.belletra.jsbc.main.MainActivity;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.stub.RedeemServer;
import com.leyi.bzmvcs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class ExchangeTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private File codes;
	private int port;
	private RedeemServer server;
	private MainActivity menu;

	@Before
	public void setUp() throws Exception {
		// Whatever the server changes in the list lands in this copy, which TemporaryFolder
		// deletes after the test, so each test starts from the file under stubs.
		codes = new File(tmp.getRoot(), "codes.txt");
		Files.copy(Paths.get("stubs/com/belletra/stub/redeem-codes.txt"), codes.toPath());
		// Binding to port 0 makes the system pick a free port; closing the socket leaves that port
		// for the server, and the field keeps it so the server can be restarted on the same URL.
		ServerSocket free = new ServerSocket(0);
		port = free.getLocalPort();
		free.close();
		server = RedeemServer.start(port, codes);
		// Committed before the activity is built, so the redeem dialog already finds this address.
		RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit()
				.putString("exchange_server", "http://127.0.0.1:" + port + "/").commit();
		menu = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		// Stops whichever instance the field holds now, which in the lockout test is the one
		// restarted mid-test.
		server.stop();
	}

	private AlertDialog open() {
		menu.findViewById(R.id.main_exchange).performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** types the code and presses the redeem button, returns what the player is told */
	private String redeem(AlertDialog d, String code) throws Exception {
		// Cleared so the loop below waits for the toast caused by this click, not one left by an
		// earlier redeem.
		ShadowToast.reset();
		((EditText) shadowOf(d).getView()).setText(code);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Up to 500 rounds of 10 ms, about five seconds; sleeping lets the request run off the
		// main thread, and idling delivers its posted answer to the UI.
		for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	private static boolean shown(AlertDialog d) {
		// A dismissed dialog's decor view is detached from its window, so this is false once the
		// dialog has closed.
		return d.getWindow().getDecorView().isAttachedToWindow();
	}

	@Test
	public void validCodePaysOnceAndIsSaved() throws Exception {
		int money = PlayerInfo.getMoney();
		AlertDialog d = open();
		redeem(d, "M3X9T");
		assertFalse(shown(d));
		// Zeroing the in-memory money and then loading proves the extra 5000000 was saved, not
		// just held in PlayerInfo.
		PlayerInfo.setMoney(0);
		Init.load(RuntimeEnvironment.getApplication());
		assertEquals(money + 5000000, PlayerInfo.getMoney());

		// A second use of the same code gets the already-used message, keeps the dialog open and
		// pays nothing more.
		d = open();
		assertEquals("该兑换码已被使用.", redeem(d, "M3X9T"));
		assertTrue(shown(d));
		assertEquals(money + 5000000, PlayerInfo.getMoney());
	}

	@Test
	public void wrongLengthAndUnknownCodesEachCostATryThenItLocksButNoAnswerCostsNone() throws Exception {
		int money = PlayerInfo.getMoney();
		AlertDialog d = open();
		// Tries counted: "A7K2" (wrong length) is 1, "QQQQQ" is 2, the unreachable server is not
		// counted, and the next "QQQQQ" is 3.
		assertEquals("兑换码无效, 请重新输入兑换码.", redeem(d, "A7K2"));
		assertEquals("兑换码无效, 请重新输入兑换码.", redeem(d, "QQQQQ"));
		server.stop();
		assertEquals("无法连接兑换服务器, 请稍后再试.", redeem(d, "A7K2Q"));
		// Restarted on the same port because the saved preference names that port.
		server = RedeemServer.start(port, codes);
		assertEquals("兑换码无效, 请重新输入兑换码.", redeem(d, "QQQQQ"));

		// "A7K2Q" is a valid code, as the payment below shows, yet after three bad tries it gets
		// the lock message, closes the dialog and pays nothing.
		assertEquals("连续输入错误3次, 30分钟后再试!", redeem(d, "A7K2Q"));
		assertFalse(shown(d));
		assertEquals(money, PlayerInfo.getMoney());

		// 30 minutes later
		RuntimeEnvironment.getApplication().getSharedPreferences("tries", 0).edit()
				.putLong("LastTryTime", System.currentTimeMillis() - 1801000).commit();
		// A new dialog is opened because the lock closed the old one.
		redeem(open(), "A7K2Q");
		assertEquals(money + 5000000, PlayerInfo.getMoney());
	}
}
