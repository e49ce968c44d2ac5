/*
 * Runs the race simulation from engine callbacks. onCreate resets to the start line. onMessage
 * takes start, item use, control-mode switch and restart. onUpdate does nothing until started,
 * then advances the player's speed and distance and calls step for rivals, item boxes, laps, HUD
 * and finish. step reaches GameViewManager.getInstance() without a null check, so the overlay
 * singleton must exist before the race runs.
 */
package com.belletra.jsbc.play;

import android.app.Activity;

import com.belletra.f3d.components.Scene;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.debug.WLog;
import com.belletra.jsbc.car.CarData;
import com.belletra.jsbc.item.Item;
import com.belletra.jsbc.main.RaceActivity;
import com.belletra.jsbc.util.Handler3D;
import com.belletra.jsbc.view2d.game.GameViewManager;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.util.Util;

import java.util.Random;

/**
 * Plain stand-in for the 3D race: the player's car and six rivals move along a track of a few laps,
 * distances in track units, speeds in units per second. Nothing is drawn; the HUD shows the state.
 */
public class NormalRace extends Scene {
	private static final int LAPS = 3;
	/**
	 * The finish line is at LAPS * LAP_LENGTH = 60000 units.
	 */
	private static final int LAP_LENGTH = 20000;
	/**
	 * Package-visible so RaceManager can size a normal race.
	 */
	static final int RIVALS = 6;
	/**
	 * Both in ms: a speed-up raises the cap 1.5x for 3000 ms, and a hit slows a rival to 20% for
	 * 2000 ms.
	 */
	private static final long SPEED_UP_TIME = 3000;
	private static final long HIT_TIME = 2000;
	/**
	 * Each item box picks one of these with equal chance.
	 */
	private static final String[] RANDOM_ITEMS = { Item.SpeedUp.type, Item.Missile.type, Item.Mine.type };

	protected Activity mActivity;
	protected int mMapId;
	protected boolean mStarted;
	protected boolean mFinished;
	/** race time in ms */
	protected long mTime;
	/**
	 * Total distance over the whole race, not per lap.
	 */
	protected float mDist;
	protected float mSpeed;
	private float mTopSpeed;
	private float mAcc;
	/**
	 * Counts down by frame time and can go below zero; the > 0 checks treat that as off.
	 */
	private long mSpeedUpLeft;
	private float[] mRivalDist;
	private float[] mRivalSpeed;
	private long[] mRivalHitLeft;
	private int mLap;
	/**
	 * Boxes come every half lap: 10000, 20000, 30000 and so on.
	 */
	private int mNextBox;
	private int mOperationMode;
	private Random mRandom = new Random();

	/**
	 * rivals sets the array lengths. With 0 there are no rivals and getPlace always gives 1.
	 */
	public NormalRace(int mapId, int rivals) {
		mMapId = mapId;
		mRivalDist = new float[rivals];
		mRivalSpeed = new float[rivals];
		mRivalHitLeft = new long[rivals];
	}

	@Override
	public void onCreate(GameContext context) {
		mActivity = context.getActivity();
		reset();
	}

	/** To the start line; the race waits for MSG_START_RACE. */
	protected void reset() {
		// CAR_ID is used as a list index into ALL_CAR, so it must be in range.
		CarData car = Init.ALL_CAR.get(PlayerInfo.CAR_ID);
		// For example, max_speed 5 gives 600 units/s, or 660 when enhanced.
		mTopSpeed = 400 + 40 * car.getMax_speed();
		if (CarData.isEnchanced(PlayerInfo.CAR_ID)) {
			mTopSpeed *= 1.1f;
		}
		// acceleration 4 gives 300 units/s per second, so reaching 600 takes about 2 s.
		mAcc = 100 + 50 * car.getAcceleration();
		int track = Util.mapIDToIndex(mMapId);
		for (int i = 0; i < mRivalDist.length; i++) {
			mRivalDist[i] = 0;
			// Speed rises with track index and rival slot: track index 0 gives 520, 540 and so on
			// up to 620 for six rivals.
			mRivalSpeed[i] = 520 + 15 * track + 20 * i;
			mRivalHitLeft[i] = 0;
		}
		mStarted = false;
		mFinished = false;
		mTime = 0;
		mDist = 0;
		mSpeed = 0;
		mSpeedUpLeft = 0;
		mLap = 1;
		// The first box sits at half a lap.
		mNextBox = LAP_LENGTH / 2;
		mOperationMode = PlayerInfo.OperationMode;
	}

