// Stand-in for the maker's 3D engine: crash handler. Calls the callback, then the handler that was
// the default before it.
package com.belletra.f3d.debug;

import android.content.Context;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
	public interface CallBack {
		void onUncaughtException(Thread thread, Throwable ex);
	}

	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private CallBack mCallBack;

	public ExceptionHandler(Context context) {
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	public void setCallBack(CallBack callBack) {
		mCallBack = callBack;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (mCallBack != null) {
			mCallBack.onUncaughtException(thread, ex);
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
