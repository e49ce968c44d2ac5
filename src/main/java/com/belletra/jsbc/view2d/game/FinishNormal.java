/*
 * Shows the result screen after a normal race and applies its rewards. The constructor works out
 * the gold reward, inflates the layout, stores the best ranking for the map and credits the gold,
 * all before showFinish is called. showFinish then starts a chain of steps on the UI thread. Each
 * step starts the next from an animation end listener, or from a worker thread that sleeps briefly
 * and posts back. The chain runs from the win or lost banner through the ranking, top banner, best
 * time, current time and gold panel to the bottom buttons. Rankings 1 to 3 count as a win: they
 * unlock the next map and add a gold counter, big number, star and light. State is shared through
 * static PlayerInfo and Util fields persisted by Init.save, and through mGold, mNum and mIsOver,
 * which the counting thread and the UI thread share under a lock on GameViewManager.class.
 */
package com.belletra.jsbc.view2d.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.leyi.bzmvcs.R;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.f3d.util.ThreadUtils;
import com.belletra.f3d.util.WooUtils;
import com.belletra.gui.ImageView2;
import com.belletra.jsbc.main.RaceActivity;
import com.belletra.jsbc.thridparty.report.Report;
import com.belletra.jsbc.view2d.dialog.MyDialogPaihangJiangli;
import com.belletra.jsbc.view2d.dialog.MyDialogTryCar;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.init2d.Record;
import com.belletra.jsbc.view2d.util.Util;

import java.util.Random;

public class FinishNormal {
    private Activity mActivity;
    private int mRanking;
    private long mTime;
    /**
     * Gold earned by this race, already doubled when the flag is set; used both for crediting and
     * for the counter display.
     */
    private int mGoldNum;
    private View mFinishLayout;
    /**
     * Value the counter currently shows; -1 means counting has not started, so the first step
     * shows 0.
     */
    private int mGold = -1;
    /**
     * Digit count of mGoldNum, added up by finishGoldNum from its current value; only resetResult
     * sets it back to 0.
     */
    private int mNum;
    /**
     * Set once the counter reaches its target; read by the counting loop and written on both
     * threads.
     */
    private boolean mIsOver;
    private ImageView iv_duihua;
    private ImageView iv_ren;

    /**
     * Order matters: goldDouble must run before addGold so the credited amount includes doubling,
     * and init must run before anything reads mFinishLayout. Gold and ranking are saved here, so
     * each new instance credits the reward again.
     */
    public FinishNormal(Activity activity, int ranking, long time) {
		mActivity = activity;
		mRanking = ranking;
		mTime = time;
		goldDouble();
		init();
		recordRanking(mRanking);
		addGold();
	}

	/**
	 * Reads the flag from the "config" preferences, defaulting to false, and takes the base reward
	 * from Util.getMapReward for the current map and ranking; a base of 1500 becomes 3000 when the
	 * flag is set.
	 */
	private void goldDouble() {
		SharedPreferences sp = mActivity.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		boolean vIPLibaoIsBuyed = sp.getBoolean("VIPLibaoIsBuyed", false);
		mGoldNum = Util.getMapReward(PlayerInfo.MAP_ID, mRanking);
		if (vIPLibaoIsBuyed)
			mGoldNum = 2 * mGoldNum;
	}

	/**
	 * A lower stored ranking is better and 0 means none yet: stored 4 and finished 2 stores 2,
	 * while stored 1 and finished 3 leaves it unchanged. Values go through toString, so entries
	 * may hold strings or numbers. Init.save runs for the matching entry even when nothing
	 * changed.
	 */
	private void recordRanking(int ranking) {
		for (int i = 0; i < PlayerInfo.map.size(); i++) {
			int id = Integer.parseInt(PlayerInfo.map.get(i).get("id")
					.toString());
			if (id == PlayerInfo.MAP_ID) {
				int rank = Integer.parseInt(PlayerInfo.map.get(i).get("ranking")
						.toString());
				if (rank > ranking || rank == 0)
					PlayerInfo.map.get(i).put("ranking", ranking);
				Init.save(mActivity);
			}
		}
	}

