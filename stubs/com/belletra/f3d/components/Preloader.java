// Stand-in for the maker's 3D engine: loads what a game needs before its first scene.
package com.belletra.f3d.components;

import com.belletra.f3d.context.GameContext;

public abstract class Preloader {
	public abstract void load(GameContext context);
}
