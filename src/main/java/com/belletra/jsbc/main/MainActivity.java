/*
 * The main menu also starts the app's state. It marks the process live, stores the landscape
 * screen size, creates the audio singletons, loads game data and the save through Init.load, then
 * starts the looping menu music. Its buttons lead to car selection or the store. Before each move,
 * Init.Voice is set so the onPause that follows keeps the music running.
 */
package com.belletra.jsbc.main;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import com.leyi.bzmvcs.R;
import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.jsbc.constant.Constant;
import com.belletra.jsbc.exchange.Exchange;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.selectcar.SelectCar;
import com.belletra.jsbc.view2d.store.Store;

/**
 * 启动界面: 主菜单
 */
public class MainActivity extends BaseActivity {
	/** 进程中是否已经启动过MainActivity, 其他界面据此判断进程是否被系统杀掉重建 */
	public static boolean mProcessLive = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mProcessLive = true;
		super.onCreate(savedInstanceState);
		// 横屏
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Max and min take the sides whatever the current orientation, so portrait metrics of
		// 1080x1920 still give width 1920 and height 1080.
		Constant.screenWidthPx = Math.max(dm.widthPixels, dm.heightPixels);
		Constant.screenHeightPx = Math.min(dm.widthPixels, dm.heightPixels);

		// Both singletons must exist before the getSingleton calls below.
		AudioPlayer.createSingleton(getApplicationContext());
		SoundPlayer.createSingleton(getApplicationContext());
		// 读取游戏数据(车, 地图)和存档
		Init.load(getApplicationContext());
		setContentView(R.layout.main_menu);
		// Music that is already playing is not restarted when the menu is created again.
		if (!AudioPlayer.getSingleton().isPlaying()) {
			AudioPlayer.getSingleton().play(R.raw.game_2d, true);
		}
	}

	@Override
	public void back(View backButton) {
		finish();
	}

	@Override
	public void next(View nextButton) {
		// onPause reads this flag and keeps the music on, then clears it.
		Init.Voice = true;
		startActivity(new Intent(getApplicationContext(), SelectCar.class));
		// The menu closes after moving to car selection. The store leaves it open, so backing out
		// of the store returns here.
		finish();
	}

	@Override
	public void store(View storeButton) {
		Init.Voice = true;
		startActivity(new Intent(getApplicationContext(), Store.class));
	}

	public void exchange(View exchangeButton) {
		new Exchange(this).show();
	}

	@Override
	public void onBackPressed() {
		// The back key behaves like the back button: the activity finishes.
		back(null);
	}

	@Override
	protected void onPause() {
		// 去往其他界面时(Init.Voice为true)音乐不停
		if (!Init.Voice) {
			AudioPlayer.getSingleton().pause();
		}
		// Cleared on every pause, so the flag covers only one screen change.
		Init.Voice = false;
		super.onPause();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Restarts the music when focus returns after onPause paused it.
		if (hasFocus && !AudioPlayer.getSingleton().isPlaying()) {
			AudioPlayer.getSingleton().start();
		}
		super.onWindowFocusChanged(hasFocus);
	}
}
