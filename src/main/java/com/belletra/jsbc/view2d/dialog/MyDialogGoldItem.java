/*
 * Builds a small prompt that shows caller-supplied text above confirm and cancel buttons. The
 * Builder holds the text and the two listeners. create() inflates the gold layout, writes the
 * text, wires whichever listeners were set and attaches the layout to a new dialog. Neither button
 * dismisses the dialog itself, so closing it is left to the listeners or other code.
 */
package com.belletra.jsbc.view2d.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.leyi.bzmvcs.R;

/**
 * 金币购买提示对话框
 * 
 */
public class MyDialogGoldItem extends Dialog {

	
	public MyDialogGoldItem(Context context, int theme) {
		// Only outside touches are blocked; cancelable keeps the Dialog default, so the back key
		// can still close it.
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
		private String text;


		DialogInterface.OnClickListener positiveButtonClickListener;
		DialogInterface.OnClickListener negativeButtonClickListener;

		/**
		 * 
		 * @param context
		 * @param text
		 *            dialog
		 */
		public Builder(Context context, 
				String text) {
			this.context = context;
			// Kept until create(), which writes it into game_gold_buy_text; there is no later
			// setter.
			this.text = text;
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
		public MyDialogGoldItem create() {

			final MyDialogGoldItem dialog = new MyDialogGoldItem(context,
					R.style.mydialog);

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View layout = inflater.inflate(R.layout.dialog_gold, null);

			TextView tv = (TextView) layout.findViewById(R.id.game_gold_buy_text);
			tv.setText(text);

		
			// 设置确定按钮
			if (positiveButtonClickListener != null) {
				layout.findViewById(R.id.game_gold_positive).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The dialog is handed over as the DialogInterface so the listener
								// can dismiss it; this handler leaves it open.
								positiveButtonClickListener.onClick(
										dialog,
										DialogInterface.BUTTON_POSITIVE);
								
							}
						});
			}

			// 设置取消按钮
			if (negativeButtonClickListener != null) {
				layout.findViewById(R.id.game_gold_negative).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								negativeButtonClickListener.onClick(
										dialog,
										DialogInterface.BUTTON_NEGATIVE);
							}
						});
			}

			// The layout is attached after the listeners are bound; a new layout is inflated on
			// every create() call.
			dialog.setContentView(layout);
			return dialog;
		}

	}
}
