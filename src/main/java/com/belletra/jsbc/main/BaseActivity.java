/*
 * Base class for the game's screens. On create it loads the "config" preferences; unless the
 * process was restarted by the system mid-game, it initialises reporting and the Fee singleton,
 * and once per process a default uncaught-exception handler. In the restarted case it launches
 * MainActivity, finishes itself and ends the process. Lifecycle callbacks keep reporting, Umeng
 * analytics and the Fee singleton pointed at the currently resumed activity, and subclasses supply
 * the back, next and store handlers.
 */
package com.belletra.jsbc.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.belletra.f3d.debug.ExceptionHandler;
import com.belletra.f3d.debug.WLog;
import com.belletra.jsbc.config.AppConfig;
import com.belletra.jsbc.report.ReportHelper;
import com.belletra.jsbc.thridparty.Fee;
import com.belletra.jsbc.thridparty.report.Report;
import com.umeng.analytics.game.UMGameAgent;

@SuppressLint("Registered")
public abstract class BaseActivity extends Activity {
	/**
	 * Static, so the flag survives across activities but resets when the process restarts, which
	 * installs the handler once per process.
	 */
	private static boolean mHasInited = false;// 平台对该项目的初始化
	public SharedPreferences sp;
	/**
	 * The (View) signature fits android:onClick handlers declared in layouts.
	 */
	public abstract void back(View backButton);
	public abstract void next(View nextButton);
	public abstract void store(View storeButton);

	/**
	 * true if the process has been killed by system in the middle of game, false
	 * otherwise.
	 */
	protected boolean hasAppProcessDie() {
		return !MainActivity.mProcessLive;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WLog.d("activity onCreate");
		sp = getSharedPreferences("config", Activity.MODE_PRIVATE);
		ReportHelper.setActivityName(this);
		// Instead of building this screen, it starts MainActivity and exits the process; nothing
		// after System.exit(0) runs.
		if (hasAppProcessDie()) {
			WLog.d2("process was killed by system! jump to MainActivity!");
			Intent i = new Intent(getApplicationContext(), MainActivity.class);
			startActivity(i);
			finish();
			System.exit(0);
			WLog.d("after exit");
		} else {
			initReport();
			// onResume repeats setContext so the singleton follows the foreground activity, and
			// onDestroy calls setDestroy with this activity.
			Fee.createSingleton(this);
			Fee.getSingleton().setContext(this);
			if (!mHasInited) {
				initExceptionhandler(getApplicationContext());
				mHasInited = true;
			}
		}
	}// onCreate

	/**
	 * 报告的初始化设置函数
	 */
	private void initReport() {
		String partenerId = "PARTNER_ID_PLACEHOLDER";
		String appId = "APP_ID_PLACEHOLDER";

		// Runs on every creation that passes the process check, passing these IDs with
		// AppConfig.REPORT_SDK.
		Report.init(this, AppConfig.REPORT_SDK, appId, partenerId);
	}// initReport

	/**
	 * 开启异常捕捉的功能<br>
	 * 并设置callback函数
	 * 
	 * @param context
	 */
	public static void initExceptionhandler(Context context) {
		ExceptionHandler expeHandler = new ExceptionHandler(context);
		expeHandler.setCallBack(new UncaughtExceptionCallBack());
		// Replaces the default handler for all threads with an ExceptionHandler that carries an
		// UncaughtExceptionCallBack.
		Thread.setDefaultUncaughtExceptionHandler(expeHandler);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Fee.getSingleton().setDestroy(this);
		WLog.d("activity onDestroy");
	}

	@Override
	protected void onPause() {
		super.onPause();
		WLog.d("activity onPause");
		// Pause reporting runs in this order: ReportHelper, then Report.base, then Umeng; onResume
		// calls Report.base before ReportHelper.playBegin.
		ReportHelper.playPause();

		Report.base.onPause(this);

		UMGameAgent.onPause(this);// 友盟报告
	}

	@Override
	protected void onResume() {
		super.onResume();
		WLog.d("activity onResume");
		ReportHelper.setActivityName(this);
		Report.base.onResume(this);
		ReportHelper.playBegin();

		// Registers the account and pushes the current player level each time an activity resumes.
		Report.account.register(this);
		WLog.d("set LV: " + ReportHelper.getPlayerLv());
		Report.account.setLv(ReportHelper.getPlayerLv());// update user's
															// level.

		// reset the context of the singleton to the current activity
		Fee.getSingleton().setContext(this);

		// 友盟报告
		UMGameAgent.onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		WLog.d("activity onStop");
	}

}// BaseActivity
