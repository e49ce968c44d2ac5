/*
 * Routes in-game purchases through one payment back end, picked from AppConfig.FEE_SDK, built once
 * by createSingleton and fetched with getSingleton. The three public pay entry points share a
 * two-second throttle kept in mPayTime. Each looks up a PayItem through the overridable getPayItem
 * and reports the request. It then either grants the purchase at once (unknown item, free item or
 * fees disabled) or hands over to the back end. For the declared SDK types pay and paySilence
 * first show a confirmation dialog whose buttons report failure or call the subclass's doPay,
 * while payLibao calls doPay directly. Subclasses report outcomes back through onPaySuccess,
 * onPayFail and onPay, which turn them into analytics records.
 */
package com.belletra.jsbc.thridparty;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.leyi.bzmvcs.R;
import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.debug.WLog;
import com.belletra.jsbc.config.AppConfig;
import com.belletra.jsbc.report.ReportHelper;
import com.belletra.jsbc.thridparty.report.Event;
import com.belletra.jsbc.thridparty.report.Pay;
import com.belletra.jsbc.thridparty.report.Report;
import com.belletra.jsbc.util.DeviceInfo;
import com.belletra.jsbc.util.Handler3D;
import com.umeng.analytics.game.UMGameAgent;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Map;

/**
 * Abstract base for payment back ends: subclasses supply getType, doPay and doDestroy, and may
 * override getPayItem and getItemImageIds to define the item catalogue and its dialog images.
 */
public abstract class Fee {
	@SuppressLint("SimpleDateFormat")
	private static final SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public enum PaySdkType {
		NO_PAY, GAME_BASE
	}

	/**
	 * One purchasable item as returned by getPayItem; the pay methods use its name, payId,
	 * payType, priceRmb, giveGold and desc.
	 */
	public static class PayItem {
		public String name = null;
		public String payId = null;
		public int payType = 0;
		public int priceGold = 0;
		public int priceRmb = 0;
		public int buyNum = 1;
		public int giveGold = 0;
		public String desc = null;
	}

	public static final int PAY_TYPE_EVERY_TIME = 0;
	public static final int PAY_TYPE_ONE_TIME = 1;
	public static final int PAY_TYPE_EVERY_MONTH = 2;
	public static final String CURRENCY_TYPE_RMB = "CNY";

	/**
	 * Minimum gap between accepted pay requests in System.nanoTime units: 2,000,000,000 ns is 2
	 * seconds.
	 */
	private static final long MIN_PAY_INTERVAL_TIME = 2000000000L;

	protected String IMSI;

	protected Activity mContext;

	protected AlertDialog mFeeDialog;

	/**
	 * Nanotime of the last accepted pay request, shared by pay, paySilence and payLibao; 0 means
	 * no request yet. Example: accepted at t=0, a tap at 1.5 s is rejected with a toast and leaves
	 * this unchanged, and a tap at 2.1 s is accepted and becomes the new reference.
	 */
	private long mPayTime = 0;

	/**
	 * Process-wide back end; doPay calls from the dialog and the pay methods go through this field
	 * rather than through this.
	 */
	private static Fee mInstance;

	Fee(Activity in_d) {
		mContext = in_d;
	}

	/**
	 * Builds the instance only on the first call; later calls keep the existing one even with
	 * another Activity, and setContext replaces the Activity instead.
	 */
	public static void createSingleton(Activity in_d) {
		if (mInstance == null) {
			make(in_d);
		}
	}

	/**
	 * Throws until createSingleton has run, and again after destroy clears the instance.
	 */
	public static Fee getSingleton() {
		if (mInstance == null)
			throw new RuntimeException("should call Fee.createSingleton()first!");
		return mInstance;
	}

	/**
	 * Chooses the subclass from AppConfig.FEE_SDK; an enum value with no case here throws.
	 */
	private static void make(Activity in_d) {
		switch (AppConfig.FEE_SDK) {
		case NO_PAY:
			mInstance = new Fee_Free(in_d);
			break;
		case GAME_BASE:
			mInstance = new Fee_GameBase(in_d);
			break;
		default:
			throw new RuntimeException("错误的计费包类型：" + AppConfig.FEE_SDK);
		}
		Debug.assertNotNull(mInstance);
	}

