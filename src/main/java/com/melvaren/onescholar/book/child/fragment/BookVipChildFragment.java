/*
 * Shows the number given to its constructor in one text view. The click handler has only a default
 * branch, so a click does nothing.
 */
package com.melvaren.onescholar.book.child.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvaren.onescholar.R;

/**
 * 书城,VIP图书测试
 * 
 */
public class BookVipChildFragment extends Fragment implements View.OnClickListener {

	private Context context;
	private View view;
	private TextView tv_childview_index_read_book_child;
	private int testSign;
	
	
	@SuppressLint({ "NewApi", "ValidFragment" })
	public BookVipChildFragment(int testSign) {
		this.testSign = testSign;
	}
	
	public BookVipChildFragment() {

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = View.inflate(context, R.layout.childview_index_book_vip_child, null);
		
		initLayout();
		initOnClick();
		initData();
		
		return view;
	}

	private void initData(){
		// Concatenating with the empty string turns the int into its decimal text, for example 5
		// becomes "5".
		tv_childview_index_read_book_child.setText(""+testSign);
	}
	
	private void initOnClick(){
	}

	private void initLayout(){
		tv_childview_index_read_book_child = (TextView) view.findViewById(R.id.tv_childview_index_read_book_child);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
		
	}

}