	/**
	 * Returns the layout at once; the caller adds it to the screen while the animation chain
	 * continues asynchronously.
	 */
	public View showFinish() {
		finishShowWinOrLost();
		return mFinishLayout;
	}

	/**
	 * Restores the counter so a later count starts again from -1 with no digits; mGoldNum and
	 * mRanking are left alone.
	 */
	public void resetResult() {
		mNum = 0;
		mIsOver = false;
		mGold = -1;
	}

	private void init() {
		mFinishLayout = ((LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.finish_normal, null);
		iv_duihua = (ImageView2) mFinishLayout.findViewById(R.id.iv_duihua);
		iv_ren = (ImageView2) mFinishLayout.findViewById(R.id.iv_ren);
	}

	private void finishShowWinOrLost() {
		final ImageView view = (ImageView) mFinishLayout
				.findViewById(R.id.win_lost_img);
		// A win unlocks the map at the index after the current map's index and saves at once.
		if ((mRanking <= 3) && (mRanking > 0)) {
			view.setBackgroundResource(R.drawable.finish_win);
			SoundPlayer.getSingleton().playSound(R.raw.win);

			Util.unLockMap(Util.mapIDToIndex(PlayerInfo.MAP_ID) + 1);
			Init.save(mActivity);

		} else {
			view.setBackgroundResource(R.drawable.finish_lost);
			SoundPlayer.getSingleton().playSound(R.raw.lost);
		}
		view.setVisibility(View.VISIBLE);
		// The worker sleeps about one second off the UI thread, then view.post starts the banner
		// animation back on the UI thread, so the banner stays still for that long first.
		new Thread(new Runnable() {
			@Override
			public void run() {
				ThreadUtils.sleep(1000);
				view.post(new Runnable() {

					public void run() {
						finishWinOrLostAnimation(view);
					}

				});
			}

		}).start();
	}

	private void finishWinOrLostAnimation(final View view) {
		Animation anim = AnimationUtils.loadAnimation(mActivity,
				R.anim.win_lost);
		anim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The banner is hidden only after its animation ends; normalFinish then reveals
				// the main panel.
				view.setVisibility(View.GONE);
				normalFinish();

			}
		});
		view.startAnimation(anim);
	}

	public void normalFinish() {
		mFinishLayout.findViewById(R.id.finish_layout).setVisibility(
				View.VISIBLE);
		finishShowRanking();
	}

	private void finishShowRanking() {
		ImageView rankingImg = (ImageView) mFinishLayout
				.findViewById(R.id.ranking);
		rankingImg.setVisibility(View.VISIBLE);
		// Only rankings 1 to 7 have images; any other value throws a RuntimeException naming the
		// ranking, which stops the chain here.
		switch (mRanking) {
		case 1:
			rankingImg.setBackgroundResource(R.drawable.finish_no1);
			break;
		case 2:
			rankingImg.setBackgroundResource(R.drawable.finish_no2);
			break;
		case 3:
			rankingImg.setBackgroundResource(R.drawable.finish_no3);
			break;
		case 4:
			rankingImg.setBackgroundResource(R.drawable.finish_no4);
			break;
		case 5:
			rankingImg.setBackgroundResource(R.drawable.finish_no5);
			break;
		case 6:
			rankingImg.setBackgroundResource(R.drawable.finish_no6);
			break;
		case 7:
			rankingImg.setBackgroundResource(R.drawable.finish_no7);
			break;
		default:
			throw new RuntimeException("名次错误: " + mRanking);
		}
		finishRankingAnim(rankingImg);
	}

	private void finishRankingAnim(final View view) {
		Animation anim = AnimationUtils.loadAnimation(mActivity,
				R.anim.finish_ranking);
		anim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				finishShowTopBg();
			}
		});
		view.startAnimation(anim);
	}

	private void finishShowTopBg() {
		ImageView bg = (ImageView) mFinishLayout
				.findViewById(R.id.finish_top_bg);
		bg.setVisibility(View.VISIBLE);
		finishTopBgAnim(bg);
	}

	private void finishTopBgAnim(final View bg) {
		Animation anim = AnimationUtils.loadAnimation(mActivity,
				R.anim.finish_top_bg);
		anim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The top text shows for every result. A win slides in the ranking image, and
				// updateRen comes later from finishLightAnim. A loss hides the ranking slot and
				// calls updateRen with iswin false right away.
				finishShowTopText();
				if (mRanking <= 3) {
					finishShowTopRankingImg();
				} else {
					mFinishLayout.findViewById(R.id.finish_top_ranking)
							.setVisibility(View.INVISIBLE);
					updateRen(PlayerInfo.CAR_ID, false);
				}

			}

		});
		bg.startAnimation(anim);
	}

	/**
	 * Credits the reward and saves, then reports it through Report.pay.onReward with a label made
	 * of fixed text, the map id and more fixed text.
	 */
	private void addGold() {
		PlayerInfo.setMoney(PlayerInfo.getMoney() + mGoldNum);
		Init.save(mActivity);
		StringBuilder sb = new StringBuilder();
		sb.append("普通赛");
		sb.append(PlayerInfo.MAP_ID);
		sb.append("获得金币");
		Report.pay.onReward(mGoldNum, sb.toString());
	}

	private void finishShowTopRankingImg() {
		ImageView iv = (ImageView) mFinishLayout
				.findViewById(R.id.finish_top_ranking);
		switch (mRanking) {
		case 1:
			iv.setBackgroundResource(R.drawable.finish_one);
			break;
		case 2:
			iv.setBackgroundResource(R.drawable.finish_two);
			break;
		case 3:
			iv.setBackgroundResource(R.drawable.finish_three);
			break;
		default:
			throw new RuntimeException("名次错误");
		}
		iv.setVisibility(View.VISIBLE);
		// TranslateAnimation takes pixel deltas from the laid-out spot. With right 400 and width
		// 150 the image starts 550 px to the right and slides home over 500 ms.
		int startX = iv.getRight() + iv.getWidth();
		TranslateAnimation tanim = new TranslateAnimation(startX, 0, 0, 0);
		tanim.setDuration(500);
		iv.startAnimation(tanim);
	}

	private void finishShowTopText() {
		ImageView iv = (ImageView) mFinishLayout
				.findViewById(R.id.finish_top_text);
		if (mRanking <= 3) {
			iv.setBackgroundResource(R.drawable.finish_top_text_win);
		} else {
			iv.setBackgroundResource(R.drawable.finish_top_text_lost);
		}
		iv.setVisibility(View.VISIBLE);
		finishTopTextAnim(iv);
	}

	private void finishTopTextAnim(View iv) {
		// Starting at -(left + width) puts the view wholly past the left edge: left 100 and width
		// 200 give -300.
		int startX = iv.getLeft() + iv.getWidth();
		TranslateAnimation tanim = new TranslateAnimation(-startX, 0, 0, 0);
		tanim.setDuration(500);
		iv.startAnimation(tanim);
		tanim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The best-time step begins only after the top text has slid in.
				bestTime();
			}
		});
	}

	/**
	 * finishBestResult reads the stored best before saveBestResult may replace it, so the panel
	 * shows the previous best rather than this run's time.
	 */
	private void bestTime() {
		finishBestResult();
		saveBestResult();
		bestTimeAnim();
	}

	private void saveBestResult() {
		long bestTime = Util.checkIsHasMap(PlayerInfo.MAP_ID);
		
		
		// The code treats -1 as an unknown map id and 0 as no stored time, which the current time
		// always replaces; otherwise only a lower time is stored.
		if (bestTime == -1)
			throw new RuntimeException("map id is errer");
		if (mTime < bestTime || bestTime == 0) {
			Util.updateMapTime(PlayerInfo.MAP_ID, mTime);
			Init.save(mActivity);
		}
	}

	private void finishBestResult() {
		long besttime = Util.checkIsHasMap(PlayerInfo.MAP_ID);
		

		if (besttime == -1)
			throw new RuntimeException("地图id错误");
		View minTen = mFinishLayout.findViewById(R.id.finish_best_fen_2);
		View minOne = mFinishLayout.findViewById(R.id.finish_best_fen_1);
		View secTen = mFinishLayout.findViewById(R.id.finish_best_miao_2);
		View secOne = mFinishLayout.findViewById(R.id.finish_best_miao_1);
		View msecTen = mFinishLayout.findViewById(R.id.finish_best_haomiao_2);
		View msecOne = mFinishLayout.findViewById(R.id.finish_best_haomiao_1);
		// Util.showTime spreads the time over the six digit views for minutes, seconds and the
		// last pair.
		Util.showTime(minTen, minOne, secTen, secOne, msecTen, msecOne,
				besttime, 1);
	}

	private void bestTimeAnim() {
		final View view = mFinishLayout.findViewById(R.id.finish_best_result);
		view.setVisibility(View.VISIBLE);
		int startX = view.getLeft() + view.getWidth();
		TranslateAnimation tanim = new TranslateAnimation(-startX, 0, 0, 0);
		tanim.setDuration(600);
		view.startAnimation(tanim);

		// The next step starts about 300 ms into the 600 ms slide, so the two panels overlap in
		// motion.
		new Thread(new Runnable() {

			@Override
			public void run() {
				ThreadUtils.sleep(300);
				view.post(new Runnable() {

					@Override
					public void run() {
						nowTime();
					}
				});
			}
		}).start();
	}

	private void nowTime() {
		finishNowResult();
		nowTimeAnim();
	}

	@SuppressLint("UseValueOf")
	private void finishNowResult() {
		View minTen = mFinishLayout.findViewById(R.id.finish_now_fen_2);
		View minOne = mFinishLayout.findViewById(R.id.finish_now_fen_1);
		View secTen = mFinishLayout.findViewById(R.id.finish_now_miao_2);
		View secOne = mFinishLayout.findViewById(R.id.finish_now_miao_1);
		View msecTen = mFinishLayout.findViewById(R.id.finish_now_haomiao_2);
		View msecOne = mFinishLayout.findViewById(R.id.finish_now_haomiao_1);
		Util.showTime(minTen, minOne, secTen, secOne, msecTen, msecOne, mTime,
				1);
	}

	private void nowTimeAnim() {
		final View view = mFinishLayout.findViewById(R.id.finish_now_result);
		view.setVisibility(View.VISIBLE);
		int startX = view.getLeft() + view.getWidth();
		TranslateAnimation tanim = new TranslateAnimation(-startX, 0, 0, 0);
		tanim.setDuration(600);
		view.startAnimation(tanim);

		new Thread(new Runnable() {

			@Override
			public void run() {
				// Same overlap as the best-time panel, with a 200 ms delay.
				ThreadUtils.sleep(200);
				view.post(new Runnable() {

					@Override
					public void run() {
						goldNum();
					}
				});
			}
		}).start();

	}

	private void goldNum() {
		// Only a win builds digit slots; the gold panel still slides in for a loss.
		if (mRanking <= 3)
			finishGoldNum();
		goldNumSmallAnim();
	}

	private void finishGoldNum() {
		ViewGroup view = (ViewGroup) mFinishLayout
				.findViewById(R.id.finish_small_num);
		view.removeAllViews();
		// Counts decimal digits by repeated division: 6000 gives 600, 60, 6 and 0, so mNum goes up
		// by 4. A reward of 0 adds no digits.
		int tmp = mGoldNum;
		while (tmp > 0) {
			tmp /= 10;
			mNum++;
		}
		// Each slot starts as a zero image until the counter draws real digits into it.
		for (int i = 0; i < mNum; i++) {
			ImageView iv = new ImageView(mActivity);
			iv.setBackgroundResource(R.drawable.finish_num_0);
			view.addView(iv);
		}
	}

	private void goldNumSmallAnim() {
		View view = mFinishLayout.findViewById(R.id.finish_get_gold);
		view.setVisibility(View.VISIBLE);
		int startX = view.getLeft() + view.getWidth();
		TranslateAnimation tanim = new TranslateAnimation(-startX, 0, 0, 0);
		tanim.setDuration(600);
		view.startAnimation(tanim);
		tanim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// A win goes on to the counting animation; a loss skips straight to the bottom
				// buttons.
				if (mRanking <= 3)
					goldNumUpdateAnim();
				else
					finishBottomAnim();
			}
		});
	}

	private void finishBottomAnim() {
		// Click listeners and backgrounds are set before the panel becomes visible.
		finishInitBottomButton();
		View view = mFinishLayout.findViewById(R.id.finish_bottom);
		view.setVisibility(View.VISIBLE);
		Animation anim = AnimationUtils.loadAnimation(mActivity,
				R.anim.finish_bottom);
		view.startAnimation(anim);
		anim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// restoreSelectedCarId runs first, so a finished trial car is put back before
				// tryCarCard can save a new value in beforeTryCarSelectedCarId.
				restoreSelectedCarId();
				tryCarCard();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
	}
	/**
	 * Offers a trial car once per car: car 1 after map 5 and car 3 after map 10, only when the
	 * player doesn't own it. It remembers the current car, selects the trial car, sets the
	 * once-only flag, saves and shows the dialog. Returns false when skipped and true otherwise,
	 * including on other maps.
	 */
	private boolean tryCarCard() {
		if(PlayerInfo.MAP_ID==5){
			if(PlayerInfo.alreadyTryCar2 || Util.hasCar(1))
				return false;
			Util.beforeTryCarSelectedCarId=PlayerInfo.CAR_ID;
			PlayerInfo.CAR_ID=1;
			PlayerInfo.alreadyTryCar2=true;
			Init.save(mActivity);		
			tryCarCardDialog();
		}

		if(PlayerInfo.MAP_ID==10){
			if(PlayerInfo.alreadyTryCar4 || Util.hasCar(3))
				return false;
			Util.beforeTryCarSelectedCarId=PlayerInfo.CAR_ID;
			PlayerInfo.CAR_ID=3;
			PlayerInfo.alreadyTryCar4=true;
			Init.save(mActivity);
			tryCarCardDialog();
		}
		return true;
	}

	private void tryCarCardDialog() {
		MyDialogTryCar.Builder builder = new MyDialogTryCar.Builder(mActivity);		
		builder.setTryButton(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {			
				if(mRanking>3)
					PlayerInfo.GALLERY_ID--;
				GameViewManager.getInstance().entryNext();
				WooUtils.mainThreadHandler.sendEmptyMessage(RaceActivity.MSG_ENTRY_RACE);
				Log.i("msg", "this is onClick");
			}
		});		
		builder.create().show();
	}

	private void restoreSelectedCarId() {
		// -1 means no trial is pending. Only a win restores the earlier car, so after a loss the
		// trial car stays selected.
		if(Util.beforeTryCarSelectedCarId!=-1&&mRanking<=3){
			PlayerInfo.CAR_ID=Util.beforeTryCarSelectedCarId;
			Util.beforeTryCarSelectedCarId=-1;
			Init.save(mActivity);
		}
		
		
	}

	private void finishInitBottomButton() {
		View menu = mFinishLayout.findViewById(R.id.finish_menu);
		View againBtn = mFinishLayout.findViewById(R.id.finish_again);
		View thirdBtn = mFinishLayout.findViewById(R.id.finish_third);
		
		hideAgainButton(againBtn, thirdBtn);
		finishChangeBottomThirdBG();
		// The menu button sends the ranking in arg1 along with the return-to-map message.
		menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = Message.obtain();
				msg.what = RaceActivity.MSG_RETURN_TO_SECLECT_MAP;
				msg.arg1 = mRanking;
				WooUtils.mainThreadHandler.sendMessage(msg);
			}
		});
		againBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameViewManager.getInstance().entryNext();
				WooUtils.mainThreadHandler.sendEmptyMessage(RaceActivity.MSG_RESTART_GAME);

			}
		});
		// The branches match the backgrounds set by finishChangeBottomThirdBG, so the two methods
		// must change together.
		thirdBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mRanking <= 3) {
					GameViewManager.getInstance().entryNext();
					WooUtils.mainThreadHandler
							.sendEmptyMessage(RaceActivity.MSG_ENTRY_RACE);
				} else if (Util.checkStreng(PlayerInfo.CAR_ID)) {
					WooUtils.mainThreadHandler
					.sendEmptyMessage(RaceActivity.MSG_RETURN_TO_SECLECT_CAR);
				} else {
					WooUtils.mainThreadHandler
							.sendEmptyMessage(RaceActivity.MSG_RETURN_TO_ENCHANCE_CAR);
				}
			}
		});
	}

	private void hideAgainButton(View againBtn, View thirdBtn) {
		// During a trial, a win hides the again button and a loss hides the third button.
		if(Util.checkTryCarNow()){
			if (mRanking <= 3){
				againBtn.setVisibility(View.GONE);				
			}else
				thirdBtn.setVisibility(View.GONE);
		}		
	}

	private void finishChangeBottomThirdBG() {
		if (mRanking <= 3) {
			mFinishLayout.findViewById(R.id.finish_third).setBackgroundResource(
					R.drawable.finish_next);
		} else if (Util.checkStreng(PlayerInfo.CAR_ID)) {
			mFinishLayout.findViewById(R.id.finish_third).setBackgroundResource(
					R.drawable.selecter_finish_buy);
		} else {
			mFinishLayout.findViewById(R.id.finish_third).setBackgroundResource(
					R.drawable.selecter_finish_streng);
		}
	}

	private void goldNumUpdateAnim() {
		final int gold = mGoldNum;
		// Worker counts the gold up step by step; each step waits until the UI thread has drawn it.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// calcGoldToShow sets mIsOver on the worker during the final step, so the loop
				// ends after that step's draw has run.
				while (!isOver()) {
					calcGoldToShow(gold);
					synchronized (GameViewManager.class) {
						WooUtils.mainThreadHandler.post(new Runnable() {
							@Override
							public void run() {
								synchronized (GameViewManager.class) {
									showGold(mNum);
									GameViewManager.class.notifyAll();
									// mGold equals the target only on the clamped final step; that
									// draw also starts the switch to the big number.
									if (mGold == gold) {
										mIsOver = true;
										goldNumSmallDismiss();
									}
								}
							}
						});
						try {
							GameViewManager.class.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

				}
			}
		}).start();
	}
	private boolean isOver() {
		return mIsOver;
	}
	/**
	 * Steps from 0 by 2888 and clamps at the target. For a target of 6000 it shows 0, 2888, 5776
	 * and then 6000 in place of 8664. A target of 0 finishes on the first step.
	 */
	private void calcGoldToShow(int gold) {
		if (mGold == -1) {
			mGold = 0;
		} else {
			mGold += 2888;
		}
		if (mGold >= gold) {
			mGold = gold;
			mIsOver = true;		
		}
	}
	/**
	 * Child 0 holds the most significant digit, so digit i goes to child num - 1 - i. With four
	 * slots and 5776, child 3 gets 6 and child 0 gets 5.
	 */
	private void showGold(int num) {
		ViewGroup view = (ViewGroup) mFinishLayout
				.findViewById(R.id.finish_small_num);
		for (int i = 0; i < num; i++) {		
			View v = view.getChildAt(num - 1 - i);
			int value = getDigit(i, mGold);		
			v.setBackgroundResource(Util.numToImgPublic(value));
			
		}
	}
	private int getDigit(int i, int gold) {
		// Divides by 10^i and keeps the last digit: i = 2 with 5776 gives 57, then 7.
		return ((int) (gold / (Math.pow(10, i)))) % 10;
	}
	private void goldNumSmallDismiss() {
		final View view = mFinishLayout.findViewById(R.id.finish_small_num);
		// The posted task sleeps 500 ms on the UI thread before hiding the small number and
		// starting the big one.
		view.post(new Runnable() {
			@Override
			public void run() {
				ThreadUtils.sleep(500);
				view.setVisibility(View.INVISIBLE);
				finishGoldNumBigAnim();
			}
		});
	}
	private void finishGoldNumBigAnim() {
		View view = mFinishLayout.findViewById(R.id.finish_big_num);
		view.setVisibility(View.VISIBLE);
		finishInitBigNum();
		Animation anim = AnimationUtils.loadAnimation(mActivity,
				R.anim.finish_big_num);
		view.startAnimation(anim);
		anim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				finishStarAnim();
				finishLightAnim();

			}
		});

	}
	/**
	 * Builds mNum views sharing one LayoutParams with rightMargin -100, then fills them from
	 * mGoldNum with numToImgGold images. It relies on mNum having been set by finishGoldNum.
	 */
	private void finishInitBigNum() {
		ViewGroup view = (ViewGroup) mFinishLayout
				.findViewById(R.id.finish_big_num);
		view.removeAllViews();
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.rightMargin = -100;
		int gold = mGoldNum;
		for (int i = 0; i < mNum; i++) {
			ImageView iv = new ImageView(mActivity);
			view.addView(iv, lp);
		}
		for (int i = 0; i < mNum; i++) {
			View v = view.getChildAt(mNum - 1 - i);
			int value = getDigit(i, gold);
			v.setBackgroundResource(Util.numToImgGold(value));
		}

	}
	private void finishStarAnim() {
		final View view = mFinishLayout.findViewById(R.id.finish_star);
		view.setVisibility(View.VISIBLE);
		Animation anim = AnimationUtils.loadAnimation(mActivity,
				R.anim.finish_star);
		view.startAnimation(anim);
		anim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// A win reaches the bottom buttons only after the star animation ends.
				view.setVisibility(View.INVISIBLE);
				finishBottomAnim();
				showGoldBeiShu();
			}
		});
	}
	private void showGoldBeiShu() {
		
	}
	private void finishLightAnim() {
		View view = mFinishLayout.findViewById(R.id.finish_foguang);
		view.setVisibility(View.VISIBLE);
		Animation anim = AnimationUtils.loadAnimation(mActivity,
				R.anim.finish_foguang);
		view.startAnimation(anim);
		// For a win, updateRen runs at the same time as the light animation.
		updateRen(PlayerInfo.CAR_ID, true);
	}

	/**
	 * Init.ReadTop loads the current map's records into Init.ALL_RECORD. The entry at index 9 is
	 * checked first, so at least ten records must exist. Beating its score starts the reward walk.
	 */
	private void getPaihangJiangli() {

		Init.ReadTop(mActivity, PlayerInfo.MAP_ID);
		Record record = Init.ALL_RECORD.get(9);
		System.out.println("mtime==" + mTime);
		if (mTime < record.getScore())
			paihangJiangli(9, record);

	}

	/**
	 * Sets iv_ren's image for car ids 0 to 3 and leaves it unchanged for any other id. A random
	 * number from 0 to 3 picks one of four iv_duihua backgrounds, from the s set for a win and the
	 * b set otherwise. iv_ren slides in, then iv_duihua animates, and the record check runs when
	 * that ends, for a win or a loss.
	 */
	private void updateRen(int car_id, boolean iswin) {
		iv_duihua.setVisibility(View.INVISIBLE);
		iv_ren.setVisibility(View.VISIBLE);
		switch (car_id) {
		case 0:
			iv_ren.setImageResource(R.drawable.ren1);
			break;
		case 1:
			iv_ren.setImageResource(R.drawable.ren2);

			break;
		case 2:
			iv_ren.setImageResource(R.drawable.ren3);

			break;
		case 3:
			iv_ren.setImageResource(R.drawable.ren4);

			break;

		default:
			break;
		}

		Random random = new Random();
		int s = random.nextInt(4);

		switch (s) {
		case 0:
			if (iswin)
				iv_duihua.setBackgroundResource(R.drawable.s1);
			else
				iv_duihua.setBackgroundResource(R.drawable.b1);
			break;
		case 1:
			if (iswin)
				iv_duihua.setBackgroundResource(R.drawable.s2);
			else
				iv_duihua.setBackgroundResource(R.drawable.b2);
			break;
		case 2:
			if (iswin)
				iv_duihua.setBackgroundResource(R.drawable.s3);
			else
				iv_duihua.setBackgroundResource(R.drawable.b3);
			break;
		case 3:
			if (iswin)
				iv_duihua.setBackgroundResource(R.drawable.s4);
			else
				iv_duihua.setBackgroundResource(R.drawable.b4);
			break;
		default:
			break;
		}

		final Animation anim = AnimationUtils.loadAnimation(mActivity,
				R.anim.in_from_right);
		anim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				final Animation anim1 = AnimationUtils.loadAnimation(mActivity,
						R.anim.duihua_in);

				anim1.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {


						getPaihangJiangli();
					}
				});
				iv_duihua.startAnimation(anim1);
				
				// Made visible after its animation starts, so it first appears already animating.
				iv_duihua.setVisibility(View.VISIBLE);
			}
		});

		iv_ren.startAnimation(anim);
	}

	/**
	 * Walks down from index while mTime beats each record's score. A preferences flag keyed by map
	 * id, "_" and index marks each reward as claimed. A claimed index moves on silently. An
	 * unclaimed one is flagged and committed, credited with the record's money, saved and shown in
	 * a dialog, and either button continues to index - 1. Beating indexes 9, 8 and 7 but not 6
	 * gives three dialogs in turn.
	 */
	private void paihangJiangli(final int index, final Record record) {

		SharedPreferences shared = mActivity.getSharedPreferences("config",
				Context.MODE_PRIVATE);

		boolean pailiangqu = shared.getBoolean(PlayerInfo.MAP_ID + "_" + index,
				false);

		if (pailiangqu) {
			// Index 0 is the last record, so the walk stops there.
			if (index - 1 >= 0) {
				Record nextRecord = Init.ALL_RECORD.get(index - 1);
				if (mTime < nextRecord.getScore()) {
					paihangJiangli(index - 1, nextRecord);

				}
			}

		} else {

			SharedPreferences.Editor editor = shared.edit();
			editor.putBoolean(PlayerInfo.MAP_ID + "_" + index, true);
			editor.commit();

			PlayerInfo.setMoney(PlayerInfo.getMoney() + record.getMoney());
			Init.save(mActivity);
			MyDialogPaihangJiangli.Builder builder = new MyDialogPaihangJiangli.Builder(
					mActivity, index);

			builder.setGold(record.getMoney());

			builder.setBackButton(new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					if (index - 1 >= 0) {
						Record nextRecord = Init.ALL_RECORD.get(index - 1);
						if (mTime < nextRecord.getScore()) {
							paihangJiangli(index - 1, nextRecord);

						}
					}

				}
			});
			builder.setGiftGetButton(new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					if (index - 1 >= 0) {
						Record nextRecord = Init.ALL_RECORD.get(index - 1);
						if (mTime < nextRecord.getScore()) {
							paihangJiangli(index - 1, nextRecord);

						}
					}

				}
			});

			builder.create().show();
		}

	}
}
