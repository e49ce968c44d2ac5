// Stand-in for the maker's 3D engine: thread helpers.
package com.belletra.f3d.util;

public class ThreadUtils {
	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}
}
