// Stand-in for the maker's 3D engine: the main-thread handler. Each message goes to handleMessage of
// the GameActivity in front; it is dropped when none is.
package com.belletra.f3d.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belletra.f3d.framework.GameActivity;

public class WooUtils {
	public static final Handler mainThreadHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			GameActivity.deliverToFront(msg);
		}
	};
}
