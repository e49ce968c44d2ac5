// Stand-in for the maker's 3D engine: settings of a game (the loop's frame interval).
package com.belletra.f3d.config;

public class GameConfig {
	public int getFrameIntervalMs() {
		return 33;
	}
}
