/*
 * Builds the in-race 2D overlay from game_view_2d_normal and wires its buttons: three item
 * buttons, a fourth Baozou button, pause, the control-mode toggle and an optional libao button.
 * Item counts live in PlayerInfo. A tap either spends one item (addItem with -1, updateItemNum,
 * Handler3D.useItem, Init.save) or, at zero, starts a silent purchase whose success adds the
 * bought amount and refreshes the counter on the UI thread. The race side drives everything else
 * through public methods that redraw time, speed and placing, offer one random pickup at a time
 * and start the timed Baozou burst. init must run before any other method, since every one reads
 * views from mView.
 */
package com.belletra.jsbc.view2d.game;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.leyi.bzmvcs.R;
import com.belletra.f3d.util.ThreadUtils;
import com.belletra.gui.ImageView2;
import com.belletra.jsbc.config.AppConfig;
import com.belletra.jsbc.thridparty.Fee;
import com.belletra.jsbc.thridparty.PayResult;
import com.belletra.jsbc.thridparty.report.Report;
import com.belletra.jsbc.util.Handler3D;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.util.Util;
import com.umeng.analytics.game.UMGameAgent;

public class NormalRaceLayout {
	private View mView;
	private Activity mActivity;
	/**
	 * Found during init; disableButton and enableButton rely on prop1 to prop3, pause and control
	 * already being set by initItem, initPause and initGravity.
	 */
	private View prop1, prop2, prop3, pause, control, libao;
	private Dialog mBuyItemDialog;
	/**
	 * Tick counter shared by clickItemBaozou and the Baozou runnable; modeBaozou resets it to 0
	 * and the runnable stops once it passes 15.
	 */
	private int index;
	/**
	 * Type codes used by every switch below; only updateItemNum accepts ITEM_TYPE_ALL, and the
	 * other switches throw for it.
	 */
	public final static int ITEM_TYPE_ALL = 0;
	public final static int ITEM_TYPE_SPEED =1;
	public final static int ITEM_TYPE_MISSILE =2;
	public final static int ITEM_TYPE_MINE =3;
	public final static int ITEM_TYPE_BAOZOU = 4;
	private ImageView2 ivBaozou;

	public NormalRaceLayout(Activity activity) {
		mActivity = activity;
		init();
	}

	public void init() {
		// Inflated without a parent and handed out through get2DView; every later init step looks
		// up its views in this tree, so inflation must come first.
		mView = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.game_view_2d_normal, null);

