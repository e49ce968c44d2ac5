/*
 * Shows a full-screen dialog listing the top ten times for the current map, which neither the back
 * key nor an outside touch can close. Builder.create builds the dialog and calls setContentView.
 * That call inflates the layout, reads the stored records for PlayerInfo.MAP_ID, adds the player's
 * own best time as a marked entry when it is positive, and binds a ten-row adapter. The close
 * button is wired only after that, because it is looked up through the layout field that
 * setContentView assigns.
 */
package com.belletra.jsbc.view2d.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.leyi.bzmvcs.R;
import com.belletra.gui.RelativeLayout2;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.init2d.Record;
import com.belletra.jsbc.view2d.util.Util;

import java.util.Collections;
import java.util.List;

public class MyDialogTops extends Dialog {
	public MyDialogTops(Context context, int theme) {
		super(context, theme);
		// With both set, neither a touch outside nor the back key closes the dialog, so closing
		// goes through the close button wired in create.
		setCanceledOnTouchOutside(false);
		setCancelable(false);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	/**
	 * Holds the context and optional back listener; layout stays null until setContentView runs
	 * inside create.
	 */
	public static class Builder {
		Context context;
		DialogInterface.OnClickListener backButton;
		private View layout;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setBackButton(DialogInterface.OnClickListener listener) {
			this.backButton = listener;
			return this;
		}

		public MyDialogTops create() {
			final MyDialogTops dialog = new MyDialogTops(context,
					R.style.fullscreen_dialog);
			// Must run before the close-button lookup below, since it is what assigns layout.
			setContentView(dialog);
			if (backButton != null) {
				layout.findViewById(R.id.iv_close).setOnClickListener(
						new View.OnClickListener() {
							public void onClick(View v) {
								// The listener runs while the dialog is still showing, and the
								// dialog is dismissed right after it returns.
								backButton.onClick(dialog,
										DialogInterface.BUTTON_NEGATIVE);
								dialog.dismiss();
							}
						});
			}
			return dialog;

		}

		private void setContentView(final Dialog dialog) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = inflater.inflate(R.layout.dialog_tops, null);
			final ListView listView = (ListView) layout
					.findViewById(R.id.listView);

			// A best time of zero or below adds no user row, and the stored list is then shown in
			// the order it was read.
			long bestTime = Util.checkIsHasMap(PlayerInfo.MAP_ID);
			String topsJson = Init.ReadTop(context, PlayerInfo.MAP_ID);
			// A stored entry that parses to null leaves records null, and the add below then
			// fails.
			final List<Record> records = JSON.parseArray(topsJson, Record.class);
			if (bestTime > 0) {
				Record record = new Record();
				record.setName("你的排名");
				// The long time is cast to int to fit Record's score.
				record.setScore((int) bestTime);
				record.setUser(true);
				records.add(record);
				// Uses Record's natural order, so the user row lands among the stored ones before
				// the first ten are shown.
				Collections.sort(records);
			}
			listView.setAdapter(new BaseAdapter() {

				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					ViewHolder viewHolder = null;
					View view = null;
					// Only a recycled RelativeLayout2 is reused with its tagged ViewHolder; any
					// other convertView gets a freshly inflated row.
					if (convertView != null
							&& convertView instanceof RelativeLayout2) {
						view = convertView;
						viewHolder = (ViewHolder) view.getTag();
					} else {
						view = View.inflate(context,
								R.layout.gridview_item_for_top, null);
						viewHolder = new ViewHolder();
						viewHolder.iv_mingci = (ImageView) view
								.findViewById(R.id.iv_mingci);
						viewHolder.iv_jiangbei = (ImageView) view
								.findViewById(R.id.iv_jiangbei);
						viewHolder.minTen = (ImageView) view
								.findViewById(R.id.select_map_map_time_1);
						viewHolder.minOne = (ImageView) view
								.findViewById(R.id.select_map_map_time_2);
						viewHolder.secTen = (ImageView) view
								.findViewById(R.id.select_map_map_time_3);
						viewHolder.secOne = (ImageView) view
								.findViewById(R.id.select_map_map_time_4);
						viewHolder.tv_name = (TextView) view
								.findViewById(R.id.tv_name);
						view.setTag(viewHolder);
					}
					// Each position indexes records and resId directly, so the list needs at
					// least ten records or get() throws.
					Record record = records.get(position);
					// resId has exactly ten entries, one per row position.
					viewHolder.iv_mingci.setImageResource(resId[position]);
					// Rows 0, 1 and 2 take resIdMingCi in order, and lower rows hide the trophy
					// but keep its space.
					if (position < 3) {
						viewHolder.iv_jiangbei
								.setImageResource(resIdMingCi[position]);
						viewHolder.iv_jiangbei.setVisibility(View.VISIBLE);
					} else
						viewHolder.iv_jiangbei.setVisibility(View.INVISIBLE);
					// A recycled row that once held the user's record goes back to the
					// layout's white.
					if (record.isUser()) {
						viewHolder.tv_name.setTextColor(Color.RED);
					} else
						viewHolder.tv_name.setTextColor(Color.WHITE);
					// Splits the score across the four digit images, two for minutes and two for
					// seconds.
					Util.showTime(viewHolder.minTen, viewHolder.minOne,
							viewHolder.secTen, viewHolder.secOne,
							record.getScore(), 2);
					viewHolder.tv_name.setText(record.getName());
					return view;
				}

				@Override
				public long getItemId(int position) {
					return 0;
				}

				@Override
				public Object getItem(int position) {
					return null;
				}

				@Override
				public int getCount() {
					// Fixed at ten rather than records.size(), so after the user row is added only
					// the first ten sorted entries appear.
					return 10;
				}
			});
			dialog.setContentView(layout);

		}

	}

	/**
	 * Caches each row's views so a recycled row is bound without new findViewById calls.
	 */
	static class ViewHolder {

		ImageView iv_jiangbei;
		ImageView iv_mingci;
		ImageView minTen;
		ImageView minOne;
		ImageView secTen;
		ImageView secOne;
		TextView tv_name;
	}

	/**
	 * Rank strip images, indexed by row position 0 to 9.
	 */
	static int[] resId = { R.drawable.shujutiao1, R.drawable.shujutiao2,
			R.drawable.shujutiao3, R.drawable.shujutiao4,
			R.drawable.shujutiao5, R.drawable.shujutiao6,
			R.drawable.shujutiao7, R.drawable.shujutiao8,
			R.drawable.shujutiao9, R.drawable.shujutiao10 };
	/**
	 * Trophy images for the first three rows, indexed by position.
	 */
	static int[] resIdMingCi = { R.drawable.jiangbeijin, R.drawable.jiangbeiyin,
			R.drawable.jiangbeitong };

}
