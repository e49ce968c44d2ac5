/*
 * Builds a full-screen gift-pack dialog with a back button and a claim button. One of three pack
 * constants picks its title and picture. The Builder keeps the inflated layout in a field.
 * create() first inflates and attaches that layout, then wires the optional listeners onto it.
 * Each wired button runs its listener and then dismisses the dialog. While building, a highlight
 * image is set to blink, and setLingquButtonGone() acts on that same layout. The dialog-level
 * updateNextButton() looks views up in the dialog's current content. It switches the next button
 * between a page-next look and a blinking buy look, depending on whether the player owns the
 * current car.
 */
package com.belletra.jsbc.view2d.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.leyi.bzmvcs.R;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.util.Util;

/**
 * 礼包二级对话框
 * 
 */
public class MyDialogGifts extends Dialog {


	//超爽根据index传入的值进行区分
	public static final int CHAOSHUANG_LIBAO = 1;
	//精细礼包
	public static final int JINGXI_LIBAO = 2;
	//VIP礼包
	public static final int VIP_LIBAO = 3;
	

	
	/**
	 * Outside touches and the back key are both ignored, so the user leaves through the buttons,
	 * whose handlers call dismiss().
	 */
	public MyDialogGifts(Context context, int theme) {
		super(context, theme);
		setCanceledOnTouchOutside(false);
		setCancelable(false);

	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	// 已拥有当前车辆时显示下一页按钮，否则显示闪烁的购买按钮
	private void updateNextButton() {
		// Both ids are looked up in whatever content the dialog currently shows, so this relies on
		// the gift layout already being its content view.
		ImageView next = (ImageView) findViewById(R.id.next);
		ImageView next_light = (ImageView) findViewById(R.id.next_light);
		// Owned car: the button becomes a plain page-next button, and the highlight's animation is
		// cleared before it is hidden so nothing keeps running on it. Not owned: the same view
		// becomes a buy button and the highlight blinks.
		if (Util.hasCar(PlayerInfo.CAR_ID)) {
			next.setBackgroundResource(R.drawable.selecter_page_next);
			next.setVisibility(View.VISIBLE);
			next_light.clearAnimation();
			next_light.setVisibility(View.GONE);
		} else {
			next.setBackgroundResource(R.drawable.selecter_buy);
			// Fades from transparent to opaque over 1000 ms. A repeat count of -1 is
			// Animation.INFINITE, and RESTART jumps back to transparent each cycle, so it blinks
			// about once a second.
			Animation alphaAnim = new AlphaAnimation(0f, 1f);
			alphaAnim.setDuration(1000);
			alphaAnim.setRepeatCount(-1);
			alphaAnim.setRepeatMode(Animation.RESTART);
			next.setEnabled(true);
			next.setVisibility(View.VISIBLE);
			next_light.setVisibility(View.VISIBLE);
			next_light.startAnimation(alphaAnim);
		}
	}

	/**
	 * Collects a pack index and two optional listeners, then builds the dialog in create(). The
	 * layout field stays null until create() runs.
	 */
	public static class Builder {
		private Context context;
		private View layout;
		private int mIndex;

		/**
		 * A null listener leaves its button with no click handler from this builder.
		 */
		DialogInterface.OnClickListener giftGetButton;
		DialogInterface.OnClickListener backButton;

		/**
		 * 
		 * @param context
		 * @param index 由于一个位置开几个dialog，根据index的不同区分不同的
		 */
		public Builder(Context context, int index) {
			this.context = context;
			mIndex=index;
		}

		public Builder setGiftGetButton(DialogInterface.OnClickListener giftGetButton) {
			this.giftGetButton = giftGetButton;
			return this;
		}


		/**
		 * 设置返回按钮
		 * 
		 * @param listener
		 *            按钮的点击事件
		 */
		public void setBackButton( DialogInterface.OnClickListener listener) {

			this.backButton = listener;
		}

		/**
		 * 创建dialog
		 */
		public MyDialogGifts create() {

			// setContentView must run first: it fills the layout field that the button wiring
			// below reads.
			final MyDialogGifts	dialog = new MyDialogGifts(context, R.style.fullscreen_dialog);
			setContentView(dialog);
			
			// 设置取消按钮
			if (backButton !=null) {
				layout.findViewById(R.id.store_negativeButton).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The listener runs before dismiss(), so it still gets the dialog while it
						// is showing.
						backButton.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						dialog.dismiss();
					}
				});
			}
			if (giftGetButton != null) {
				layout.findViewById(R.id.store_positiveButton).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						giftGetButton.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						dialog.dismiss();
					}
				});
			}
			return dialog;
		}
		/**
		 * 隐藏领取按钮
		 */
		public void setLingquButtonGone() {
			// layout is only assigned inside create(), so calling this earlier throws a
			// NullPointerException. The highlight is hidden and its blinking stopped together with
			// the claim button.
			layout.findViewById(R.id.store_positiveButton).setVisibility(View.GONE);
			ImageView next_light = (ImageView) layout.findViewById(R.id.next_light);
			next_light.setVisibility(View.GONE);
			next_light.clearAnimation();
		}
		/**
		 * 根据mIndex设置dialog布局
		 * 
		 * @param dialog
		 */
		private void setContentView(Dialog dialog) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = inflater.inflate(R.layout.dialog_gifts, null);
			ImageView imageView = (ImageView) layout.findViewById(R.id.buy_img);
			ImageView ivLibaoTitle = (ImageView) layout.findViewById(R.id.iv_libao_title);
		
			// Index 1, 2 or 3 chooses the title and picture drawables. Any other value keeps
			// whatever the layout itself defines.
			switch (mIndex) {
			case CHAOSHUANG_LIBAO:
				ivLibaoTitle.setBackgroundResource(R.drawable.chaoshuanglibao);
				imageView.setBackgroundResource(R.drawable.chaoshuanglibaosss);
				break;
			case JINGXI_LIBAO:
				ivLibaoTitle.setBackgroundResource(R.drawable.jingxilibao);
				imageView.setBackgroundResource(R.drawable.jingxilibaobg);
				break;
			case VIP_LIBAO:
				ivLibaoTitle.setBackgroundResource(R.drawable.viplibao_title);
				imageView.setBackgroundResource(R.drawable.vipjiangliwenzi);
				
			break;

			default:
				break;
			}

			dialog.setContentView(layout);
			// This calls the Builder's own updateNextButton, which reads next_light from the
			// layout field, not the dialog-level method that checks car ownership.
			updateNextButton();
		}
		/**
		 * Always starts the blink, with the same 1000 ms infinite fade as the dialog-level
		 * version, without checking whether the car is owned.
		 */
		private void updateNextButton() {
			ImageView next_light = (ImageView) layout.findViewById(R.id.next_light);
			Animation alphaAnim = new AlphaAnimation(0f, 1f);
			alphaAnim.setDuration(1000);
			alphaAnim.setRepeatCount(-1);
			alphaAnim.setRepeatMode(Animation.RESTART);
			next_light.setVisibility(View.VISIBLE);
			next_light.startAnimation(alphaAnim);
		}
	}

	static class ViewHolder {

		ImageView minOne;
		ImageView minTen;
		ImageView secOne;
		ImageView secTen;
		TextView tv_name;
	}
}
