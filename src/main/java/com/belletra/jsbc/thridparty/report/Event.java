/*
 * Builds event parameter maps and sends events. Each event is logged, and it is forwarded to umeng
 * once Report has a context.
 */
package com.belletra.jsbc.thridparty.report;

import android.content.Context;

import com.belletra.f3d.debug.WLog;
import com.umeng.analytics.game.UMGameAgent;

import java.util.HashMap;
import java.util.Map;

public class Event {

	/** 开始一个事件的参数表 */
	public static Map<String, Object> create(String key, Object value) {
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put(key, value);
		return parameters;
	}

	public void onEvent(Context context, String id, Map<String, Object> parameters) {
		WLog.d("report event: " + id + " " + parameters);
		if (context != null && Report.isUmeng()) {
			Map<String, String> map = new HashMap<String, String>();
			// UMGameAgent takes string values, so each value passes through String.valueOf; a null
			// value becomes "null".
			for (Map.Entry<String, Object> e : parameters.entrySet()) {
				map.put(e.getKey(), String.valueOf(e.getValue()));
			}
			UMGameAgent.onEvent(context, id, map);
		}
	}
}
