/*
 * Shows timed overlays over the race screen of the given activity: a success notice, a last-lap
 * notice, a blinking guide hand, and missile and mine hit images. Each method finds its view in
 * the activity, places or animates it and makes it visible. It then starts a background thread
 * that sleeps and posts the hiding step back through the view, so view changes run on the UI
 * thread. Calling a method again before its timer ends starts a second timer, and whichever wakes
 * first hides the view.
 */
package com.belletra.jsbc.view2d.game;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.leyi.bzmvcs.R;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.f3d.util.ThreadUtils;
import com.belletra.jsbc.constant.Constant;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;

/**
 * 游戏界面动画类，可以显示各种动画效果!
 * */
public class CustomAnimation {

	/** 所在的activity */
	private Activity mActivity;
	/** 提示等规定在宽度上居中!可复用该Lp */
	private RelativeLayout.LayoutParams mlp;

	public CustomAnimation(Activity activity) {
		mActivity = activity;
	}

	/** 显示成功提示 */
	public void showSuccessNotice() {
		int img_width = mActivity.getResources()
				.getDrawable(R.drawable.game_tishi).getIntrinsicWidth();
		final ImageView success_notice = (ImageView) mActivity
				.findViewById(R.id.success_notice);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Centers the image across the width; for example a 1280 px screen and a 400 px image give
		// 640 - 200 = 440.
		lp.leftMargin = Constant.screenWidthPx / 2 - img_width / 2;
		lp.topMargin = Constant.screenHeightPx / 4;
		success_notice.setLayoutParams(lp);
		success_notice.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			public void run() {
				// The notice stays up for four seconds before the posted runnable hides it.
				ThreadUtils.sleep(4000);
				success_notice.post(new Runnable() {
					public void run() {
						success_notice.setVisibility(View.GONE);
					}
				});
			}
		}).start();
	}

	/** 显示最后一圈的提示，居中显示 */
	public void showLastNotice() {
		SoundPlayer.getSingleton().playSound(R.raw.last_group);
		int img_width = mActivity.getResources()
				.getDrawable(R.drawable.game_last).getIntrinsicWidth();
		final ImageView last_img = (ImageView) mActivity
				.findViewById(R.id.last_notice);
		// A new LayoutParams is stored in mlp on every call, replacing the previous one.
		mlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mlp.leftMargin = Constant.screenWidthPx / 2 - img_width / 2;
		mlp.topMargin = Constant.screenHeightPx / 4;
		last_img.setLayoutParams(mlp);
		last_img.setVisibility(View.VISIBLE);

		// The first slide runs from -screenWidthPx + img_width/2 to the laid-out position over 0
		// to 500 ms. The second starts at 1500 ms and leaves to the right by 2000 ms, which
		// matches the sleep below. With 1280 and 400 the start offset is -1080 px.
		AnimationSet anim = new AnimationSet(true);
		TranslateAnimation tanim = new TranslateAnimation(-Constant.screenWidthPx
				+ img_width / 2, 0, 0, 0);
		tanim.setDuration(500);
		TranslateAnimation tanim2 = new TranslateAnimation(0,
				Constant.screenWidthPx + img_width / 2, 0, 0);
		tanim2.setStartOffset(1500);
		tanim2.setDuration(500);
		anim.addAnimation(tanim);
		anim.addAnimation(tanim2);
		last_img.startAnimation(anim);

		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(2000);
					last_img.post(new Runnable() {
						public void run() {
							last_img.setVisibility(View.GONE);
						}
					});
				} catch (Exception e) {
					// An interrupted sleep ends this thread with an exception, and the view is
					// then left visible.
					throw new RuntimeException("提示消失错误！");
				}

			}
		}).start();
	}

	/** 显示导航手指 */
	public void showGuideHand() {
		// The flag is cleared as soon as the hand is shown.
		PlayerInfo.Guide = false;
		final ImageView hand = (ImageView) mActivity
				.findViewById(R.id.guide_hand);
		AlphaAnimation anim = new AlphaAnimation(0, 1);
		anim.setDuration(1000);
		// An infinite repeat never ends on its own, so the posted runnable must clear the
		// animation before hiding the view.
		anim.setRepeatCount(Animation.INFINITE);// 重复次数
		anim.setRepeatMode(Animation.RESTART);// 重复模式，从头开始
		hand.setVisibility(View.VISIBLE);
		hand.setAnimation(anim);
		new Thread(new Runnable() {
			public void run() {
				ThreadUtils.sleep(5000);
				hand.post(new Runnable() {
					public void run() {
						hand.clearAnimation();
						hand.setVisibility(View.GONE);
					}
				});
			}
		}).start();
	}

	/** 显示导弹命中画面 */
	public void showMissileHit() {
		final ImageView missile_hit = (ImageView) mActivity
				.findViewById(R.id.missile_hit);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Pins the image to the right edge, a quarter of the screen height down.
		lp.topMargin = Constant.screenHeightPx / 4;
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		missile_hit.setLayoutParams(lp);
		missile_hit.setVisibility(View.VISIBLE);
		Animation anim = AnimationUtils.loadAnimation(mActivity,
				R.anim.game_missile);
		missile_hit.startAnimation(anim);
		new Thread(new Runnable() {
			public void run() {
				ThreadUtils.sleep(2000);
				missile_hit.post(new Runnable() {
					public void run() {
						missile_hit.clearAnimation();
						missile_hit.setVisibility(View.GONE);
					}
				});
			}
		}).start();
	}

	/** 显示地雷命中画面 */
	public void showMineHit() {
		final ImageView mine_hit = (ImageView) mActivity
				.findViewById(R.id.mine_hit);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.topMargin = Constant.screenHeightPx / 4;
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mine_hit.setLayoutParams(lp);
		mine_hit.setVisibility(View.VISIBLE);
		Animation anim = AnimationUtils.loadAnimation(mActivity,
				R.anim.game_shake);
		mine_hit.startAnimation(anim);
		new Thread(new Runnable() {
			public void run() {
				ThreadUtils.sleep(2000);
				mine_hit.post(new Runnable() {
					public void run() {
						mine_hit.clearAnimation();
						mine_hit.setVisibility(View.GONE);
					}
				});
			}
		}).start();

	}

}
