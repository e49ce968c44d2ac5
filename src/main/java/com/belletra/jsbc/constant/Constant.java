/*
 * Landscape screen size in pixels, filled by MainActivity.onCreate.
 */
package com.belletra.jsbc.constant;

public class Constant {

	// 屏幕大小(横屏), 启动时设置
	public static int screenWidthPx;
	public static int screenHeightPx;
}
