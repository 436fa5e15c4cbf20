/*
 * Hosts a note screen in the fl_tool_grand container, chosen by the int extra TOOLGRAND: 60 opens
 * the create-note fragment, and 61 opens the note-detail fragment, which is given the NOTENAME
 * string extra. onCreate forwards its intent to onNewIntent. Each field lets a repeat request
 * replace the old fragment with a new one.
 */
package com.melvaren.onescholar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.widget.FrameLayout;

import com.baidu.mobstat.StatService;
import com.melvaren.onescholar.tool.grand.fragment.ToolGrandCreateNoteFragment;
import com.melvaren.onescholar.tool.grand.fragment.ToolGrandNoteDetailFragment;

public class ToolGrandActivity extends FragmentActivity{

	private static final String TOOLGRAND = "TOOLGRAND";
	
	private static final int NEWNOTE = 60;
	private static final int NOTEDETIAL = 61;
	private FrameLayout fl_tool_grand;
	
	private ToolGrandCreateNoteFragment tGrandCreateNoteFragment;
	private ToolGrandNoteDetailFragment tGrandNoteDetailFragment;
	
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tool_grand);
		initLayout();
		onNewIntent(getIntent());
	}
	
	private void initLayout(){
		fl_tool_grand=(FrameLayout)findViewById(R.id.fl_tool_grand);
	}
	
	protected void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
		// -1, or any value other than 60 or 61, matches no case and commits an empty transaction.
		int position=intent.getIntExtra(TOOLGRAND, -1);
		String notename=intent.getStringExtra("NOTENAME");
		switch(position){
		case NEWNOTE:
			if(tGrandCreateNoteFragment==null){
				tGrandCreateNoteFragment=new ToolGrandCreateNoteFragment();
				transaction.add(R.id.fl_tool_grand, tGrandCreateNoteFragment);
			}else{
				transaction.remove(tGrandCreateNoteFragment);
				tGrandCreateNoteFragment=new ToolGrandCreateNoteFragment();
				transaction.add(R.id.fl_tool_grand, tGrandCreateNoteFragment);
			}
			break;
		case NOTEDETIAL:
			if(tGrandNoteDetailFragment==null){
				tGrandNoteDetailFragment=new ToolGrandNoteDetailFragment(notename);
				transaction.add(R.id.fl_tool_grand, tGrandNoteDetailFragment);
			}else{
				// The detail fragment is rebuilt rather than reused so that the new note name
				// takes effect, because the old instance still holds the previous one.
				transaction.remove(tGrandNoteDetailFragment);
				tGrandNoteDetailFragment=new ToolGrandNoteDetailFragment(notename);
				transaction.add(R.id.fl_tool_grand, tGrandNoteDetailFragment);
			}
			break;
		}
		transaction.commit();
	}
	
	/**
	 * Writes nothing and skips the superclass, so no view or fragment state is stored for a later
	 * re-creation.
	 */
	protected void onSaveInstanceState(Bundle outState){
		
	}
	
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
