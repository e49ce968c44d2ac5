// Stand-in for the maker's 3D engine: builds games and finds a running game's handler by name.
package com.belletra.f3d.framework;

import android.opengl.GLSurfaceView;

import com.belletra.f3d.context.GameContext;

import java.util.HashMap;
import java.util.Map;

public class GameFactory {
	private static final Map<String, Game> mGames = new HashMap<String, Game>();

	/** The view gets no renderer: nothing is drawn. */
	static Game createGame(GameActivity activity, String name) {
		GameContext context = new GameContext(activity, activity.getGameConfig());
		GameHandler handler = new GameHandler(activity, context,
				activity.getSceneFactory(), activity.getSceneSwitcher());
		Game game = new Game(new GLSurfaceView(activity), context, handler);
		mGames.put(name, game);
		return game;
	}

	static void removeGame(String name, Game game) {
		if (mGames.get(name) == game) {
			mGames.remove(name);
		}
	}

	public static GameHandler getGameHandler(String gameName) {
		Game game = mGames.get(gameName);
		return game == null ? null : game.getGameHandler();
	}
}
