// Stand-in for the maker's 3D engine: hands messages from any thread to the current scene on the
// main thread, and starts the scene over.
package com.belletra.f3d.framework;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belletra.f3d.components.Scene;
import com.belletra.f3d.components.SceneFactory;
import com.belletra.f3d.components.SceneSwitcher;
import com.belletra.f3d.context.GameContext;

public class GameHandler extends Handler {
	private GameActivity mActivity;
	private GameContext mContext;
	private SceneFactory mFactory;
	private SceneSwitcher mSwitcher;

	GameHandler(GameActivity activity, GameContext context, SceneFactory factory, SceneSwitcher switcher) {
		super(Looper.getMainLooper());
		mActivity = activity;
		mContext = context;
		mFactory = factory;
		mSwitcher = switcher;
	}

	public void sendMessage(int what, Object obj) {
		sendMessage(obtainMessage(what, obj));
	}

	@Override
	public void handleMessage(Message msg) {
		Scene scene = mContext.getCurrentScene();
		if (scene != null) {
			scene.onMessage(msg.what, msg.obj);
		}
	}

	public void restartCurrentScene() {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				newScene();
				mActivity.onDrawFirstFrame();
			}
		};
		if (Looper.myLooper() == getLooper()) {
			r.run();
		} else {
			post(r);
		}
	}

	/** Ends the current scene (if any) and makes the factory's new one current. */
	void newScene() {
		Scene old = mContext.getCurrentScene();
		if (old != null) {
			old.onDestroy();
		}
		Scene scene = mFactory.createScene(mContext);
		mSwitcher.onSwitch(mContext, old, scene);
		mContext.setCurrentScene(scene);
		scene.onCreate(mContext);
	}
}
