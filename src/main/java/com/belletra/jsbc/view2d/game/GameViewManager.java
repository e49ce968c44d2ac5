/*
 * Singleton overlay for the race. createSingleton binds it to the race activity, show adds the HUD
 * layout, and other calls add or remove full-screen views on top. The race pushes HUD, item and
 * finish updates. Pause dialog buttons go to RaceActivity through Handler3D or the main thread
 * handler. show must come first: the start view, touch, notices, hits and finish screens use
 * mNormalRaceLayout or mCustomAnimation without null checks, while HUD updates skip a missing
 * layout.
 */
package com.belletra.jsbc.view2d.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.util.WooUtils;
import com.belletra.jsbc.config.AppConfig;
import com.belletra.jsbc.main.RaceActivity;
import com.belletra.jsbc.util.Handler3D;

/**
 * The 2D overlay of one race: HUD, countdown, effects, pause menu and finish screen. The race calls
 * it from the game loop, which runs on the UI thread.
 */
public class GameViewManager {
	/**
	 * Replaced on each createSingleton; getInstance gives null before the first one.
	 */
	private static GameViewManager mInstance;

	private Activity mActivity;
	private NormalRaceLayout mNormalRaceLayout;
	private CustomAnimation mCustomAnimation;
	/**
	 * Kept so they can be removed later; null when none has been shown or after entryNext.
	 */
	private View mStartView;
	private View mFinishView;
	private Dialog mPauseDialog;

	private GameViewManager(Activity activity) {
		mActivity = activity;
	}

	public static void createSingleton(Activity activity) {
		mInstance = new GameViewManager(activity);
	}

	public static GameViewManager getInstance() {
		return mInstance;
	}

	/** Puts the HUD over the 3D view. */
	public void show() {
		// Each call builds a new layout and animation helper.
		mNormalRaceLayout = new NormalRaceLayout(mActivity);
		addView(mNormalRaceLayout.get2DView());
		mCustomAnimation = new CustomAnimation(mActivity);
	}

	/** Countdown on top; the HUD buttons stay off until enableTouch. */
	public void showStartView() {
		// Removes any earlier countdown first, so restarts do not stack two.
		removeView(mStartView);
		mNormalRaceLayout.disableButton();
		mStartView = new Start(mActivity);
		addView(mStartView);
	}

	public void enableTouch() {
		mNormalRaceLayout.enableButton();
	}

	public void enableBaozouMode() {
		mNormalRaceLayout.enableBaozouMode();
	}

	public void showPauseDialog() {
		// Only one pause dialog at a time; a call while one is showing does nothing.
		if (mPauseDialog != null && mPauseDialog.isShowing()) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		// Not cancelable, so the back key cannot close it; one of the three buttons must be
		// chosen.
		builder.setCancelable(false);
		builder.setPositiveButton("继续游戏", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Handler3D.resumeGame();
			}
		});
		builder.setNeutralButton("重新开始", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Restart and return-to-map go to the main thread handler as empty messages for
				// RaceActivity.
				WooUtils.mainThreadHandler.sendEmptyMessage(RaceActivity.MSG_RESTART_GAME);
			}
		});
		builder.setNegativeButton("返回菜单", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				WooUtils.mainThreadHandler.sendEmptyMessage(RaceActivity.MSG_RETURN_TO_SECLECT_MAP);
			}
		});
		mPauseDialog = builder.create();
		mPauseDialog.show();
	}

	public void drawAgain(Activity activity) {
		mNormalRaceLayout.drawAgain(activity);
	}

	/** Same track again: finish screen, random item and hit effects go away. */
	public void restart() {
		entryNext();
		mNormalRaceLayout.clearRandomItem();
		mNormalRaceLayout.clearAllItemAnim();
	}

	/** Leaves the race: the overlay goes and a running burst stops. */
	public void release() {
		WLog.d("release 2d view");
		// Leaving the race sets the global exit flag.
		AppConfig.exit = true;
		// The dialog may never have been created.
		if (mPauseDialog != null) {
			mPauseDialog.dismiss();
		}
		// removeView ignores null or detached views, so release works at any stage.
		removeView(mStartView);
		removeView(mFinishView);
		if (mNormalRaceLayout != null) {
			removeView(mNormalRaceLayout.get2DView());
		}
	}

	public void showGuideHand() {
		mCustomAnimation.showGuideHand();
	}

	/** The finish screen's buttons call this before going on. */
	public void entryNext() {
		removeView(mFinishView);
		// Nulling it lets a later release or restart skip the removed view.
		mFinishView = null;
	}

	public void updateHud(long time, int speed) {
		// Before show, the layout is null and HUD updates do nothing.
		if (mNormalRaceLayout != null) {
			mNormalRaceLayout.updateTime(time);
			mNormalRaceLayout.updateSpeed(speed);
		}
	}

	public void updateLapAndPlace(int lap, int totalLap, int place) {
		if (mNormalRaceLayout != null) {
			mNormalRaceLayout.updateCurrentGroup(lap);
			mNormalRaceLayout.updateTotalGroup(totalLap);
			mNormalRaceLayout.updateRanking(place);
		}
	}

	public void initRandomItem(String what) {
		if (mNormalRaceLayout != null) {
			mNormalRaceLayout.initRandomItem(what);
		}
	}

	public void showLastNotice() {
		mCustomAnimation.showLastNotice();
	}

	/** A missile or mine hit a rival. */
	public void showHit(boolean missile) {
		// Each hit shows the success notice plus the missile or mine animation.
		mCustomAnimation.showSuccessNotice();
		if (missile) {
			mCustomAnimation.showMissileHit();
		} else {
			mCustomAnimation.showMineHit();
		}
	}

	public void showFinishNormal(int place, long time) {
		showFinish(new FinishNormal(mActivity, place, time).showFinish());
	}

	public void showFinishGold(long gold, long lastGold) {
		showFinish(new FinishGold(mActivity, gold, lastGold).showFinish());
	}

	private void showFinish(View view) {
		// Buttons go off and the random item clears, so only the finish screen takes input.
		mNormalRaceLayout.disableButton();
		mNormalRaceLayout.clearRandomItem();
		mFinishView = view;
		addView(view);
	}

	private void addView(View view) {
		// addContentView stacks the view above the current content at full size.
		mActivity.addContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private void removeView(View view) {
		// A view is removed from whatever parent it has; a detached view is skipped.
		if (view != null && view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}
}
