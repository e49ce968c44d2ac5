/*
 * Builds the result screen after a gold race and applies its reward. The constructor order
 * matters. init inflates the layout and, through updateGoldNum, multiplies the gold by
 * GoldRace.PRIZE_MULIT, so recordGoldNum stores the multiplied amount and addGold credits it.
 * addGold then adds only the difference from the previously recorded amount, unlocks the next map
 * and saves. showFinish hands the inflated layout to the caller.
 */
package com.belletra.jsbc.view2d.game;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.leyi.bzmvcs.R;
import com.belletra.f3d.util.WooUtils;
import com.belletra.jsbc.main.RaceActivity;
import com.belletra.jsbc.play.goldrace.GoldRace;
import com.belletra.jsbc.thridparty.report.Report;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.util.Util;

public class FinishGold {

	private Activity mActivity;

	private View mFinishLayout;

	/**
	 * Holds the raw gold passed in until updateGoldNum replaces it with the multiplied amount.
	 */
	private long mlastGoldNum;

	public FinishGold(Activity activity, long goldNum, long lastRecordGoldNum) {
		mActivity = activity;
		mlastGoldNum = goldNum;
		init();
		recordGoldNum();
		addGold(lastRecordGoldNum);
	}

	public View showFinish() {
		return mFinishLayout;
	}

	private void addGold(long lastRecordNum) {
		// Reported before the comparison, so the reward is reported even when nothing new is
		// credited.
		Report.pay.onReward(mlastGoldNum, "黄金赛奖励");
		// An equal amount credits nothing and unlocks nothing, and a smaller one throws. For
		// example, last 300 and now 500 adds 200 to money.
		if (lastRecordNum == mlastGoldNum)
			return;
		if (mlastGoldNum <= lastRecordNum) {
			throw new RuntimeException("gold num is error! " + "LastRecordNum = "
					+ lastRecordNum + ",  mGoldNum =" + mlastGoldNum);
		}
		PlayerInfo.setMoney(PlayerInfo.getMoney()
				+ (int) (mlastGoldNum - lastRecordNum));
		// Unlocks the map index right after the current map's index.
		Util.unLockMap(Util.mapIDToIndex(PlayerInfo.MAP_ID) + 1);
		Init.save(mActivity);
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mFinishLayout = inflater.inflate(R.layout.finish_gold, null);
		updateGoldNum();
		initBottomButton();
		updateBeiShu();
	}

	private void initBottomButton() {
		View menu = mFinishLayout.findViewById(R.id.gold_finish_menu);
		menu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returning to map selection is done by the activity's main-thread handler.
				WooUtils.mainThreadHandler.sendEmptyMessage(RaceActivity.MSG_RETURN_TO_SECLECT_MAP);
			}
		});

		View next = mFinishLayout.findViewById(R.id.gold_finish_next);
		next.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("msg", "this is FinishGold next button!");
				// The next race is selected first, then the handler is asked to enter it.
				GameViewManager.getInstance().entryNext();
				WooUtils.mainThreadHandler.sendEmptyMessage(RaceActivity.MSG_ENTRY_RACE);
			}
		});
	}

	private void recordGoldNum() {
		// Only map ids 50, 51 and 52 have a slot; any other id throws after the layout has already
		// been built.
		switch (PlayerInfo.MAP_ID) {
			case 50:
				PlayerInfo.mLastGetGoldNumRack50 = mlastGoldNum;
				break;
			case 51:
				PlayerInfo.mLastGetGoldNumRack51 = mlastGoldNum;
				break;
			case 52:
				PlayerInfo.mLastGetGoldNumRack52 = mlastGoldNum;
				break;
			default:
				throw new RuntimeException("id error==" + PlayerInfo.MAP_ID);
		}
		Init.save(mActivity);
	}

	private void updateBeiShu() {
		ViewGroup beishu = (ViewGroup) mFinishLayout.findViewById(R.id.gold_beishu);
		// A multiplier of 1 hides the "x" text and the digit group, though the digits are still
		// filled in below.
		if (GoldRace.PRIZE_MULIT == 1) {
			View view = mFinishLayout.findViewById(R.id.finish_gold_x_text);
			view.setVisibility(View.GONE);
			beishu.setVisibility(View.GONE);
		} else {
			View view = mFinishLayout.findViewById(R.id.finish_gold_x_text);
			view.setVisibility(View.VISIBLE);
			beishu.setVisibility(View.VISIBLE);
		}
		Util.showNum(beishu, mActivity, GoldRace.PRIZE_MULIT,
				51);
	}

	private void updateGoldNum() {
		ViewGroup goldNumLayout = (ViewGroup) mFinishLayout
				.findViewById(R.id.gold_finish_gold_num);
		// For example, a multiplier of 2 and 150 gold give 300, which is then shown, stored and
		// credited.
		mlastGoldNum = GoldRace.PRIZE_MULIT * mlastGoldNum;
		Util.showNum(goldNumLayout, mActivity, mlastGoldNum,
				50);
	}

}
