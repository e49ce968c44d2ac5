/*
 * Builds a full-screen store dialog for buying a prop, with a drawable title, left and right
 * buttons, and confirm and cancel buttons. Unlike the other builders, this Builder inflates
 * dialog_store_buy_prop in its constructor and exposes it through the public layout field and
 * getLayout(). That lets callers fill in views before create(). create() then sets the title
 * background and attaches the left and right View listeners directly. It wraps the confirm and
 * cancel listeners so they receive the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE, then sets
 * the layout as content. None of these handlers dismiss the dialog.
 */
package com.belletra.jsbc.view2d.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.leyi.bzmvcs.R;

/**
 * 购买道具的对话框
 */
public class MyDialogStoreBuyProp extends Dialog {

	public MyDialogStoreBuyProp(Context context, int theme) {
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
		private int titleResId;

		/**
		 * Inflated once per Builder, so every dialog this Builder creates uses this same view
		 * tree.
		 */
		public View layout;
		DialogInterface.OnClickListener positiveButtonClickListener;
		DialogInterface.OnClickListener negativeButtonClickListener;
		/**
		 * These receive the plain View click without the dialog, unlike the two DialogInterface
		 * listeners above.
		 */
		private View.OnClickListener leftButtonClickListener;
		private View.OnClickListener rightButtonClickListener;

		/**
		 * Here titleResId is a drawable resource id, and create() sets it as the store_title
		 * background.
		 */
		public Builder(Context context, int titleResId) {
			this.context = context;
			this.titleResId = titleResId;
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = inflater.inflate(R.layout.dialog_store_buy_prop, null);
		}

		public Builder setPositiveButton( DialogInterface.OnClickListener listener) {

			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton( DialogInterface.OnClickListener listener) {
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setLeftButton( View.OnClickListener listener) {
			this.leftButtonClickListener = listener;
			return this;

		}
		public Builder setRightButton( View.OnClickListener listener) {
			this.rightButtonClickListener = listener;
			return this;
		}

		/**
		 * Usable right after construction, before create(), for filling in the prop's views.
		 */
		public View getLayout() {
			return layout;
		}

		/**
		 * 创建dialog
		 */
		public MyDialogStoreBuyProp create() {

			final MyDialogStoreBuyProp dialog = new MyDialogStoreBuyProp(context, R.style.fullscreen_dialog);

			// Applied on every create(), using the title id given to the constructor.
			layout.findViewById(R.id.store_title).setBackgroundResource(titleResId);
			// 设置按钮
			if (leftButtonClickListener != null) {
				layout.findViewById(R.id.store_dialog_left).setOnClickListener(leftButtonClickListener);
			}
			// 设置按钮
			if (rightButtonClickListener != null) {
				layout.findViewById(R.id.store_dialog_right).setOnClickListener(rightButtonClickListener);
			}

			// 设置确定按钮
			if (positiveButtonClickListener != null) {
				layout.findViewById(R.id.store_positiveButton).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The confirm tap is forwarded with the dialog; closing it is up to the
						// listener.
						positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);

					}
				});
			}

			// 设置取消按钮
			if (negativeButtonClickListener != null) {
				layout.findViewById(R.id.store_negativeButton).setOnClickListener(new View.OnClickListener() {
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
