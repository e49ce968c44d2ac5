package com.belletra.jsbc.play.goldrace;

import com.belletra.jsbc.play.NormalRace;
import com.belletra.jsbc.util.Handler3D;
import com.belletra.jsbc.view2d.game.GameViewManager;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.util.Util;

/**
 * Gold race (maps 50-52), on the plain race stand-in: a timed run with no rivals where the distance
 * driven turns into gold, plus a big gold once when GIVE_BIG_GOLD.
 */
public class GoldRace extends NormalRace {
	/**
	 * Cleared once the big gold is granted, so one setting pays out only once.
	 */
	public static boolean GIVE_BIG_GOLD = false;
	public static int PRIZE_MULIT = 1;

	static final long RACE_TIME = 30000;
	static final int GOLD_PER_UNIT = 5;
	static final int BIG_GOLD = 500000;

	/** kept over a restart: given once */
	private long mBigGold;

	public GoldRace(int mapId) {
		super(mapId, 0);
	}

	@Override
	public void onMessage(int what, Object obj) {
		// Only on the first start message. A restart finds GIVE_BIG_GOLD already false.
		if (what == Handler3D.MSG_START_RACE && !mStarted && GIVE_BIG_GOLD) {
			GIVE_BIG_GOLD = false;
			mBigGold = BIG_GOLD;
			PlayerInfo.mGoldGuide = false;
			// Saved at once, so the cleared gold guide persists even if the race is left early.
			Init.save(mActivity);
		}
		super.onMessage(what, obj);
	}

	@Override
	protected void step(long deltaMs) {
		GameViewManager gvm = GameViewManager.getInstance();
		// Shows the time left, counting down from 30 s and never below 0.
		gvm.updateHud(Math.max(0, RACE_TIME - mTime), (int) mSpeed);
		if (mTime >= RACE_TIME) {
			mFinished = true;
			// For example, 12000 units gives 60000 gold, plus 500000 if the big gold was granted.
			long gold = (long) (mDist * GOLD_PER_UNIT) + mBigGold;
			Util.updateMapTime(mMapId, System.currentTimeMillis());
			// The multiplied gold is capped by this map's last gold. For example, 60000 × 2 with a
			// last gold of 100000 gives 100000.
			gvm.showFinishGold(gold, Math.min(getLastGold(), gold * PRIZE_MULIT));
		}
	}

	private long getLastGold() {
		// Any map other than 50 and 51 uses the 52 record.
		switch (mMapId) {
		case 50:
			return PlayerInfo.mLastGetGoldNumRack50;
		case 51:
			return PlayerInfo.mLastGetGoldNumRack51;
		default:
			return PlayerInfo.mLastGetGoldNumRack52;
		}
	}
}
