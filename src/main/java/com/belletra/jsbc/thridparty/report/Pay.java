/*
 * Reports payments. onPayRequest keeps the latest order's price and gold. onPaySuccess reports to
 * umeng only when the order id matches, then forgets the order. createOrderId builds the ids.
 */
package com.belletra.jsbc.thridparty.report;

import com.belletra.f3d.debug.WLog;
import com.umeng.analytics.game.UMGameAgent;

public class Pay {
	// 友盟的支付渠道: 5 移动通信; 奖励来源: 1 系统奖励
	private static final int UMENG_PAY_SOURCE = 5;
	private static final int UMENG_BONUS_TRIGGER = 1;

	/**
	 * Only changed inside synchronized createOrderId. Together with the time, it keeps ids apart
	 * within the same millisecond.
	 */
	private static int mOrderCount = 0;

	// 最近一次计费请求 (一次只有一个计费在进行)
	private String mOrderId;
	private int mPriceRmb;
	private int mGiveGold;

	public static synchronized String createOrderId(String payId) {
		mOrderCount++;
		// Form is payId-millis-count; for example, the third order ends in "-3".
		return payId + "-" + System.currentTimeMillis() + "-" + mOrderCount;
	}

	public void onPayRequest(String orderId, String name, int priceRmb, String currency, int giveGold,
			String sdkType) {
		WLog.d("report pay request: " + orderId + ", " + name + ", " + priceRmb + " " + currency + ", gold: "
				+ giveGold + ", " + sdkType);
		// A new request overwrites the pending one.
		mOrderId = orderId;
		mPriceRmb = priceRmb;
		mGiveGold = giveGold;
	}

	public void onPaySuccess(String orderId) {
		WLog.d("report pay success: " + orderId);
		if (orderId.equals(mOrderId) && Report.isUmeng()) {
			// The price is divided by 100, so 600 is reported as 6.0.
			UMGameAgent.pay(mPriceRmb / 100.0, mGiveGold, UMENG_PAY_SOURCE);
		}
		// Cleared after any success, so a repeated success for the same order is not counted
		// twice.
		mOrderId = null;
	}

	public void onReward(long gold, String reason) {
		WLog.d("report reward: " + gold + ", " + reason);
		if (Report.isUmeng()) {
			UMGameAgent.bonus(gold, UMENG_BONUS_TRIGGER);
		}
	}
}
