/*
 * Builds a notice dialog over the dialog_map_gold__disentry_notive layout with a single cancel
 * button. create() returns a MyDialogMap made with the mydialog style, not an instance of this
 * class, so this class's constructor and dismiss() do not run for it. MyDialogMap's constructor
 * still blocks outside touches.
 */
package com.belletra.jsbc.view2d.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.leyi.bzmvcs.R;

/**
 * 金币赛更新说明dialog
 * 
 */
public class MyDialogMapGoldDisEntryNotive extends Dialog {

	public MyDialogMapGoldDisEntryNotive(Context context, int theme) {
		super(context, theme);
		// 禁止点击对话框外部取消
		setCanceledOnTouchOutside(false);

	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	public static class Builder {
		private Context context;

		DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context
		) {
			this.context = context;
		}

		public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * 创建dialog
		 */
		public MyDialogMap create() {

			final MyDialogMap dialog = new MyDialogMap(context, R.style.mydialog);

			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View layout = inflater.inflate(R.layout.dialog_map_gold__disentry_notive, null);

			// 设置取消按钮
			if (negativeButtonClickListener != null) {
				layout.findViewById(R.id.map_gold_disentry_notive_negative).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tap passes BUTTON_NEGATIVE and the dialog; dismissing is left to the
						// listener.
						negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
					}
				});
			}

			dialog.setContentView(layout);
			return dialog;
		}

	}
}
