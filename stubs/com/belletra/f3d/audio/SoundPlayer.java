// Stand-in for the maker's 3D engine: sound effects over SoundPool, each loaded on first use.
package com.belletra.f3d.audio;

import android.content.Context;
import android.media.SoundPool;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class SoundPlayer {
	private static SoundPlayer mInstance;
	private Context mContext;
	private SoundPool mPool = new SoundPool.Builder().setMaxStreams(8).build();
	private Map<Integer, Integer> mSounds = new HashMap<Integer, Integer>();

	private SoundPlayer(Context context) {
		mContext = context.getApplicationContext();
	}

	public static void createSingleton(Context context) {
		if (mInstance == null) {
			mInstance = new SoundPlayer(context);
		}
	}

	public static SoundPlayer getSingleton() {
		return mInstance;
	}

	public void playSound(int resId) {
		playSound(resId, false);
	}

	public void playSound(int resId, boolean loop) {
		Integer id = mSounds.get(resId);
		if (id == null) {
			try {
				id = mPool.load(mContext, resId, 1);
			} catch (RuntimeException e) {
				Log.w("SoundPlayer", "cannot load " + resId, e);
				return;
			}
			mSounds.put(resId, id);
		}
		mPool.play(id, 1f, 1f, 1, loop ? -1 : 0, 1f);
	}
}
