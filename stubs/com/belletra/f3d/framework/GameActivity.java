// Stand-in for the maker's 3D engine: the activity that hosts a game. startGame() builds it, hands
// its view (no renderer) to the subclass, preloads, makes the first scene and starts the loop.
package com.belletra.f3d.framework;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Message;
import android.view.WindowManager;

import com.belletra.f3d.components.Preloader;
import com.belletra.f3d.components.SceneFactory;
import com.belletra.f3d.components.SceneSwitcher;
import com.belletra.f3d.config.GameConfig;

public abstract class GameActivity extends Activity {
	private static GameActivity mFront;
	private Game mGame;

	protected abstract GameConfig getGameConfig();

	protected abstract String getGameName();

	protected abstract Preloader getGamePreloader();

	protected abstract SceneFactory getSceneFactory();

	protected abstract SceneSwitcher getSceneSwitcher();

	protected abstract void handleMessage(Message msg);

	protected abstract boolean isFullScreen();

	protected abstract void onAttachGameView(GLSurfaceView gameView);

	protected abstract void onGamePause();

	protected abstract void onGameResume();

	protected abstract void onGameDestroy();

	public void onDrawFirstFrame() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isFullScreen()) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	protected void startGame() {
		mGame = GameFactory.createGame(this, getGameName());
		onAttachGameView(mGame.getView());
		getGamePreloader().load(mGame.getGameContext());
		mGame.getGameHandler().newScene();
		mGame.getGameContext().getGameController().start();
		onDrawFirstFrame();
	}

	public Game getGame() {
		return mGame;
	}

	/** Gives msg to the GameActivity in front (resumed, not finishing); drops it when none is. */
	public static void deliverToFront(Message msg) {
		if (mFront != null && !mFront.isFinishing()) {
			mFront.handleMessage(msg);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mFront = this;
		onGameResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		onGamePause();
		if (mFront == this) {
			mFront = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		onGameDestroy();
		if (mGame != null) {
			GameFactory.removeGame(getGameName(), mGame);
		}
	}
}
