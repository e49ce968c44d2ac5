package com.belletra.jsbc.play;

import com.belletra.f3d.debug.WLog;
import com.belletra.jsbc.play.goldrace.GoldRace;
import com.belletra.jsbc.view2d.util.Util;

/**
 * Holds the current race: a gold race for maps 50-52, else a normal race.
 */
public class RaceManager {
	/**
	 * Holds only the latest race. createRace replaces it.
	 */
	private static NormalRace mCurrentRace;

	public static NormalRace createRace(int mapId) {
		WLog.d("create race for map " + mapId);
		if (Util.isGoldRace(mapId)) {
			// GoldRace is a NormalRace with no rivals.
			mCurrentRace = new GoldRace(mapId);
		} else {
			mCurrentRace = new NormalRace(mapId, NormalRace.RIVALS);
		}
		return mCurrentRace;
	}

	public static void destroyCurrentRace() {
		WLog.d("destroy current race");
		// Only drops the reference; the race itself is not stopped here.
		mCurrentRace = null;
	}
}
