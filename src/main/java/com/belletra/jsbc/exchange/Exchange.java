/*
 * Shows a dialog where the player types a five-character redemption code. The code is checked
 * against an HTTP server on a background thread, and on success gold is added to the player's
 * money and saved. show() builds the dialog, and its confirm button first applies a lockout kept
 * in the "tries" preferences, which hold the failed-attempt count and the time the lockout began.
 * A wrong-length entry counts as a failure, while a five-character code goes to checkCode, whose
 * result is handled on the UI thread. setDialogClosable keeps the input dialog on screen after a
 * button press until a path allows it to close.
 */
package com.belletra.jsbc.exchange;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.widget.EditText;
import android.widget.Toast;

import com.leyi.bzmvcs.R;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class Exchange {
	private static final String PREF_NAME = "tries";
	private static final int AWARD_GOLD = 5000000;
	/**
	 * 1800000 ms is 30 minutes, the wait after MAX_RETRY failed attempts, measured with
	 * System.currentTimeMillis differences.
	 */
	private static final long RETRY_INTERVAL = 1800000;
	private static final int MAX_RETRY = 3;
	/**
	 * The number on the server's first response line is compared to these values; any other
	 * number, or a failed request left at -1, is treated as a connection failure.
	 */
	private static int CODE_NOT_FOUND = 0;
	private static int CODE_OK = 1;
	private static int CODE_USED = 2;
	protected AlertDialog progressDialog;
	protected boolean isLoading = false;
	protected AlertDialog inputDialog;
	private String APP_TYPE = null;
	private Activity mActivity;
	private String currCode = null;
	private final int CODE_LENGTH = 5;
	/**
	 * Set while the input dialog is up so that repeated show() calls do not stack dialogs; it is
	 * cleared on cancel, on success and on lockout.
	 */
	private boolean mIsShowing;

	public Exchange(Activity activity) {
		mActivity = activity;
		String name = mActivity.getPackageName();
		// APP_TYPE is the package name's last dot-separated segment, for example "a.b.game" gives
		// "game"; it is sent as the app parameter, and with no dot it stays null.
		int n = name.lastIndexOf('.');
		if (n >= 0)
			APP_TYPE = name.substring(n + 1);
	}

	/*
	 * 入口函数,显示一个输入兑换码的Dialog
	 */
	public void show() {
		if (!mIsShowing) {
			mIsShowing = true;
			EditText tv = new EditText(mActivity);
			tv.setSingleLine(); // 单行
			tv.setKeyListener(new NumberKeyListener() { // 都免成大写
				@Override
				public int getInputType() {
					return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
				}

				@Override
				protected char[] getAcceptedChars() {
					// Accepts 62 characters: a-z at 0-25, A-Z at 26-51 and digits at 52-61 (i=52
					// gives '0'), so lowercase is still accepted and sent exactly as typed.
					char[] buf = new char[26 + 26 + 10];
					for (int i = 0; i < 26; i++) {
						buf[i] = (char) ('a' + i);
					}
					for (int i = 26; i < 26 + 26; i++) {
						buf[i] = (char) ('A' + i - 26);
					}
					for (int i = 52; i < 62; i++) {
						buf[i] = (char) ('0' + i - 26 - 26);
					}
					return buf;
				}
			});
			AlertDialog.Builder b = new AlertDialog.Builder(mActivity)
					.setTitle("奖品兑换")
					.setMessage(
							"请输入您获得的"
									+ mActivity.getResources().getString(
											R.string.app_name) + "游戏兑换码, 兑换奖品")
					.setIcon(android.R.drawable.ic_dialog_info).setView(tv)
					.setPositiveButton("兑换", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							boolean canTry = false;
							// A click while a request is in flight does nothing.
							if (!isLoading) {
								int nTries = getTryTimes();
								if (nTries < MAX_RETRY) {
									canTry = true;
								} else {
									// A stored -1 means no lockout start yet, so the first blocked
									// click records now as the start and is itself rejected.
									long lastTime = getLastTryTime();
									long now = System.currentTimeMillis();
									if (lastTime < 0) {
										lastTime = System.currentTimeMillis();
										setLastTryTime(lastTime);
									}
									// Example: with the lockout start at t, a click at t+1,800,001
									// ms passes, and the count resets to 0 and the start to -1;
									// any click up to t+1,800,000 is rejected and the dialog may
									// close.
									if (now - lastTime > RETRY_INTERVAL) {
										canTry = true;
										setTryTimes(0);
										setLastTryTime(-1);
									} else {
										showNotify("连续输入错误3次, 30分钟后再试!");
										setDialogClosable(dialog, true);
										mIsShowing = false;
									}
								}
							}
							if (canTry) {
								// Keeps the dialog open after this press so the user can correct
								// the code; only success, cancel or lockout let it close again.
								setDialogClosable(dialog, false);
								String str = tv.getText().toString();
								// A wrong length counts as a failed attempt without contacting the
								// server.
								if (str.length() != CODE_LENGTH) {
									showNotify("兑换码无效, 请重新输入兑换码.");
									increaseTryTimes();
								} else {
									currCode = str;
									checkCode(dialog);
								}
							}
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							setDialogClosable(dialog, true);
							mIsShowing = false;
						}
					});
			inputDialog = b.create();
			inputDialog.setCanceledOnTouchOutside(false);
			inputDialog.setCancelable(false);
			inputDialog.show();
		}
	}

	/*
	 * 在后台线程向兑换服务器查询currCode, 服务器回答CODE_OK/CODE_USED/CODE_NOT_FOUND
	 */
	private void checkCode(final DialogInterface dialog) {
		isLoading = true;
		// The progress dialog is indeterminate and cannot be cancelled; the UI-thread callback
		// below dismisses it.
		progressDialog = ProgressDialog.show(mActivity, null, "正在兑换...", true, false);
		new Thread() {
			@Override
			public void run() {
				int result = -1; // -1: 服务器无应答
				try {
					// 服务器地址: 设置(config)中的exchange_server, 默认为字符串资源exchange_server
					String server = mActivity.getSharedPreferences("config", Activity.MODE_PRIVATE).getString("exchange_server",
							mActivity.getString(R.string.exchange_server));
					// The code is URL-encoded as UTF-8 before it is joined into the query string.
					URL url = new URL(server + "?app=" + APP_TYPE
							+ "&code=" + URLEncoder.encode(currCode, "UTF-8"));
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000);
					BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
					// Only the first response line is read; a timeout, a missing line (readLine
					// returning null) or non-numeric text throws and leaves result at -1.
					result = Integer.parseInt(in.readLine().trim());
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				final int code = result;
				// Dialogs, toasts and preference updates run on the UI thread because this code
				// runs on a worker thread.
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressDialog.dismiss();
						isLoading = false;
						if (code == CODE_OK) {
							giveAward();
							showNotify("兑换成功, 获得500万金币!");
							setDialogClosable(dialog, true);
							dialog.dismiss();
							mIsShowing = false;
						} else if (code == CODE_USED) {
							showNotify("该兑换码已被使用.");
						} else if (code == CODE_NOT_FOUND) {
							showNotify("兑换码无效, 请重新输入兑换码.");
							increaseTryTimes();
						} else {
							showNotify("无法连接兑换服务器, 请稍后再试.");
						}
					}
				});
			}
		}.start();
	}

	private long getLastTryTime() {
		SharedPreferences sp = mActivity.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		// -1 means no lockout start is recorded.
		long n = sp.getLong("LastTryTime", -1);
		return n;
	}

	/*
	 * 获取已经尝试的次数
	 */
	private int getTryTimes() {
		SharedPreferences sp = mActivity.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		int n = sp.getInt("TryTimes", 0);
		return n;
	}

	private void giveAward() {
		// Adds AWARD_GOLD (5,000,000) to the current money, then calls Init.save with the
		// activity.
		PlayerInfo.setMoney(PlayerInfo.getMoney() + AWARD_GOLD);
		Init.save(mActivity);
	}

	/*
	 * 增加1次已经尝试的次数
	 */
	private void increaseTryTimes() {
		// Reads, increments and writes the count back; commit() writes synchronously.
		int nTimes = getTryTimes();
		nTimes++;
		setTryTimes(nTimes);
	}

	/*
	 * 在用户点击兑换或取消时,停止dialog自动消失的机制
	 */
	private void setDialogClosable(DialogInterface dlog, boolean flag) {
		Field field;
		try {
			// Sets the private mShowing field of the dialog's superclass; while it is false, the
			// automatic dismiss after a button click leaves the dialog shown, and the caught
			// exceptions only print a trace.
			field = dlog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dlog, flag); // true表示执行dismiss()关闭
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	private void setLastTryTime(long time) {
		SharedPreferences sp = mActivity.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		sp.edit().putLong("LastTryTime", time).commit();
	}

	/*
	 * 设置已经尝试的次数
	 */
	private void setTryTimes(int nNum) {
		SharedPreferences sp = mActivity.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		sp.edit().putInt("TryTimes", nNum).commit();
	}

	private void showNotify(String msg) {
		Toast toast = Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT);
		toast.show();
	}

}
