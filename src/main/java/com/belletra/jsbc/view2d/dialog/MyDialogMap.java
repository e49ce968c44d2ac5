/*
 * Builds the locked-map prompt, a dialog over the dialog_map layout with confirm and cancel
 * buttons. The Builder only gathers the two listeners. create() inflates a fresh layout on each
 * call, binds the listeners that are set and attaches it as content. Each tap forwards the dialog
 * with BUTTON_POSITIVE or BUTTON_NEGATIVE and leaves the dialog open.
 */
package com.belletra.jsbc.view2d.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.leyi.bzmvcs.R;

/**
 * 提示对话框 购买地图的提示框，主要针对点击地图的名称后，地图被锁住后，会出来 这个提示框
 * 
 */
public class MyDialogMap extends Dialog {

	public MyDialogMap(Context context, int theme) {
		// Outside touches are blocked, but the back key still cancels it because cancelable keeps
		// its default.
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
		public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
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

			
			// The cast requires the layout's root to be a RelativeLayout; any other root type
			// throws ClassCastException.
			RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.dialog_map, null);

			// 设置确定按钮
			if (positiveButtonClickListener != null) {
				layout.findViewById(R.id.map_positiveButton).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// No dismiss here: the listener decides whether the dialog closes.
						positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						
					}
				});
			}

			// 设置取消按钮
			if (negativeButtonClickListener != null) {
				// A null negative listener leaves the cancel button without a handler, so only the
				// back key or code can close the dialog.
				layout.findViewById(R.id.map_negativeButton).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
					}
				});
			}

			dialog.setContentView(layout);
			return dialog;
		}

	}
}