	/**
	 * Clears the context and the singleton so the next createSingleton builds a fresh instance;
	 * back-end cleanup goes through setDestroy instead.
	 */
	public void destroy() {
		mContext = null;
		mInstance = null;
	}

	/**
	 * Standard purchase: runs the throttle, then shows the confirmation dialog with needPauseGame
	 * true.
	 */
	public final void pay(String in_type, PayResult in_h) {
		if (mPayTime == 0) {
			mPayTime = System.nanoTime();
		} else {
			long tmpNanoTime = System.nanoTime();
			WLog.d("pay inter: " + (tmpNanoTime - mPayTime));
			if (tmpNanoTime - mPayTime < MIN_PAY_INTERVAL_TIME) {
				Toast.makeText(mContext, "计费点击太频繁，请稍候再试。", Toast.LENGTH_SHORT).show();
				return;
			}
			mPayTime = tmpNanoTime;
		}

		// A null item, or one whose priceRmb is 0 or less, counts as free: the handler gets
		// paySuccess at once and nothing is reported.
		final PayItem item = getPayItem(in_type);
		if (null != item) {
			if (item.priceRmb > 0) {
				int tmpGiveGold = 0;
				// Only the item whose payId is "Gold" reports its giveGold; every other item
				// reports 0.
				if (item.payId.equals("Gold")) {
					tmpGiveGold = item.giveGold;
				}
				String tmpOrderId = Pay.createOrderId(item.payId);
				PaySdkType type = getType();

				WLog.d("---------------------------------------");
				WLog.d("pay request, orderId: " + tmpOrderId);
				WLog.d("pay request, price rmb: " + item.priceRmb);
				WLog.d("pay request, currency type: " + CURRENCY_TYPE_RMB);
				WLog.d("pay request, give gold: " + tmpGiveGold);
				WLog.d("pay request, sdk type: " + type);
				WLog.d("---------------------------------------");

				// The request is reported before the branch below, so each paid attempt is logged
				// with its order id whether or not fees are enabled.
				Report.pay.onPayRequest(tmpOrderId, item.name, item.priceRmb, CURRENCY_TYPE_RMB, tmpGiveGold,
						"" + type);

				// With fees disabled the purchase succeeds immediately and the same success and
				// item reports as onPaySuccess are sent; priceRmb / 100 is integer division, so
				// 150 reports 1.
				if (!AppConfig.ENABLE_FEE) {
					in_h.paySuccess();

					Report.pay.onPaySuccess(tmpOrderId);
					Report.item.onPurchaseItem("RMB-" + item.name, 1, (item.priceRmb / 100));
				} else {
					// 计费分点
					ReportHelper.setActivityName("计费");

					// Both declared SdkTypes go to the confirmation dialog, which later calls
					// doPay with needPauseGame true.
					if (type == PaySdkType.NO_PAY || type == PaySdkType.GAME_BASE) {
						feeDialog(tmpOrderId, item.name, item.payType, item.priceRmb, item.payId, item.desc, true, in_h);
					} else {
						mInstance.doPay(tmpOrderId, item.name, item.payType, item.priceRmb, item.payId, item.desc, true,
								in_h);
					}
				}
			} else {
				in_h.paySuccess();
			}
		} else {
			in_h.paySuccess();
		}
	}

