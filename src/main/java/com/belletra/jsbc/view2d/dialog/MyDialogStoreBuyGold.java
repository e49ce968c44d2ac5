/*
 * Builds the gold-purchase prompt, a dialog over dialog_store_buy_gold with confirm and cancel
 * buttons. The Builder stores the two listeners. create() inflates, binds and attaches a new
 * layout each time it is called. The handlers pass the dialog and BUTTON_POSITIVE or
 * BUTTON_NEGATIVE to the listener and do not dismiss it, so the listeners own closing it.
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
 * 购买金币的提示对话框
 */
public class MyDialogStoreBuyGold extends Dialog {

	public MyDialogStoreBuyGold(Context context, int theme) {
		// Outside touches are blocked, while the back key can still cancel through the default
		// cancelable setting.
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

		public Builder(Context context) {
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

		public Builder setNegativeButton( DialogInterface.OnClickListener listener) {
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * 创建dialog
		 */
		public MyDialogStoreBuyGold create() {

			final MyDialogStoreBuyGold dialog = new MyDialogStoreBuyGold(context, R.style.mydialog);

			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// The cast requires the layout's root to be a LinearLayout.
			LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_store_buy_gold, null);

			// 设置确定按钮
			if (positiveButtonClickListener != null) {
				// The buttons are found by the car_positiveButton and car_negativeButton ids,
				// which this layout must define, or the lookup is null and setOnClickListener
				// throws.
				layout.findViewById(R.id.car_positiveButton).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);

					}
				});
			}

			// 设置取消按钮
			if (negativeButtonClickListener != null) {
				layout.findViewById(R.id.car_negativeButton).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Forwards the cancel tap with the dialog; the dialog stays open unless
						// the listener closes it.
						negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
					}
				});
			}

			 dialog.setContentView(layout);
			return dialog;
		}

	}
}