		initItem();
		initGravity();
		initPause();
		initLibao();
		ivBaozou = (ImageView2) mView.findViewById(R.id.iv_baozou);
	}

	private void initLibao() {
		SharedPreferences sp = mActivity.getSharedPreferences("config", Context.MODE_PRIVATE);
		// The libao button is shown only while this flag in the private "config" preferences is
		// false; once it is true the view keeps its layout visibility and gets no click handler.
		boolean isBuy = sp.getBoolean("JingXiLibaoIsBuyed", false);		
		if (!isBuy) {
			libao = mView.findViewById(R.id.tv_libao);
			libao.setVisibility(View.VISIBLE);
			libao.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Handler3D.buyLibao();
					UMGameAgent.onEvent(mActivity, "surprise_1");
				}
			});
		}
	}

	private void initPause() {
		pause = mView.findViewById(R.id.game_pause);
		pause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Handler3D.pauseGameWithMenu();
			}
		});

	}

	public View get2DView() {
		return mView;
	}

	private void initItem() {
		prop1 = mView.findViewById(R.id.itme_1);
		prop2 = mView.findViewById(R.id.itme_2);
		prop3 = mView.findViewById(R.id.itme_3);
		// prop4 is the Baozou button; it does not go through useItem, because itemTypeToName has
		// no Baozou case.
		prop4 = mView.findViewById(R.id.game_baozou);
		prop4.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickItemBaozou();
			}
		});
		prop1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {				
				clickItemSpeedUp();
			}
		});

		prop2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clickItemMissile();
			}
		});

		prop3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clickItemMine();
			}
		});
		// Draws all four counters from PlayerInfo right after the listeners are set, so the
		// overlay opens with the saved counts.
		updateItemNum(ITEM_TYPE_ALL);
	}

	protected void clickItemMine() {
		int type = ITEM_TYPE_MINE;
		// Each of the three item handlers follows one rule: with a count above zero one item is
		// spent, otherwise a purchase starts and an analytics event is logged.
		if (PlayerInfo.getItemMine() > 0) {
			useItem(type);
		} else {
			showBuyItemDialog(type);
			UMGameAgent.onEvent(mActivity, "bomb_1");
		}
	}

	protected void clickItemMissile() {
		int type = ITEM_TYPE_MISSILE;
		if (PlayerInfo.getItemMissile() > 0) {
			useItem(type);
		} else {
			showBuyItemDialog(type);
			UMGameAgent.onEvent(mActivity, "shoot_1");
		}
	}

	protected void clickItemSpeedUp() {
		int type = ITEM_TYPE_SPEED;
		if (PlayerInfo.getItemSpeedUp() > 0) {
			useItem(type);
		} else {
			showBuyItemDialog(type);
			UMGameAgent.onEvent(mActivity, "rush_1");
		}
	}
	
	protected void clickItemBaozou() {
		index = 1;
		// With a Baozou count above zero the burst starts, one is spent, the counter is redrawn
		// and PlayerInfo saved; then iv_baozou plays anim_big_smal_in and hides itself when the
		// animation ends.
		if (PlayerInfo.getItemBaozou() > 0) {
			modeBaozou();
			addItem(ITEM_TYPE_BAOZOU, -1);
			updateItemNum(ITEM_TYPE_BAOZOU);
			Init.save(mActivity);
			//播放疯狂模式动画
			ivBaozou.setVisibility(View.VISIBLE);
			Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_big_smal_in);
			animation.setAnimationListener(new AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					ivBaozou.setVisibility(View.GONE);
				}
			});
			ivBaozou.startAnimation(animation);
		}else {
			UMGameAgent.onEvent(mActivity, "storm_1");
			showBuyItemDialog(ITEM_TYPE_BAOZOU);
		}
	}
	
	private void modeBaozou() {
		// Both flags are cleared before the run starts, so a value left from an earlier race
		// doesn't stop the new burst on its first tick.
		AppConfig.restart = false;
		AppConfig.exit = false;
		index = 0;
		// The no-argument Handler binds to the looper of the calling thread, so the runnable and
		// its postDelayed repeats all run there.
		final Handler handler = new Handler();
		Runnable r=new Runnable() {      
		    public void run() {   
		    	// Exit or restart ends the burst without firing, clearing the flags and the
		    	// counter.
		    	if (AppConfig.exit || AppConfig.restart) {
		    		AppConfig.restart = false;
		    		AppConfig.exit = false;
		    		index = 0;
		    	}else {
					System.out.println("执行任务===="+index);
			    	// Trace: index runs 0 to 15, so 16 ticks fire one Missile each and SpeedUp
			    	// fires at 0, 4, 8 and 12; after the 16th tick index becomes 16, is reset to 0
			    	// and nothing more is posted. The first tick runs at once and the other 15
			    	// each 500 ms later, about 7.5 s in all.
			    	if (index % 4 == 0) {
			    		Handler3D.useItem("SpeedUp", null);
					}
			    	
			    	Handler3D.useItem("Missile", null);
			    	index++;
			    	if (index>15) {
			    		index=0;
					}else {
						  handler.postDelayed(this, 500);  
				    }   
				}
		    }  
		};
		handler.post(r); 

	}

	private void showBuyItemDialog(int type) {
		// While mBuyItemDialog is showing, further taps are ignored; otherwise the purchase goes
		// straight to buyItem.
		if (mBuyItemDialog != null && mBuyItemDialog.isShowing()) {
			return;
		}
		buyItem(type);
	}

	protected void buyItem(final int type) {
		final String name = getItemNameByType(type);

		// Only on paySuccess is the count raised by the PayItem's buyNum and saved; the counter
		// refresh and toast are posted to the window's decor view so those widget calls run on the
		// UI thread.
		Fee.getSingleton().paySilence(name, new PayResult() {
			@Override
			public void paySuccess() {
				Fee.PayItem item = Fee.getSingleton().getPayItem(name);
				addItem(type, item.buyNum);
				Init.save(mActivity);
				mActivity.getWindow().getDecorView().post(new Runnable() {
					@Override
					public void run() {
						updateItemNum(type);
						Toast.makeText(mActivity, "购买成功！", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	/**
	 * Maps a type to the purchase name used with Fee; all four item types are accepted and
	 * anything else throws.
	 */
	private String getItemNameByType(int type) {
		String name = "";
		switch (type) {
		case ITEM_TYPE_SPEED:
			name = "SpeedUp";
			break;
		case ITEM_TYPE_MISSILE:
			name = "Missile";
			break;
		case ITEM_TYPE_MINE:
			name = "Mine";
			break;
		case ITEM_TYPE_BAOZOU:
			name = "Baozou";
			break;
		default:
			throw new RuntimeException("错误的购买道具类型：" + type);
		}
		return name;
	}

	private void useItem(int type) {
		// The count is lowered and saved around the Handler3D call, and the report records one use
		// under the same name.
		addItem(type, -1);
		updateItemNum(type);
		Handler3D.useItem(itemTypeToName(type), null);
		Init.save(mActivity);
		Report.item.onUseItem(itemTypeToName(type), 1);
	}

	/**
	 * Unlike getItemNameByType, Baozou has no case here and throws, so only the three plain item
	 * types may reach useItem.
	 */
	private String itemTypeToName(int type) {
		String name = "";
		switch (type) {
		case ITEM_TYPE_SPEED:
			name = "SpeedUp";
			break;
		case ITEM_TYPE_MISSILE:
			name = "Missile";
			break;
		case ITEM_TYPE_MINE:
			name = "Mine";
			break;
		default:
			throw new RuntimeException("错误的道具类型：" + type);
		}
		return name;
	}

	private void updateItemNum(int type) {
		ViewGroup layout;
		int num;
		// Each case redraws one counter from PlayerInfo through Util.showNum; a nonzero count
		// makes the lit icon visible and the dimmed icon invisible.
		switch (type) {
		// ITEM_TYPE_ALL refreshes the four item counters one after another.
		case ITEM_TYPE_ALL:
			updateItemNum(ITEM_TYPE_SPEED);
			updateItemNum(ITEM_TYPE_MISSILE);
			updateItemNum(ITEM_TYPE_MINE);
			updateItemNum(ITEM_TYPE_BAOZOU);
			break;
		case ITEM_TYPE_SPEED:
			layout = (ViewGroup) mView.findViewById(R.id.game_prop1_layout_num);
			layout.removeAllViews();
			num = PlayerInfo.getItemSpeedUp();
			Util.showNum(layout, mActivity, num, 0);
			if (num != 0) {
				mView.findViewById(R.id.game_prop1_light).setVisibility(View.VISIBLE);
				mView.findViewById(R.id.game_prop1_light_no).setVisibility(View.INVISIBLE);
			}
			break;
		case ITEM_TYPE_MISSILE:
			layout = (ViewGroup) mView.findViewById(R.id.game_prop2_layout_num);
			num = PlayerInfo.getItemMissile();
			Util.showNum(layout, mActivity, num, 0);
			if (num != 0) {
				mView.findViewById(R.id.game_prop2_light).setVisibility(View.VISIBLE);
				mView.findViewById(R.id.game_prop2_light_no).setVisibility(View.INVISIBLE);
			}
			break;
		case ITEM_TYPE_MINE:
			layout = (ViewGroup) mView.findViewById(R.id.game_prop3_layout_num);
			num = PlayerInfo.getItemMine();
			Util.showNum(layout, mActivity, num, 0);
			if (num != 0) {
				mView.findViewById(R.id.game_prop3_light).setVisibility(View.VISIBLE);
				mView.findViewById(R.id.game_prop3_light_no).setVisibility(View.INVISIBLE);
			}
			break;
		case ITEM_TYPE_BAOZOU:
			layout = (ViewGroup) mView.findViewById(R.id.game_prop4_layout_num);
			layout.removeAllViews();
			num = PlayerInfo.getItemBaozou();
			Util.showNum(layout, mActivity, num, 0);
			if (num != 0) {
				mView.findViewById(R.id.game_prop4_light).setVisibility(View.VISIBLE);
				mView.findViewById(R.id.game_prop4_light_no).setVisibility(View.INVISIBLE);
			}
			break;
		default:
			// Any code outside the five type constants ends up here.
			throw new RuntimeException("道具id错误");
		}
	}

	/**
	 * num is a signed delta added to the stored count: -1 when an item is spent, buyNum after a
	 * purchase.
	 */
	private void addItem(int type, int num) {
		switch (type) {
		case ITEM_TYPE_SPEED:
			PlayerInfo.setItemSpeedUp(PlayerInfo.getItemSpeedUp() + num);
			break;
		case ITEM_TYPE_MISSILE:
			PlayerInfo.setItemMissile(PlayerInfo.getItemMissile() + num);
			break;
		case ITEM_TYPE_MINE:
			PlayerInfo.setItemMine(PlayerInfo.getItemMine() + num);
			break;
		case ITEM_TYPE_BAOZOU:
			PlayerInfo.setItemBaozou(PlayerInfo.getItemBaozou() + num);
			break;
		default:
			throw new RuntimeException("错误的道具类型：" + type);
		}
	}

	/**
	 * Covers the three item buttons, pause and the control toggle; prop4 and libao are not
	 * touched.
	 */
	public void disableButton() {
		prop1.setEnabled(false);
		prop2.setEnabled(false);
		prop3.setEnabled(false);
		pause.setEnabled(false);
		control.setEnabled(false);
	}
	
	public void enableButton() {
		prop1.setEnabled(true);
		prop2.setEnabled(true);
		prop3.setEnabled(true);
		pause.setEnabled(true);
		control.setEnabled(true);
	}
	/**
	 * Starts the Baozou burst without changing any item count.
	 */
	public void enableBaozouMode() {
		modeBaozou();
	}

	public void drawAgain(Activity activity) {
		// A background thread waits 500 ms, then posts the SpeedUp counter refresh to mView so the
		// widget work happens on the UI thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 延时后在界面线程刷新加速道具数量
				ThreadUtils.sleep(500);
				if (mView != null) {
					mView.post(new Runnable() {
						@Override
						public void run() {
							updateItemNum(ITEM_TYPE_SPEED);
						}
					});
				}
			}
		}).start();
	}

	private View prop4;

	/**
	 * True while the random pickup panel is shown; it keeps a second initRandomItem call from
	 * replacing the offered item until the panel is tapped or clearRandomItem runs.
	 */
	private boolean mHasRandomItem = false;

	public void initRandomItem(final String what) {
		if (!mHasRandomItem) {
			mHasRandomItem = true;
		} else {
			return;
		}

		View propLayout = mView.findViewById(R.id.game_random);
		ImageView iv = (ImageView) mView.findViewById(R.id.game_free_porp);

		propLayout.setVisibility(View.VISIBLE);
		// what picks the icon and is also the name passed to Handler3D.useItem on tap.
		drawItemIcon(iv, what);
		// When PlayerInfo.Guide is set the tutorial hand appears; the tap handler hides guide_hand
		// again.
		if (PlayerInfo.Guide) {
			// 新手引导--展示手势动画
			GameViewManager.getInstance().showGuideHand();
		}
		final View transLayout = propLayout;

		transLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The pickup is used directly by name, without touching any PlayerInfo count.
				Handler3D.useItem(what, null);
				transLayout.setVisibility(View.INVISIBLE);
				// 新手引导隐藏提示动画
				ImageView hand = (ImageView) mView.findViewById(R.id.guide_hand);
				if (hand.getVisibility() != View.GONE) {
					hand.setVisibility(View.GONE);
				}
				mHasRandomItem = false;
			}
		});
	}

	private void drawItemIcon(ImageView iv, String what) {
		// A name other than these three leaves the ImageView's previous background in place.
		if (what.equals("SpeedUp")) {
			iv.setBackgroundResource(R.drawable.item_add_speed);
		} else if (what.equals("Missile")) {
			iv.setBackgroundResource(R.drawable.item_missile);
		} else if (what.equals("Mine")) {
			iv.setBackgroundResource(R.drawable.item_mine);
		}
	}

	public void clearRandomItem() {
		// Clearing the flag lets the next initRandomItem call show a new pickup.
		mHasRandomItem = false;
		View propLayout = mView.findViewById(R.id.game_random);
		propLayout.setVisibility(View.INVISIBLE);
	}

	public void clearAllItemAnim() {
		View v = mView.findViewById(R.id.missile_hit);
		v.clearAnimation();
		v = mView.findViewById(R.id.mine_hit);
		v.clearAnimation();
		mView.findViewById(R.id.missile_hit).setVisibility(View.GONE);
		mView.findViewById(R.id.mine_hit).setVisibility(View.GONE);
	}


	/**
	 * 刷新时间
	 * 
	 * @param time
	 *            单位 毫秒
	 */
	public void updateTime(long time) {
		View minTen = mView.findViewById(R.id.game_time_minTen);
		View minOne = mView.findViewById(R.id.game_time_minOne);
		View secTen = mView.findViewById(R.id.game_time_secTen);
		View secOne = mView.findViewById(R.id.game_time_secOne);
		View msecTen = mView.findViewById(R.id.game_time_msecTen);
		View msecOne = mView.findViewById(R.id.game_time_msecOne);
		// The six digit views are looked up on every call and passed to Util.showTime together
		// with the time in milliseconds.
		Util.showTime(minTen, minOne, secTen, secOne, msecTen, msecOne, time, 0);
	}
	
	/**
	 * 更新速度
	 */
	public void updateSpeed(int realSpeed) {
		ViewGroup layout = (ViewGroup) mView.findViewById(R.id.game_speed);
		// Shows a quarter of realSpeed, truncated: 243 gives 60.75, shown as 60.
		Util.showNum(layout, mActivity, (int) (realSpeed * 0.25), 5);
	}

	/**
	 * 更新总名次
	 */
	public void updateTotalGroup(int group) {
		View view = mView.findViewById(R.id.game_total_group);
		// Total placing uses the numToImg35 digit images, while current placing and ranking use
		// numToImg72.
		view.setBackgroundResource(Util.numToImg35(group));
	}

	/**
	 * 更新当前名次
	 */
	public void updateCurrentGroup(int group) {
		View view = mView.findViewById(R.id.game_current_group);
		view.setBackgroundResource(Util.numToImg72(group));
	}
	public void updateRanking(int num) {
		View view = mView.findViewById(R.id.game_current_ranking);
		view.setBackgroundResource(Util.numToImg72(num));
	}
	private void initGravity() {
		control = mView.findViewById(R.id.game_gravity);
		// OperationMode 0 shows the game_gravity image and any other value game_touch; the click
		// handler flips between 0 and 1.
		if (PlayerInfo.OperationMode == 0) {
			control.setBackgroundResource(R.drawable.game_gravity);
		} else {
			control.setBackgroundResource(R.drawable.game_touch);
		}

		control.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each branch swaps the image, shows a toast, tells the 3D side through
				// Handler3D.switchOperationMode and saves the new mode with Init.save.
				if (PlayerInfo.OperationMode == 0) {
					control.setBackgroundResource(R.drawable.game_touch);
					Toast.makeText(mActivity, "点按屏幕两侧，控制赛车。", Toast.LENGTH_SHORT).show();
					PlayerInfo.OperationMode = 1;
					Handler3D.switchOperationMode(PlayerInfo.OperationMode);
					PlayerInfo.OperationMode = 1;
					Init.save(mActivity);
				} else {
					control.setBackgroundResource(R.drawable.game_gravity);
					Toast.makeText(mActivity, "左右倾斜手机，控制赛车。", Toast.LENGTH_SHORT).show();
					PlayerInfo.OperationMode = 0;
					Handler3D.switchOperationMode(PlayerInfo.OperationMode);
					PlayerInfo.OperationMode = 0;
					Init.save(mActivity);
				}
			}
		});
	}
}
