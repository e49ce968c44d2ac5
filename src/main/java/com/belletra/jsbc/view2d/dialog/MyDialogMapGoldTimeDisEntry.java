/*
 * Builds a notice dialog over the dialog_map_gold_time_disentry layout with confirm and cancel
 * buttons. Like the other notice builder, create() returns a MyDialogMap with the mydialog style,
 * so this class's own constructor is not used by it. Each button only forwards the tap with
 * BUTTON_POSITIVE or BUTTON_NEGATIVE, and dismissing is up to the listeners.
 */
package com.belletra.jsbc.view2d.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.leyi.bzmvcs.R;

/**
 * 金币赛更新说明dialog
 * 
 */
public class MyDialogMapGoldTimeDisEntry extends Dialog {

	public MyDialogMapGoldTimeDisEntry(Context context, int theme) {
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

		DialogInterface.OnClickListener positiveButtonClickListener;
		DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context
		) {
			this.context = context;
		}

		/**
		 * 
		 * @param listener
		 *            按钮的点击事件
		 */
		public Builder setPositiveButton( DialogInterface.OnClickListener listener) {
			this.positiveButtonClickListener = listener;
			return this;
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

				// The cast needs the layout's root to be a LinearLayout, otherwise it throws
				// ClassCastException.
				LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_map_gold_time_disentry, null);

			// 设置确定按钮
			if (positiveButtonClickListener != null) {
				// Bound only when a positive listener was set; otherwise the button does nothing
				// here.
				layout.findViewById(R.id.map_gold_time_notive_positive).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);

					}
				});
			}

			// 设置取消按钮
			if (negativeButtonClickListener != null) {
				layout.findViewById(R.id.map_gold_time_notive_negative).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Passes the dialog so the listener can close it; the handler does not
						// dismiss it.
						negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
					}
				});
			}
	
			dialog.setContentView(layout);
			return dialog;
		}

	}
}
