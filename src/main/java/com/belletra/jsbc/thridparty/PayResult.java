/*
 * Base class for payment callbacks. Subclasses act on success. payFail logs the reason code and,
 * given a context, shows a short toast picked by that code.
 */
package com.belletra.jsbc.thridparty;

import android.content.Context;
import android.widget.Toast;

import com.belletra.f3d.debug.WLog;

/**
 * 计费结果回调
 */
public abstract class PayResult {

	public enum Result {
		SUCCESS, FAILED, CANCEL
	}

	public static class PayResultInfo {
		public Result result;
		public String orginResult;
	}

	public abstract void paySuccess();

	/**
	 * reason: 2 failed, 4 cancelled, 7 not enough gold, 8 no network
	 */
	public void payFail(Context context, int reason) {
		WLog.d("pay fail, reason: " + reason);
		String text;
		// Codes other than 4, 7 and 8, including 2, get the generic failure text.
		switch (reason) {
		case 4:
			text = "已取消购买";
			break;
		case 7:
			text = "金币不足";
			break;
		case 8:
			text = "网络未连接";
			break;
		default:
			text = "计费失败";
			break;
		}
		// With a null context the failure is only logged.
		if (context != null) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}
}
