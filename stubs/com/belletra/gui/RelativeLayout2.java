// Stand-in for the maker's view library: a plain RelativeLayout.
package com.belletra.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RelativeLayout2 extends RelativeLayout {
	public RelativeLayout2(Context context) {
		super(context);
	}

	public RelativeLayout2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