	// 支付前暂停游戏但不显示菜单
	public final void paySilence(String in_type, PayResult in_h) {
		if (mPayTime == 0) {
			mPayTime = System.nanoTime();
		} else {
			long tmpNanoTime = System.nanoTime();
			WLog.d("pay inter: " + (tmpNanoTime - mPayTime));
			if (tmpNanoTime - mPayTime < MIN_PAY_INTERVAL_TIME) {
				Toast.makeText(mContext, "计费点击太频繁，请稍候再试。", Toast.LENGTH_SHORT).show();
				return;
			}
			mPayTime = tmpNanoTime;
		}

		final PayItem item = getPayItem(in_type);
		if (null != item) {
			if (item.priceRmb > 0) {
				int tmpGiveGold = 0;
				if (item.payId.equals("Gold")) {
					tmpGiveGold = item.giveGold;
				}
				String tmpOrderId = Pay.createOrderId(item.payId);
				PaySdkType type = getType();

				WLog.d("---------------------------------------");
				WLog.d("pay request, orderId: " + tmpOrderId);
				WLog.d("pay request, price rmb: " + item.priceRmb);
				WLog.d("pay request, currency type: " + CURRENCY_TYPE_RMB);
				WLog.d("pay request, give gold: " + tmpGiveGold);
				WLog.d("pay request, sdk type: " + type);
				WLog.d("---------------------------------------");

				Report.pay.onPayRequest(tmpOrderId, item.name, item.priceRmb, CURRENCY_TYPE_RMB, tmpGiveGold,
						"" + type);

				if (!AppConfig.ENABLE_FEE) {
					in_h.paySuccess();

					Report.pay.onPaySuccess(tmpOrderId);
					Report.item.onPurchaseItem("RMB-" + item.name, 1, (item.priceRmb / 100));
				} else {
					// 计费分点
					ReportHelper.setActivityName("计费");

					// The pause comes before the dialog, so the dialog's cancel and no-network
					// paths must resume the game, which they do.
					Handler3D.pauseGameWithoutMenu();
					if (type == PaySdkType.NO_PAY || type == PaySdkType.GAME_BASE) {
						feeDialog(tmpOrderId, item.name, item.payType, item.priceRmb, item.payId, item.desc, false,
								in_h);
					} else {
						mInstance.doPay(tmpOrderId, item.name, item.payType, item.priceRmb, item.payId, item.desc, false,
								in_h);
					}
				}
			} else {
				in_h.paySuccess();
			}
		} else {
			in_h.paySuccess();
		}
	}

	// 支付前暂停游戏但不显示菜单，直接调用支付SDK，不弹确认框
	public final void payLibao(String in_type, PayResult in_h) {
		if (mPayTime == 0) {
			mPayTime = System.nanoTime();
		} else {
			long tmpNanoTime = System.nanoTime();
			WLog.d("pay inter: " + (tmpNanoTime - mPayTime));
			if (tmpNanoTime - mPayTime < MIN_PAY_INTERVAL_TIME) {
				Toast.makeText(mContext, "计费点击太频繁，请稍候再试。", Toast.LENGTH_SHORT).show();
				return;
			}
			mPayTime = tmpNanoTime;
		}

		final PayItem item = getPayItem(in_type);
		if (null != item) {
			if (item.priceRmb > 0) {
				int tmpGiveGold = 0;
				if (item.payId.equals("Gold")) {
					tmpGiveGold = item.giveGold;
				}
				String tmpOrderId = Pay.createOrderId(item.payId);
				PaySdkType type = getType();

				WLog.d("---------------------------------------");
				WLog.d("pay request, orderId: " + tmpOrderId);
				WLog.d("pay request, price rmb: " + item.priceRmb);
				WLog.d("pay request, currency type: " + CURRENCY_TYPE_RMB);
				WLog.d("pay request, give gold: " + tmpGiveGold);
				WLog.d("pay request, sdk type: " + type);
				WLog.d("---------------------------------------");

				Report.pay.onPayRequest(tmpOrderId, item.name, item.priceRmb, CURRENCY_TYPE_RMB, tmpGiveGold,
						"" + type);

				if (!AppConfig.ENABLE_FEE) {
					in_h.paySuccess();

					Report.pay.onPaySuccess(tmpOrderId);
					Report.item.onPurchaseItem("RMB-" + item.name, 1, (item.priceRmb / 100));
				} else {
					// 计费分点
					ReportHelper.setActivityName("计费");

					Handler3D.pauseGameWithoutMenu();
					mInstance.doPay(tmpOrderId, item.name, item.payType, item.priceRmb, item.payId, item.desc, false,
							in_h);
				}
			} else {
				in_h.paySuccess();
			}
		} else {
			in_h.paySuccess();
		}
	}
	
