// Stand-in for the maker's 3D engine: what a running game holds (activity, controller, config, scene).
package com.belletra.f3d.context;

import android.app.Activity;

import com.belletra.f3d.components.Scene;
import com.belletra.f3d.config.GameConfig;

public class GameContext {
	private Activity mActivity;
	private GameConfig mConfig;
	private GameController mController;
	private Scene mCurrentScene;

	public GameContext(Activity activity, GameConfig config) {
		mActivity = activity;
		mConfig = config;
		mController = new GameController(this);
	}

	public Activity getActivity() {
		return mActivity;
	}

	public GameController getGameController() {
		return mController;
	}

	public GameConfig getConfig() {
		return mConfig;
	}

	public Scene getCurrentScene() {
		return mCurrentScene;
	}

	public void setCurrentScene(Scene scene) {
		mCurrentScene = scene;
	}
}
