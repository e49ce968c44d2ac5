package com.belletra.jsbc.view2d.selectmap;

/**
 * 赛道画廊的触摸状态回调: 2 手指按下, 1 手指抬起
 */
public interface OnListener {
	/**
	 * Called by CoverFlow on every press and on every release or cancel.
	 */
	void setOnMonitor(int touchState);
}
