/*
 * Makes the list as tall as all its rows need rather than the height its parent offers, so every
 * row is laid out at once.
 */
package com.melvaren.onescholar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 备注：放在 ScrollView 中的 ListView，高度展开显示全部行
 */
public class MyListView extends ListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size part of a measure spec has 30 bits, so MAX_VALUE >> 2 is its largest value;
		// under AT_MOST the list measures all rows and uses their total height.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
