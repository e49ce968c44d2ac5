// Stand-in for the maker's 3D engine: tagged debug log over android.util.Log.
package com.belletra.f3d.debug;

import android.util.Log;

public class ZLog {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
