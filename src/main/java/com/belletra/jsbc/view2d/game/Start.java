/*
 * Draws the pre-race countdown on a translucent SurfaceView kept above other surfaces: four
 * images, each held for about one second, with a sound as each one appears. surfaceCreated starts
 * the countdown thread once, and later surface recreations only redraw the current image. The
 * thread blocks while RaceActivity is paused. At the end it posts to the UI thread to hide the
 * view, start the race, enable touch and start Baozou mode.
 */
package com.belletra.jsbc.view2d.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.leyi.bzmvcs.R;
import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.debug.ZLog;
import com.belletra.f3d.util.ThreadUtils;
import com.belletra.jsbc.main.RaceActivity;
import com.belletra.jsbc.util.Handler3D;

public class Start extends SurfaceView implements SurfaceHolder.Callback, Runnable {

	private Bitmap mBmpNum[];

	/**
	 * Tick length in ms; counter counts milliseconds, so the image index is counter / 1000.
	 */
	private static final int STEP = 100;
	/**
	 * -1 forces a draw on the next tick.
	 */
	private int lastIndex = -1;
	/**
	 * Set on the first surfaceCreated and cleared when the countdown ends, so a recreated surface
	 * doesn't start a second thread.
	 */
	private boolean hasStart = false;
	private SurfaceHolder mHolder;
	private int counter = 0;
	private Paint mPaint;
	private float mWidth;
	private float mHeight;

	public Start(Context context) {
		super(context);
		init(context);
	}

	@Override
	public void run() {
		counter = 0;
		// With four images the loop runs while counter < 4000: counter 0 to 900 shows image 0,
		// 1000 to 1900 image 1, and so on.
		while (counter < mBmpNum.length * 1000) {
			int index = counter / 1000;
			lockWhenActivityPause();
			if (lastIndex != index) {
				lastIndex = index;

				boolean drawSuccess = myDraw(mBmpNum[index]);
				if (drawSuccess) {
					switch (index) {
					case 0:
						SoundPlayer.getSingleton().playSound(R.raw.motor, false);
						SoundPlayer.getSingleton().playSound(R.raw.three, false);
						break;
					case 1:
						SoundPlayer.getSingleton().playSound(R.raw.two, false);
						break;
					case 2:
						SoundPlayer.getSingleton().playSound(R.raw.one, false);
						break;
					case 3:
						SoundPlayer.getSingleton().playSound(R.raw.go, false);
						AudioPlayer.getSingleton().play(R.raw.game_3d, true);
						break;
					default:
						break;
					}
				} else {
					// No canvas: counter steps back one STEP so the += below leaves it unchanged,
					// and lastIndex -1 retries the same image next tick, e.g. 1000 becomes 900 and
					// then 1000 again; sounds play only after a successful draw.
					counter -= STEP;
					lastIndex = -1;
					if (counter < 0) {
						counter = 0;
					}
				}
			}
			ThreadUtils.sleep(STEP);
			counter += STEP;
		}

		hasStart = false;
		counter = 0;
		post(new Runnable() {
			@Override
			public void run() {
				Start.this.setVisibility(View.GONE);
				Handler3D.startRace();
				GameViewManager.getInstance().enableTouch();
				GameViewManager.getInstance().enableBaozouMode();
			}
		});
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		WLog.d("startView surface changed!");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		WLog.d("startView surface created!");
		WLog.d("start startViewDrawingThread");
		// 倒计时已在进行时只重绘当前数字
		if (hasStart) {
			// Redraws the image for the current second, counter / 1000.
			myDraw(mBmpNum[counter / 1000]);
		} else {
			hasStart = true;
			new Thread(this).start();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		WLog.d("startView surface destroyed!");
	}

	private void init(Context context) {
		mHolder = getHolder();
		mHolder.addCallback(this);
		mPaint = new Paint();

		mWidth = context.getResources().getDisplayMetrics().widthPixels;
		mHeight = context.getResources().getDisplayMetrics().heightPixels;
		// Width and height are swapped if needed so that width holds the larger side; myDraw
		// centres the image on these screen sizes, not on the view size.
		if (mWidth < mHeight) {
			ZLog.d("view2d", "start view width < height");
			float tmp = mHeight;
			mHeight = mWidth;
			mWidth = tmp;
		}

		mBmpNum = new Bitmap[] {
				BitmapFactory.decodeResource(getResources(), R.drawable.game_star_3),
				BitmapFactory.decodeResource(getResources(), R.drawable.game_star_2),
				BitmapFactory.decodeResource(getResources(), R.drawable.game_star_1),
				BitmapFactory.decodeResource(getResources(), R.drawable.game_star_go), };

		// A translucent format and top Z order let the countdown show over other surfaces in the
		// window.
		mHolder.setFormat(PixelFormat.TRANSLUCENT);
		setZOrderOnTop(true);
	
	}

	private void lockWhenActivityPause() {
		// Blocks on the Start.class monitor while the activity is paused; another part must clear
		// the flag and notify on that same monitor to resume. The flag is read under the monitor,
		// so a notify can't come between the check and the wait.
		synchronized (Start.class) {
			if (RaceActivity.mActivityPause) {
				ZLog.d("view2d", "wait RaceActivity");
				try {
					Start.class.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private boolean myDraw(Bitmap bmp) {
		Canvas c = mHolder.lockCanvas();
		if (c == null) {
			return false;
		}

		// CLEAR wipes the previous image so the translucent surface shows only the new one; SRC
		// then copies the bitmap's pixels as they are.
		mPaint.setXfermode(new PorterDuffXfermode(Mode.CLEAR));
		c.drawPaint(mPaint);
		mPaint.setXfermode(new PorterDuffXfermode(Mode.SRC));
		c.drawBitmap(bmp, mWidth / 2 - bmp.getWidth() / 2, mHeight / 2 - bmp.getHeight() / 2, mPaint);
		mHolder.unlockCanvasAndPost(c);
		return true;
	}

}
