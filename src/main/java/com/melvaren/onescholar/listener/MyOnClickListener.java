/*
 * A CompoundButton subclass whose three constructors pass straight to the superclass; its extra
 * overload registers the checked-change listener through the superclass and also keeps the given
 * TextView in a field.
 */
package com.melvaren.onescholar.listener;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.TextView;

public class MyOnClickListener extends CompoundButton {
	private TextView tvModle;

	public MyOnClickListener(Context context) {
		super(context, null);
	}

	public MyOnClickListener(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public MyOnClickListener(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// 设置监听的同时记下关联的 TextView
	public void setOnCheckedChangeListener(
			OnCheckedChangeListener onCheckedChangeListener, TextView TV) {
		super.setOnCheckedChangeListener(onCheckedChangeListener);
		tvModle = TV;

	}

}
