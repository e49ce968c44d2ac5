package com.belletra.jsbc.components;

import com.belletra.f3d.components.Scene;
import com.belletra.f3d.components.SceneSwitcher;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.debug.WLog;

/**
 * Plain switch: the engine makes the new scene current; nothing is kept here.
 */
public class AppSceneSwitcher implements SceneSwitcher {
	@Override
	public void onSwitch(GameContext context, Scene oldScene, Scene newScene) {
		// Only logs. Neither scene is released or kept here.
		WLog.d("switch scene: " + oldScene + " -> " + newScene);
	}
}
