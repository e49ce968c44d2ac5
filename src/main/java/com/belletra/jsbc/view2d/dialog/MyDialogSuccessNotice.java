/*
 * Shows a plain alert; its one button just closes it.
 */
package com.belletra.jsbc.view2d.dialog;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * 购买成功的提示
 */
public class MyDialogSuccessNotice {

	public static void success_dialog(Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage("购买成功");
		builder.setPositiveButton("确定", null);
		builder.create().show();
	}
}
