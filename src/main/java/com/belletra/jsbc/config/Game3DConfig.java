package com.belletra.jsbc.config;

import com.belletra.f3d.config.GameConfig;

/**
 * 3D game settings of the race; the engine's defaults (frame interval) are used.
 */
public class Game3DConfig extends GameConfig {
}
