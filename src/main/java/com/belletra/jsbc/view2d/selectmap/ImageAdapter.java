/*
 * Supplies the map gallery with one ImageView per entry of Init.ALL_MAP, showing that map's image
 * resource, and uses the position as the item id.
 */
package com.belletra.jsbc.view2d.selectmap;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.belletra.jsbc.view2d.init2d.Init;

/**
 * 赛道画廊的适配器, 每条赛道一张图
 */
@SuppressWarnings("deprecation")
public class ImageAdapter extends BaseAdapter {

	private Context mContext;

	public ImageAdapter(Context context) {
		mContext = context;
	}

	public int getCount() {
		return Init.ALL_MAP.size();
	}

	public Object getItem(int position) {
		return Init.ALL_MAP.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views come from this adapter's earlier calls, which only create ImageViews; a
		// new view is built only when none is offered.
		ImageView iv = (ImageView) convertView;
		if (iv == null) {
			iv = new ImageView(mContext);
			iv.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT,
					Gallery.LayoutParams.WRAP_CONTENT));
		}
		// The image is set on every call, new or recycled, so a reused view never keeps the
		// previous map's picture.
		iv.setImageResource(Init.ALL_MAP.get(position).getImg());
		return iv;
	}
}
