/*
 * Handles uncaught exceptions. It logs the thread name and stack trace, then reports a crash event
 * carrying the exception text and the thread name.
 */
package com.belletra.jsbc.main;

import android.util.Log;

import com.belletra.f3d.debug.ExceptionHandler;
import com.belletra.f3d.debug.WLog;
import com.belletra.jsbc.thridparty.report.Event;
import com.belletra.jsbc.thridparty.report.Report;

import java.util.Map;

/**
 * 未捕获异常的回调: 报告并记录日志, 之后由ExceptionHandler交给原来的处理者
 */
public class UncaughtExceptionCallBack implements ExceptionHandler.CallBack {

	@Override
	public void onUncaughtException(Thread thread, Throwable ex) {
		WLog.d("uncaught exception in thread " + thread.getName() + ": " + Log.getStackTraceString(ex));
		Map<String, Object> parameters = Event.create("异常", ex.toString());
		parameters.put("线程", thread.getName());
		// Before Report.init gives a context, Event only logs this event.
		Report.event.onEvent(Report.getContext(), "崩溃", parameters);
	}
}
