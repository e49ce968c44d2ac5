// Stand-in for the maker's 3D engine: background music over MediaPlayer, one track at a time.
package com.belletra.f3d.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

public class AudioPlayer {
	private static AudioPlayer mInstance;
	private Context mContext;
	private MediaPlayer mPlayer;

	private AudioPlayer(Context context) {
		mContext = context.getApplicationContext();
	}

	public static void createSingleton(Context context) {
		if (mInstance == null) {
			mInstance = new AudioPlayer(context);
		}
	}

	public static AudioPlayer getSingleton() {
		return mInstance;
	}

	public void play(int resId, boolean loop) {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		try {
			mPlayer = MediaPlayer.create(mContext, resId);
		} catch (RuntimeException e) {
			Log.w("AudioPlayer", "cannot open " + resId, e);
		}
		if (mPlayer != null) {
			mPlayer.setLooping(loop);
			mPlayer.start();
		}
	}

	public void start() {
		if (mPlayer != null && !mPlayer.isPlaying()) {
			mPlayer.start();
		}
	}

	public void pause() {
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
		}
	}

	public boolean isPlaying() {
		return mPlayer != null && mPlayer.isPlaying();
	}
}
