/*
 * Static front for statistics. init binds umeng once per application context, and that context
 * doubles as the on switch for getContext and isUmeng. The nested reporters call UMGameAgent when
 * it is on and otherwise only log. Base sends session calls only for screens that are not a
 * BaseActivity.
 */
package com.belletra.jsbc.thridparty.report;

import android.app.Activity;
import android.content.Context;

import com.belletra.f3d.debug.WLog;
import com.belletra.jsbc.main.BaseActivity;
import com.umeng.analytics.game.UMGameAgent;

/**
 * 统计报告: 选用友盟(UMENG)时转给UMGameAgent, 友盟没有对应接口的只写日志.
 * BaseActivity自己报给友盟的会话(onResume/onPause)这里不再重复.
 */
public class Report {
	public static final String SDK_UMENG = "UMENG";

	/**
	 * Set only by init; while it is null, every reporter only logs.
	 */
	private static Context mContext;

	/**
	 * Created when the class loads. Pay keeps the pending order; the others keep no state.
	 */
	public static final Base base = new Base();
	public static final Account account = new Account();
	public static final Pay pay = new Pay();
	public static final Item item = new Item();
	public static final Mission mission = new Mission();
	public static final Event event = new Event();
	public static final Purchase purchase = new Purchase();

	public static void init(Activity activity, String sdk, String appId, String partnerId) {
		// 每个界面都会调用; 同一个应用只初始化一次
		Context app = activity.getApplicationContext();
		// The application context is the same on every screen, so later calls skip this. A sdk
		// other than UMENG never sets the context.
		if (app != mContext && SDK_UMENG.equals(sdk)) {
			WLog.d("report init, sdk: " + sdk + ", appId: " + appId + ", partnerId: " + partnerId);
			UMGameAgent.init(activity);
			mContext = app;
		}
	}

	/** the application context when reports go to umeng, else null */
	public static Context getContext() {
		return mContext;
	}

	/**
	 * Package-private so Event and Pay share the same switch.
	 */
	static boolean isUmeng() {
		return mContext != null;
	}

	public static class Base {
		// BaseActivity报告友盟的onResume/onPause, 其它界面(比赛)由这里报告
		public void onResume(Activity activity) {
			WLog.d("report resume: " + activity.getClass().getSimpleName());
			if (isUmeng() && !(activity instanceof BaseActivity)) {
				UMGameAgent.onResume(activity);
			}
		}

		public void onPause(Activity activity) {
			WLog.d("report pause: " + activity.getClass().getSimpleName());
			if (isUmeng() && !(activity instanceof BaseActivity)) {
				UMGameAgent.onPause(activity);
			}
		}
	}

	public static class Account {
		public void register(Activity activity) {
			WLog.d("report account: " + activity.getClass().getSimpleName());
		}

		/**
		 * Level goes either to umeng or to the log, never both.
		 */
		public void setLv(int lv) {
			if (isUmeng()) {
				UMGameAgent.setPlayerLevel(lv);
			} else {
				WLog.d("report level: " + lv);
			}
		}
	}

	public static class Item {
		public void onPurchaseItem(String name, int num, double price) {
			if (isUmeng()) {
				UMGameAgent.buy(name, num, price);
			} else {
				WLog.d("report buy: " + name + " x" + num + ", price: " + price);
			}
		}

		public void onUseItem(String name, int num) {
			if (isUmeng()) {
				// Use is reported with a price of 0.
				UMGameAgent.use(name, num, 0);
			} else {
				WLog.d("report use: " + name + " x" + num);
			}
		}
	}

	public static class Mission {
		public void onBegin(String name) {
			if (isUmeng()) {
				UMGameAgent.startLevel(name);
			} else {
				WLog.d("report mission begin: " + name);
			}
		}

		public void onCompleted(String name) {
			if (isUmeng()) {
				UMGameAgent.finishLevel(name);
			} else {
				WLog.d("report mission completed: " + name);
			}
		}

		public void onFailed(String name, String reason) {
			// Failures are always logged. Umeng gets only the name, not the reason.
			WLog.d("report mission failed: " + name + ", " + reason);
			if (isUmeng()) {
				UMGameAgent.failLevel(name);
			}
		}
	}

	public static class Purchase {
		// 友盟的付费已由Report.pay.onPaySuccess报告, 这里只写日志
		public void onRealPurchaseByCash(String payItem, String orderId, String sdkJson, String feeType,
				String payType, int buyNum, double priceRmb) {
			// Log only, whatever the sdk.
			WLog.d("report purchase: " + payItem + ", order: " + orderId + ", result: " + sdkJson + "/" + feeType
					+ ", " + payType + ", num: " + buyNum + ", rmb: " + priceRmb);
		}
	}
}
