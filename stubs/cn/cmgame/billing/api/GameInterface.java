// Stand-in for the game-base billing SDK (cn.cmgame.billing.api.GameInterface). It reaches no
// network and charges nothing: every purchase is answered with result 2 (failed) on the main
// thread. Only a test's own call to setTestResult may change the answer.
package cn.cmgame.billing.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class GameInterface {

	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object obj);
	}

	private static int mResult = 2;

	/** For tests only: the result the following purchases are answered with (1 paid, 2 failed, 3 cancelled). */
	public static void setTestResult(int result) {
		mResult = result;
	}

	public static void initializeApp(Activity activity) {
	}

	public static void doBilling(Context context, boolean isUseSim, boolean isRepeated, final String billingIndex,
			String cpParam, final IPayCallback callback) {
		final int result = mResult;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onResult(result, billingIndex, null);
			}
		});
	}
}
