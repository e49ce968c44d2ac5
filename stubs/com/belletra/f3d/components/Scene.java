// Stand-in for the maker's 3D engine: a scene of the game, ticked by the engine loop.
package com.belletra.f3d.components;

import com.belletra.f3d.context.GameContext;

public abstract class Scene {
	public void onCreate(GameContext context) {
	}

	public abstract void onUpdate(long deltaMs);

	public void onMessage(int what, Object obj) {
	}

	public void onDestroy() {
	}
}
