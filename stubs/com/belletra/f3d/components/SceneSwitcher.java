// Stand-in for the maker's 3D engine: told when the engine changes scenes.
package com.belletra.f3d.components;

import com.belletra.f3d.context.GameContext;

public interface SceneSwitcher {
	void onSwitch(GameContext context, Scene oldScene, Scene newScene);
}
