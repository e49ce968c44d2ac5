// Stand-in for the maker's 3D engine: the game loop. While RUNNING a Handler on the main looper
// calls the current scene's onUpdate every frame interval; paused time is not counted. Nothing is drawn.
package com.belletra.f3d.context;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.belletra.f3d.components.Scene;

public class GameController {
	public enum GameState {
		RUNNING, PAUSE, DESTROYED
	}

	public interface DestroyListener {
		void onDestroy();
	}

	private final GameContext mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private GameState mState = GameState.RUNNING;
	private long mLastTick;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			if (mState != GameState.RUNNING) {
				return;
			}
			long now = SystemClock.uptimeMillis();
			long delta = now - mLastTick;
			mLastTick = now;
			Scene scene = mContext.getCurrentScene();
			if (scene != null) {
				scene.onUpdate(delta);
			}
			if (mState == GameState.RUNNING) {
				mHandler.postDelayed(this, mContext.getConfig().getFrameIntervalMs());
			}
		}
	};

	public GameController(GameContext context) {
		mContext = context;
	}

	public GameState getGameState() {
		return mState;
	}

	/** Starts ticking (used by the engine once the first scene exists). */
	public void start() {
		mState = GameState.RUNNING;
		startTick();
	}

	public void pauseGameInMainThread() {
		runInMainThread(new Runnable() {
			@Override
			public void run() {
				if (mState == GameState.RUNNING) {
					mState = GameState.PAUSE;
					mHandler.removeCallbacks(mTick);
				}
			}
		});
	}

	public void resumeGameInMainThread() {
		runInMainThread(new Runnable() {
			@Override
			public void run() {
				if (mState == GameState.PAUSE) {
					mState = GameState.RUNNING;
					startTick();
				}
			}
		});
	}

	/** Nothing is rendered, so there is no drawing to resume. */
	public void resumeGameRender() {
	}

	public void destroyInMainThread(final DestroyListener l) {
		runInMainThread(new Runnable() {
			@Override
			public void run() {
				mState = GameState.DESTROYED;
				mHandler.removeCallbacks(mTick);
				Scene scene = mContext.getCurrentScene();
				if (scene != null) {
					scene.onDestroy();
				}
				mContext.setCurrentScene(null);
				if (l != null) {
					l.onDestroy();
				}
			}
		});
	}

	private void startTick() {
		mLastTick = SystemClock.uptimeMillis();
		mHandler.removeCallbacks(mTick);
		mHandler.postDelayed(mTick, mContext.getConfig().getFrameIntervalMs());
	}

	private void runInMainThread(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			mHandler.post(r);
		}
	}
}
