/*
 * Static helpers for reports. setActivityName stores the current screen name. playBegin stamps the
 * clock, and playPause reports the seconds since then under that name, once per begin. getPlayerLv
 * gives a level from the number of cars owned.
 */
package com.belletra.jsbc.report;

import android.app.Activity;
import android.os.SystemClock;

import com.belletra.f3d.debug.WLog;
import com.belletra.jsbc.thridparty.report.Event;
import com.belletra.jsbc.thridparty.report.Report;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;

import java.util.Map;

public class ReportHelper {
	public static boolean isFirstRace = true;

	// 当前界面(或计费分点)的名字
	private static String mActivityName = "";
	/**
	 * 0 means no play period is open.
	 */
	private static long mPlayBeginTime = 0;

	public static void setActivityName(Activity activity) {
		setActivityName(activity.getClass().getSimpleName());
	}

	public static void setActivityName(String name) {
		mActivityName = name;
	}

	/** 开始计时 */
	public static void playBegin() {
		mPlayBeginTime = SystemClock.elapsedRealtime();
	}

	/** 暂停时报告在当前界面停留的时间 */
	public static void playPause() {
		// A pause with no begin before it, or a second pause, reports nothing.
		if (mPlayBeginTime == 0) {
			return;
		}
		// Whole seconds, truncated: 2999 ms reports 2.
		long seconds = (SystemClock.elapsedRealtime() - mPlayBeginTime) / 1000;
		mPlayBeginTime = 0;
		Map<String, Object> parameters = Event.create("界面", mActivityName);
		parameters.put("秒", "" + seconds);
		Report.event.onEvent(Report.getContext(), "停留时间", parameters);
	}

	/** 玩家等级: 拥有的车的数量 */
	public static int getPlayerLv() {
		// At least 1, so an empty car list still gives level 1.
		return Math.max(1, PlayerInfo.car.size());
	}
}
