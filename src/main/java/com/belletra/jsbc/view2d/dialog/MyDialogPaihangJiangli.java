/*
 * Builds a full-screen ranking reward dialog that names the player who was passed, shows the new
 * rank and draws the gold amount as number images. The Builder takes a record index, a gold amount
 * and two optional listeners. create() first builds the content, reading gold and the record at
 * that index, then wires the back and claim buttons, each calling its listener and then
 * dismissing. Because gold is read inside create(), setGold has to come before create(), or the
 * amount drawn is the default 0.
 */
package com.belletra.jsbc.view2d.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.leyi.bzmvcs.R;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.Record;
import com.belletra.jsbc.view2d.util.Util;

/**
 * 排行奖励对话框，显示超过的玩家名字、获得的名次和用金币字体显示的金币数量
 * 
 */
public class MyDialogPaihangJiangli extends Dialog {

	/**
	 * Neither outside touches nor the back key close it, so the buttons' dismiss calls are the
	 * user's way out.
	 */
	public MyDialogPaihangJiangli(Context context, int theme) {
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
		private int mIndex;
		private int gold;
		DialogInterface.OnClickListener giftGetButton;
		DialogInterface.OnClickListener backButton;

		/**
		 * 
		 * @param context
		 * @param index 创建记录的index，由于一个位置开几个dialog，根据index的不同区分不同的
		 */
		public Builder(Context context, int index) {
			this.context = context;
			mIndex=index;
		}
		public Builder setGiftGetButton(DialogInterface.OnClickListener giftGetButton) {
			this.giftGetButton = giftGetButton;
			return this;
		}

		public void setBackButton( DialogInterface.OnClickListener listener) {
			this.backButton = listener;
		}

		/**
		 * 创建dialog
		 */
		public MyDialogPaihangJiangli create() {

			final  MyDialogPaihangJiangli	dialog = new  MyDialogPaihangJiangli(context, R.style.fullscreen_dialog);
			// Fills the layout field before the button lookups below, which would otherwise hit
			// null.
			setContentView(dialog);
			if (backButton !=null) {
				layout.findViewById(R.id.store_negativeButton).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The listener runs first, while the dialog is still showing, and then the
						// dialog is dismissed.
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
 * Only affects dialogs created after this call, since the value is drawn once inside create().
 */
public void setGold(int gold) {
this.gold=gold;
}
		
		/**
		 * 根据mIndex设置dialog布局
		 * 
		 * @param dialog
		 */
		private void setContentView(Dialog dialog) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = inflater.inflate(R.layout.dialog_paihang, null);
			TextView title =(TextView) layout.findViewById(R.id.title1);
			
			ViewGroup title3 =(ViewGroup) layout.findViewById(R.id.title3);
		
			
			ImageView ivLibaoTitle = (ImageView) layout.findViewById(R.id.iv_libao_title);
			// 根据记录的index得到这条记录
			Record record = Init.ALL_RECORD.get(mIndex);
			// Draws the current gold value into the title3 group through Util.showNum, passing 50
			// as its last argument.
			Util.showNum(title3, context, gold, 50);
			
			ivLibaoTitle.setBackgroundResource(R.drawable.paihangjiangli);
			// Html.fromHtml turns the font tag into styled text, so the record's name shows in red
			// inside the sentence.
			title.setText(Html.fromHtml("恭喜你超过了玩家 <font color='red'>"+record.getName()+"</font> 获得了第"+(mIndex+1)+"名"));
			switch (mIndex ) {

			
			default:
				break;
			}
			

			dialog.setContentView(layout);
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
