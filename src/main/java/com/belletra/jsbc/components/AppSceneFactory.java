package com.belletra.jsbc.components;

import com.belletra.f3d.components.Scene;
import com.belletra.f3d.components.SceneFactory;
import com.belletra.f3d.context.GameContext;
import com.belletra.jsbc.play.RaceManager;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;

/**
 * The scene of a race is the race for the chosen track.
 */
public class AppSceneFactory implements SceneFactory {
	/**
	 * The map id is read when the engine builds the scene, so PlayerInfo.MAP_ID must be set before
	 * the race starts. RaceManager keeps the new race as the current one.
	 */
	@Override
	public Scene createScene(GameContext context) {
		return RaceManager.createRace(PlayerInfo.MAP_ID);
	}
}
