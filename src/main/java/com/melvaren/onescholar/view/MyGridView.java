/*
 * Makes the grid as tall as all its cells need rather than the height its parent offers, so every
 * cell is laid out at once.
 */
package com.melvaren.onescholar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 备注：放在 ScrollView 中的 GridView，高度展开显示全部格
 */
public class MyGridView extends GridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A measure spec keeps its size in the low 30 bits, so MAX_VALUE >> 2 is the largest size
		// that fits; AT_MOST lets the grid take its full content height under it.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
