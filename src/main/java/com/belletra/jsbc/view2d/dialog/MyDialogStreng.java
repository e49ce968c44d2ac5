/*
 * Builds the strengthen prompt, a dialog with confirm and cancel buttons whose layout depends on a
 * car index passed to create(). create() first inflates the chosen layout into the view field and
 * attaches it. It then looks the buttons up in that view and wires whichever listeners were set.
 * Taps forward the dialog with BUTTON_POSITIVE or BUTTON_NEGATIVE without dismissing it.
 */
package com.belletra.jsbc.view2d.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.leyi.bzmvcs.R;

/**
 * 提示对话框
 * 
 */
public class MyDialogStreng extends Dialog {

	public MyDialogStreng(Context context, int theme) {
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
		/**
		 * Holds the layout from the latest create() call; it is null until create() runs.
		 */
		private View view;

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

		
		
		private void setContentView(int carIndex ,  Dialog dialog) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Index 2 and above get dialog_streng2, while 0, 1 and negatives get dialog_streng.
			// Both layouts need car_positiveButton and car_negativeButton, because create() looks
			// those up.
			if(carIndex >=2){
				view = inflater.inflate(R.layout.dialog_streng2, null);
			}else{
				view = inflater.inflate(R.layout.dialog_streng, null);
			}

			dialog.setContentView(view);
		}
		/**
		 * 创建dialog
		 * 
		 * @param carIndex
		 *            车辆序号,根据不同车辆显示不同的界面
		 * @return
		 */
		public MyDialogStreng create(int carIndex) {

			final MyDialogStreng dialog = new MyDialogStreng(context, R.style.mydialog);
	
           // Must run before the wiring below, which reads the view field this call sets; each
           // create() replaces that field with a new layout.
           setContentView(carIndex , dialog);
			// 设置确定按钮
			if (positiveButtonClickListener != null) {
				view.findViewById(R.id.car_positiveButton).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog stays open after the tap unless the listener dismisses it.
						positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						
					}
				});
			}


			// 设置取消按钮
			if (negativeButtonClickListener != null) {
				// Bound only when a negative listener was set; otherwise the cancel button does
				// nothing here.
				view.findViewById(R.id.car_negativeButton).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
					}
				});
			}
		
			return dialog;
		}

	}
}
