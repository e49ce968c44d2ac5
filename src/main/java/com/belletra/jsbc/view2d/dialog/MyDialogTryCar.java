/*
 * Shows a full-screen dialog that offers a car trial and can't be closed by the back key or an
 * outside touch. create first calls setContentView, which inflates the layout and fills the name
 * image, three stat texts, car image and price according to PlayerInfo.MAP_ID. After that, create
 * wires the try button, but only if a listener was set. Pressing it passes BUTTON_POSITIVE to that
 * listener and then dismisses the dialog.
 */
package com.belletra.jsbc.view2d.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.leyi.bzmvcs.R;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.util.Util;

public class MyDialogTryCar extends Dialog {
	public MyDialogTryCar(Context context, int theme) {
		super(context, theme);
		setCanceledOnTouchOutside(false);
		setCancelable(false);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	public static class Builder {

		private Context context;
		private View layout;
		DialogInterface.OnClickListener tryButton;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTryButton(DialogInterface.OnClickListener listener) {
			this.tryButton = listener;
			return this;
		}

		public MyDialogTryCar create() {
			final MyDialogTryCar dialog = new MyDialogTryCar(context,
					R.style.fullscreen_dialog);
			// Assigns layout, which the try-button lookup below depends on.
			setContentView(dialog);
			if (tryButton != null) {
				layout.findViewById(R.id.try_car_try_button)
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								tryButton.onClick(dialog,
										DialogInterface.BUTTON_POSITIVE);
								dialog.dismiss();
							}
						});
			}

			return dialog;

		}

		private void setContentView(final Dialog dialog) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = inflater.inflate(R.layout.dialog_try_car, null);

			View car_name = layout.findViewById(R.id.try_car_name);
			TextView maxSpeed = (TextView) layout.findViewById(R.id.try_car_max_speed);
			TextView addSpeed = (TextView) layout.findViewById(R.id.try_car_add_speed);
			TextView control = (TextView) layout.findViewById(R.id.try_car_control);
			ViewGroup price = (ViewGroup) layout.findViewById(R.id.try_car_price);
			View img = layout.findViewById(R.id.try_car_img);
			// Map 5 shows the second car with its price from Init.ALL_CAR index 1, and every other
			// map shows the fourth car with index 3; the stat texts are fixed strings, not read
			// from ALL_CAR.
			if (PlayerInfo.MAP_ID == 5) {
				car_name.setBackgroundResource(R.drawable.select_car_car2_name);
				maxSpeed.setText("300");
				addSpeed.setText("2.6");
				control.setText("80");
				img.setBackgroundResource(R.drawable.try_car_car2);
				Util.showNum(price, context, Init.ALL_CAR.get(1).getPrice(),
						2);
			} else {
				car_name.setBackgroundResource(R.drawable.select_car_car4_name);
				maxSpeed.setText("350");
				addSpeed.setText("1.8");
				control.setText("100");
				img.setBackgroundResource(R.drawable.try_car_car4);
				Util.showNum(price, context, Init.ALL_CAR.get(3).getPrice(),
						2);
			}

			dialog.setContentView(layout);
		}
	}
}