	/**
	 * For subclasses to report a failed payment: the event name depends on getType, and the
	 * parameters carry the pay point and the failure reason as text.
	 */
	protected final void onPayFail(int failReason, String in_orderId, String in_payPoint, int in_priceRmb) {
		String payType;
		switch (getType()) {
		case NO_PAY:
			payType = "免费计费失败";
			break;
		case GAME_BASE:
			payType = "游戏基地计费失败";
			break;
		default:
			payType = "未知计费类型：" + getType();
			break;
		}
		Map<String, Object> parameters = Event.create("计费点", in_payPoint);
		parameters.put("原因", "" + failReason);

		Report.event.onEvent(mContext, payType, parameters);
	}

	/**
	 * For subclasses to record a completed cash purchase, with a payment-channel label derived
	 * from getType.
	 */
	protected final void onPay(String in_sdkJson, String in_orderId, String in_payItem, String in_feeType, int in_buyNum,
			double in_priceRmb) {
		String payType;
		switch (getType()) {
		case NO_PAY:
			payType = "免费计费";
			break;
		case GAME_BASE:
			payType = "游戏基地计费";
			break;
		default:
			payType = "未知计费类型：" + getType();
			break;
		}
		Report.purchase.onRealPurchaseByCash(in_payItem, in_orderId, in_sdkJson, in_feeType, payType, in_buyNum,
				in_priceRmb);
	}

	/**
	 * Gold purchase: the callback decides whether the player has enough gold; there is no throttle
	 * or fee check, and a shortfall is reported as failure code 7.
	 */
	public final void payWithGold(String in_name, int in_num, double in_price, PayResultGold in_h) {
		if (in_h.hasEnoughGold()) {
			Report.item.onPurchaseItem(in_name, in_num, in_price);
			in_h.paySuccess();
		} else {
			in_h.payFail(mContext, 7);
		}
	}

	/**
	 * Default catalogue is empty: a null item makes every pay call an immediate success.
	 */
	public PayItem getPayItem(String in_payName) {
		return null;
	}

	/**
	 * Drawable resource id shown in the confirmation dialog for a pay point; the default is 0.
	 */
	public int getItemImageIds(String in_payName) {
		return 0;
	}

	protected abstract void doDestroy(Context in_context);
	public abstract PaySdkType getType();

	/**
	 * Called by subclasses on success; sends the same pair of reports as the fees-disabled path,
	 * with the same integer division of the price.
	 */
	protected final void onPaySuccess(String in_orderId, String in_payItem, int in_priceRMB) {
		Report.pay.onPaySuccess(in_orderId);
		Report.item.onPurchaseItem("RMB-" + in_payItem, 1, (in_priceRMB / 100));
	}

	protected void onActivityChanged(Activity in_d) {
	}

	protected abstract void doPay(String orderId, String payPoint, int payType, int payRmb, String payItem,
			String feeIndex, boolean needPauseGame, PayResult h);

	/**
	 * Points dialogs, toasts and reports at a new Activity without rebuilding the singleton.
	 */
	public void setContext(Activity in_d) {
		mContext = in_d;
	}

	/**
	 * Delegates back-end cleanup to the subclass; it does not clear the singleton the way destroy
	 * does.
	 */
	public void setDestroy(Context in_c) {
		doDestroy(in_c);
	}

	@SuppressLint("NewApi")
	protected void feeDialog(final String orderId, final String payPoint, final int payType, final int payRmb,
			final String payItem, final String feeIndex, final boolean needPauseGame, final PayResult handler) {
		// If a dialog is already open this returns without calling the handler, so the second
		// request never gets a callback.
		if (mFeeDialog != null && mFeeDialog.isShowing()) {
			return;
		}
		// Full-screen and not cancellable by back key or outside touch, so only its two buttons
		// can close it.
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext, R.style.fullscreen_dialog);
		mFeeDialog = dialog.create();
		mFeeDialog.setCanceledOnTouchOutside(false);
		mFeeDialog.setCancelable(false);
		mFeeDialog.show();
		Window window = mFeeDialog.getWindow();
		// The layout is set on the window after show(), replacing AlertDialog's default content.
		window.setContentView(R.layout.dialog_pay_pop);

		ImageView buyImageView = (ImageView) window.findViewById(R.id.buy_img);
		ImageButton store_positiveButton = (ImageButton) window.findViewById(R.id.store_positiveButton);
		ImageButton store_negativeButton = (ImageButton) window.findViewById(R.id.store_negativeButton);