	@Override
	public void onMessage(int what, Object obj) {
		switch (what) {
		// Only sets the flag; onUpdate starts moving things from the next frame.
		case Handler3D.MSG_START_RACE:
			mStarted = true;
			break;
		case Handler3D.MSG_USE_ITEM:
			// Item use is ignored before the start and after the finish.
			if (mStarted && !mFinished) {
				useItem((String) obj);
			}
			break;
		case Handler3D.MSG_SWITCH_OPERATION_MODE:
			mOperationMode = (Integer) obj;
			break;
		case RaceActivity.MSG_RESTART_GAME:
			// Goes back to the start line and waits for MSG_START_RACE again.
			reset();
			break;
		default:
			break;
		}
	}

	@Override
	public void onUpdate(long deltaMs) {
		if (!mStarted || mFinished) {
			return;
		}
		// mTime counts only running time, in ms.
		mTime += deltaMs;
		float top = mTopSpeed;
		if (mSpeedUpLeft > 0) {
			// A speed-up lifts only the cap; speed still climbs at mAcc.
			top *= 1.5f;
			mSpeedUpLeft -= deltaMs;
		}
		// For example, mAcc 300 over a 16 ms frame adds 4.8 units/s, capped at top.
		mSpeed = Math.min(top, mSpeed + mAcc * deltaMs / 1000);
		// Distance uses the speed after this frame's acceleration.
		mDist += mSpeed * deltaMs / 1000;
		step(deltaMs);
	}

	/** Rivals, item boxes, laps, HUD and the finish. */
	protected void step(long deltaMs) {
		for (int i = 0; i < mRivalDist.length; i++) {
			float speed = mRivalSpeed[i];
			// A hit rival moves at 20% speed until its timer runs out.
			if (mRivalHitLeft[i] > 0) {
				speed *= 0.2f;
				mRivalHitLeft[i] -= deltaMs;
			}
			mRivalDist[i] += speed * deltaMs / 1000;
		}
		GameViewManager gvm = GameViewManager.getInstance();
		// At most one box per frame; if distance passed two boxes, the second comes on the next
		// frame.
		if (mDist >= mNextBox) {
			mNextBox += LAP_LENGTH / 2;
			gvm.initRandomItem(RANDOM_ITEMS[mRandom.nextInt(RANDOM_ITEMS.length)]);
		}
		// Gives lap 1 below 20000, lap 2 below 40000, and caps at 3 so distance past 60000 stays
		// on lap 3.
		int lap = Math.min(LAPS, 1 + (int) (mDist / LAP_LENGTH));
		if (lap != mLap) {
			mLap = lap;
			// The last-lap notice shows once, on entering lap 3.
			if (lap == LAPS) {
				gvm.showLastNotice();
			}
		}
		gvm.updateHud(mTime, (int) mSpeed);
		gvm.updateLapAndPlace(mLap, LAPS, getPlace());
		if (mDist >= LAPS * LAP_LENGTH) {
			// Setting mFinished stops onUpdate, so the finish screen appears only once.
			mFinished = true;
			WLog.d("race finished, place " + getPlace() + " time " + mTime);
			gvm.showFinishNormal(getPlace(), mTime);
		}
	}

	/**
	 * Place is 1 plus the rivals strictly ahead, so a tie counts in the player's favour. Two
	 * rivals ahead gives place 3.
	 */
	int getPlace() {
		int place = 1;
		for (float d : mRivalDist) {
			if (d > mDist) {
				place++;
			}
		}
		return place;
	}

	private void useItem(String name) {
		// Other names, such as "Baozou", match no branch and do nothing.
		if (Item.SpeedUp.type.equals(name)) {
			mSpeedUpLeft = SPEED_UP_TIME;
		} else if (Item.Missile.type.equals(name)) {
			// The missile aims at the nearest rival ahead and the mine at the nearest one behind,
			// each within the item's MAX_ATTACK_RANGE.
			hit(nearestRival(true, Item.Missile.MAX_ATTACK_RANGE), true);
		} else if (Item.Mine.type.equals(name)) {
			hit(nearestRival(false, Item.Mine.MAX_ATTACK_RANGE), false);
		}
	}

	/** The nearest rival ahead (or behind) within range, -1 if none. */
	private int nearestRival(boolean ahead, int range) {
		int nearest = -1;
		// Starting best at range keeps only gaps up to range. A gap of 0 never counts.
		float best = range;
		for (int i = 0; i < mRivalDist.length; i++) {
			float gap = ahead ? mRivalDist[i] - mDist : mDist - mRivalDist[i];
			if (gap > 0 && gap <= best) {
				nearest = i;
				best = gap;
			}
		}
		return nearest;
	}

	private void hit(int rival, boolean missile) {
		// nearestRival returns -1 when no rival is in range; then nothing is hit and no effect
		// shows.
		if (rival >= 0) {
			// A second hit resets the timer to HIT_TIME rather than adding to it.
			mRivalHitLeft[rival] = HIT_TIME;
			GameViewManager.getInstance().showHit(missile);
		}
	}
}
