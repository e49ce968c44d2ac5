// Stand-in for the maker's 3D engine: one game (its view, context and handler).
package com.belletra.f3d.framework;

import android.opengl.GLSurfaceView;

import com.belletra.f3d.context.GameContext;

public class Game {
	private GLSurfaceView mView;
	private GameContext mContext;
	private GameHandler mHandler;

	Game(GLSurfaceView view, GameContext context, GameHandler handler) {
		mView = view;
		mContext = context;
		mHandler = handler;
	}

	public GLSurfaceView getView() {
		return mView;
	}

	public GameContext getGameContext() {
		return mContext;
	}

	public GameHandler getGameHandler() {
		return mHandler;
	}
}
