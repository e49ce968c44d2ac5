package com.belletra.jsbc.util;

import android.os.Message;

import com.belletra.f3d.framework.GameFactory;
import com.belletra.f3d.framework.GameHandler;
import com.belletra.f3d.util.WooUtils;
import com.belletra.jsbc.main.RaceActivity;

/**
 * Calls from the 2D views into the race. Pause, resume and the gift pack go to RaceActivity through
 * the main thread handler; start, items and the control mode go to the running race's game handler.
 */
public class Handler3D {
	/**
	 * NormalRace.onMessage handles these in the same switch as RaceActivity.MSG_RESTART_GAME, so
	 * the ids must not clash with it.
	 */
	public static final int MSG_START_RACE = 4001;
	public static final int MSG_USE_ITEM = 4002;
	public static final int MSG_SWITCH_OPERATION_MODE = 4003;

	public static void pauseGameWithMenu() {
		// Goes through the main thread handler, so RaceActivity handles it on the UI thread.
		sendToActivity(RaceActivity.MSG_PAUSE_GAME, RaceActivity.MSG_ARG_SHOW_PAUSE_MENU);
	}

	public static void pauseGameWithoutMenu() {
		sendToActivity(RaceActivity.MSG_PAUSE_GAME, RaceActivity.MSG_ARG_DONT_SHOW_PAUSE_MENU);
	}

	public static void resumeGame() {
		sendToActivity(RaceActivity.MSG_RESUME_GAME, 0);
	}

	public static void buyLibao() {
		sendToActivity(RaceActivity.MSG_BUY_LIBAO, 0);
	}

	public static void startRace() {
		sendToGame(MSG_START_RACE, null);
	}

	/**
	 * name is "SpeedUp", "Missile", "Mine" or "Baozou"; obj is not used by the race.
	 */
	public static void useItem(String name, Object obj) {
		sendToGame(MSG_USE_ITEM, name);
	}

	public static void switchOperationMode(int mode) {
		sendToGame(MSG_SWITCH_OPERATION_MODE, Integer.valueOf(mode));
	}

	private static void sendToActivity(int what, int arg1) {
		// arg1 carries whether the pause menu is shown.
		Message msg = WooUtils.mainThreadHandler.obtainMessage(what);
		msg.arg1 = arg1;
		WooUtils.mainThreadHandler.sendMessage(msg);
	}

	private static void sendToGame(int what, Object obj) {
		GameHandler handler = GameFactory.getGameHandler(RaceActivity.GAME_NAME);
		// With no running race, the message is dropped.
		if (handler != null) {
			handler.sendMessage(what, obj);
		}
	}
}
