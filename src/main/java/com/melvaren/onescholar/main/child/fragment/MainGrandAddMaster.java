/*
 * Fragment for adding a mentor entry: onCreateView inflates the layout, looks up the views, wires
 * the listeners and then selects the paper option so the paper panel shows first. A RadioGroup
 * listener swaps which of the paper and book panels is visible. Both the back text and the save
 * image close the host activity without storing anything.
 */
package com.melvaren.onescholar.main.child.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melvaren.onescholar.R;

/**
 * 作用：导师添加页
 *
 */
public class MainGrandAddMaster extends Fragment implements View.OnClickListener {
	private final static String MAINPOSITION = "MAINPOSITION";
	private final static int COMPLETE = 102;
	private View view;//内容总布局
	private Context context;
	
	private LinearLayout ll_main_grand_addmaster_book,ll_main_grand_addmaster_paper;
	private TextView tv_main_grand_addmaster_back;
	private ImageView iv_main_grand_addmaster_save;
	private RadioGroup rg_main_grand_addmaster_kind;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity is kept as the context that onCreateView later inflates with.
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = View.inflate(context, R.layout.childview_main_grand_addmaster, null);
		// initLayout must run before initEventThing, because the listeners are set on the views it
		// finds; reversing them throws a NullPointerException.
		initLayout();
		initEventThing();
		initData();
		// If the group is not already on paper, check fires the listener set in initEventThing,
		// which shows the paper panel and hides the book panel; the next line makes paper visible
		// in either case.
		rg_main_grand_addmaster_kind.check(R.id.rb_main_grand_addmaster_paper);
		ll_main_grand_addmaster_paper.setVisibility(View.VISIBLE);
		return view;
	}

	private void initData() {
		
	}

	private void initEventThing() {
		tv_main_grand_addmaster_back.setOnClickListener(this);
		iv_main_grand_addmaster_save.setOnClickListener(this);
		rg_main_grand_addmaster_kind.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
	}

	private void initLayout() {
		ll_main_grand_addmaster_book = (LinearLayout) view.findViewById(R.id.ll_main_grand_addmaster_book);
		ll_main_grand_addmaster_paper = (LinearLayout) view.findViewById(R.id.ll_main_grand_addmaster_paper);
		tv_main_grand_addmaster_back = (TextView) view.findViewById(R.id.tv_main_grand_addmaster_back);
		iv_main_grand_addmaster_save = (ImageView) view.findViewById(R.id.iv_main_grand_addmaster_save);
		rg_main_grand_addmaster_kind = (RadioGroup) view.findViewById(R.id.rg_main_grand_addmaster_kind);
	}
	/**
	 * Only the two known radio ids change visibility; any other id leaves both panels as they are.
	 */
	class MyOnCheckedChangeListener implements  RadioGroup.OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.rb_main_grand_addmaster_paper:
				ll_main_grand_addmaster_paper.setVisibility(View.VISIBLE);
				ll_main_grand_addmaster_book.setVisibility(View.GONE);
				break;
			case R.id.rb_main_grand_addmaster_book:
				ll_main_grand_addmaster_paper.setVisibility(View.GONE);
				ll_main_grand_addmaster_book.setVisibility(View.VISIBLE);
				break;
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_main_grand_addmaster_back:
			getActivity().finish();
			break;
		// Save reads none of the inputs and ends the activity exactly as back does.
		case R.id.iv_main_grand_addmaster_save://导师保存
			getActivity().finish();  
			break;
		}
	}
}
