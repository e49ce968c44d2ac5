// Stand-in for the maker's 3D engine: debug log over android.util.Log.
package com.belletra.f3d.debug;

import android.util.Log;

public class WLog {
	private static final String TAG = "WLog";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void d2(String msg) {
		Log.d(TAG, msg);
	}
}
