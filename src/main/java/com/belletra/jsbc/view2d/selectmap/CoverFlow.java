/*
 * A Gallery that reports touch state to an OnListener before its normal handling: 2 when a finger
 * goes down, and 1 when the gesture ends by lift or cancel.
 */
package com.belletra.jsbc.view2d.selectmap;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 选择赛道的画廊, 触摸时通知OnListener
 */
@SuppressWarnings("deprecation")
public class CoverFlow extends Gallery {

	private OnListener mOnListener;

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchStateListener(OnListener listener) {
		mOnListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mOnListener != null) {
			// The masked action of an extra pointer is ACTION_POINTER_DOWN or ACTION_POINTER_UP,
			// so only the first finger going down and the gesture ending are reported.
			int action = ev.getActionMasked();
			if (action == MotionEvent.ACTION_DOWN) {
				mOnListener.setOnMonitor(2);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				mOnListener.setOnMonitor(1);
			}
		}
		// The gallery's own scrolling and selection still receive every event, whatever the
		// listener does.
		return super.dispatchTouchEvent(ev);
	}
}
