// Stand-in for the maker's 3D engine: debug checks, logged over android.util.Log.
package com.belletra.f3d.debug;

import android.util.Log;

public class Debug {
	public static void assertNotNull(Object o) {
		if (o == null) {
			Log.e("Debug", "assertNotNull failed");
			throw new NullPointerException("assertNotNull failed");
		}
	}
}
