// Stand-in for the maker's 3D engine: makes the scene the game runs.
package com.belletra.f3d.components;

import com.belletra.f3d.context.GameContext;

public interface SceneFactory {
	Scene createScene(GameContext context);
}
