package com.belletra.jsbc.components;

import com.belletra.f3d.components.Preloader;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.debug.WLog;

/**
 * Loading of the race. Loading lasts from load() until dismiss(), which the first frame calls.
 */
public class AppPreloader extends Preloader {
	/**
	 * Static, so the process has one flag. load sets it and dismiss clears it.
	 */
	private static boolean mLoding = false;

	@Override
	public void load(GameContext context) {
		mLoding = true;
		WLog.d("preloader: load");
	}

	public static boolean isLoding() {
		return mLoding;
	}

	public static void dismiss() {
		WLog.d("preloader: dismiss");
		mLoding = false;
	}
}