		buyImageView.setBackgroundDrawable(mContext.getResources().getDrawable(getItemImageIds(payPoint)));

		// Cancel closes the dialog, resumes the game and reports failure code 4.
		store_negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setFeeDialogCanClose(true);

				Handler3D.resumeGame();
				handler.payFail(mContext, 4);
			}
		});

		store_positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends an analytics event named after the pay point; pay points not listed here
				// send none.
				if (payPoint.equals("Baozou")) {
					UMGameAgent.onEvent(mContext, "storm_2");
				} else if (payPoint.equals("EnchanceCar_1")) {
					UMGameAgent.onEvent(mContext, "porscheup_3");
				} else if (payPoint.equals("EnchanceCar_2")) {
					UMGameAgent.onEvent(mContext, "audiup_3");
				} else if (payPoint.equals("EnchanceCar_3")) {
					UMGameAgent.onEvent(mContext, "lamboup_3");
				} else if (payPoint.equals("EnchanceCar_4")) {
					UMGameAgent.onEvent(mContext, "bugattiup_3");
				} else if (payPoint.equals("Mine")) {
					UMGameAgent.onEvent(mContext, "bomb_2");
				} else if (payPoint.equals("Missile")) {
					UMGameAgent.onEvent(mContext, "shoot_2");
				} else if (payPoint.equals("SpeedUp")) {
					UMGameAgent.onEvent(mContext, "rush_2");
				} else if (payPoint.equals("GoldRaceTicket")) {
					UMGameAgent.onEvent(mContext, "goldtrack_2");
				} else if (payPoint.equals("AutoEatGold")) {
					UMGameAgent.onEvent(mContext, "magnets_2");
				} else if (payPoint.equals("DoublePrize")) {
					UMGameAgent.onEvent(mContext, "double_2");
				} else if (payPoint.equals("AddTime")) {
					UMGameAgent.onEvent(mContext, "time_2");
				} else if (payPoint.equals("AddSpeed")) {
					UMGameAgent.onEvent(mContext, "goldrush_2");
				} else if (payPoint.equals("Car_2")) {
					UMGameAgent.onEvent(mContext, "audi_2");
				} else if (payPoint.equals("Car_3")) {
					UMGameAgent.onEvent(mContext, "lambo_2");
				} else if (payPoint.equals("Car_4")) {
					UMGameAgent.onEvent(mContext, "bugatti_2");
				} else if (payPoint.equals("Gold")) {
					UMGameAgent.onEvent(mContext, "gold_2");
				}
				// With no network ("NONE") the dialog closes, the game resumes and failure code 8
				// is reported without calling doPay.
				String checkNetInfo = DeviceInfo.checkNetworkInfo(mContext);
				if ("NONE".equals(checkNetInfo)) {
					setFeeDialogCanClose(true);
					Handler3D.resumeGame();
					handler.payFail(mContext, 8);
				} else {
					setFeeDialogCanClose(true);

					// Both branches pass needPauseGame through unchanged.
					if (needPauseGame) {
						mInstance.doPay(orderId, payPoint, payType, payRmb, payItem, feeIndex, true, handler);
					} else {
						mInstance.doPay(orderId, payPoint, payType, payRmb, payItem, feeIndex, false, handler);
					}
				}
			}

		});
	}

	/**
	 * Closes the fee dialog; Dialog.dismiss only tears a dialog down while its private mShowing
	 * flag is true, so passing false keeps it on screen.
	 */
	protected void setFeeDialogCanClose(boolean isCanClose) {
		if (mFeeDialog != null) {
			// 通过反射修改Dialog内部的mShowing标志，控制dismiss是否真正关闭
			try {
				// getSuperclass of an AlertDialog is Dialog, where mShowing is declared; if the
				// lookup or the write fails, the stack trace is printed.
				Field f = mFeeDialog.getClass().getSuperclass().getDeclaredField("mShowing");
				f.setAccessible(true);
				f.set(mFeeDialog, isCanClose);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// dismiss is called even when the reflective write failed, in which case the dialog's
			// own showing state decides the result.
			mFeeDialog.dismiss();
		}
	}

}
