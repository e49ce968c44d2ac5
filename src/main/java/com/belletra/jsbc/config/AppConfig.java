/*
 * Compile-time switches for payment and reporting, plus two mutable flags; GameViewManager.release
 * sets exit.
 */
package com.belletra.jsbc.config;

import com.belletra.jsbc.thridparty.Fee;

public class AppConfig {

	public static final Fee.PaySdkType FEE_SDK = Fee.PaySdkType.GAME_BASE;
	public static final boolean ENABLE_FEE = true;
	public static final boolean ENABLE_BIG_FEE_USE_GOLD = true;
	public static final String REPORT_SDK = "UMENG";

	public static boolean restart;
	public static boolean exit;
}
