/*
 * Hosts one of seven tool screens in the fl_tool container, chosen by the int extra TOOLPOSITION
 * (40 to 46). onCreate builds the layout and then passes its launch intent to onNewIntent, so the
 * first launch and later intents take the same path. Each screen's field keeps its current
 * fragment so that a repeat request swaps it for a fresh one. Only the add-note screen receives
 * the serialized COMMUNITYINFO article.
 */
package com.melvaren.onescholar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.widget.FrameLayout;

import com.baidu.mobstat.StatService;
import com.melvaren.onescholar.community.child.bean.CommunityInfoChildBean;
import com.melvaren.onescholar.tool.fragment.ToolAddNoteFragment;
import com.melvaren.onescholar.tool.fragment.ToolCheckFragment;
import com.melvaren.onescholar.tool.fragment.ToolMeetingFragment;
import com.melvaren.onescholar.tool.fragment.ToolNoteFragment;
import com.melvaren.onescholar.tool.fragment.ToolPaperFragment;
import com.melvaren.onescholar.tool.fragment.ToolProjectFragment;
import com.melvaren.onescholar.tool.fragment.ToolWorkFragment;

public class ToolActivity extends FragmentActivity{

	/**
	 * Intent extra key whose int value picks the screen; the constants below are the accepted
	 * values, and any other value leaves the container unchanged.
	 */
	private static final String TOOLPOSITION = "TOOLPOSITION";
	private static final int CHECK = 40;
	private static final int MEETING = 41;
	private static final int PAPER = 42;
	private static final int PROJECT = 43;
	private static final int WORK = 44;
	private static final int NOTE = 45;
	private static final int ADDNOTE = 46;
	private FrameLayout fl_tool_child;
	
	/**
	 * Each field holds the fragment currently added for its screen, or null until that screen is
	 * first shown, and tells onNewIntent what to remove.
	 */
	private ToolCheckFragment tCheckFragment=null;
	private ToolMeetingFragment tMeetingFragment=null;
	private ToolPaperFragment tPaperFragment=null;
	private ToolProjectFragment tProjectFragment=null;
	private ToolWorkFragment tWorkFragment=null;
	private ToolNoteFragment tNoteFragment=null;
	private ToolAddNoteFragment tAddNoteFragment=null;
	
	protected void onCreate(Bundle savedInstanceState){
		// Passing null instead of savedInstanceState stops the fragment manager from restoring
		// earlier fragments, so after re-creation the container matches these fields, which are
		// all null again.
		super.onCreate(null);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tool);
		initLayout();
		onNewIntent(getIntent());
	}

	private void initLayout(){
		fl_tool_child=(FrameLayout)findViewById(R.id.fl_tool);
	}
	
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
		// Defaults to -1, which matches no case, so an intent without the extra commits an empty
		// transaction.
		int position=intent.getIntExtra(TOOLPOSITION, -1);
		// Read for every position but used only by ADDNOTE; it is null when the sender put no
		// article under this key.
		CommunityInfoChildBean.CommunityInfoChildArticle cica=(CommunityInfoChildBean.CommunityInfoChildArticle) intent.getExtras().getSerializable("COMMUNITYINFO");
		switch(position){
		case CHECK:
			if(tCheckFragment==null){
				tCheckFragment=new ToolCheckFragment();
				transaction.add(R.id.fl_tool,tCheckFragment);
			}else{
				// Removing and adding in one transaction replaces the screen with a new fragment
				// instead of reusing the old one; a fragment of another screen type already in the
				// container is not removed, so it stays beneath the new one.
				transaction.remove(tCheckFragment);
				tCheckFragment=new ToolCheckFragment();
				transaction.add(R.id.fl_tool,tCheckFragment);
			}
			break;
			
		case MEETING:
			if(tMeetingFragment==null){
				tMeetingFragment=new ToolMeetingFragment();
				transaction.add(R.id.fl_tool, tMeetingFragment);
			}else{
				transaction.remove(tMeetingFragment);
				tMeetingFragment=new ToolMeetingFragment();
				transaction.add(R.id.fl_tool, tMeetingFragment);
			}
			break;
			
		case PAPER:
			if(tPaperFragment==null){
				tPaperFragment=new ToolPaperFragment();
				transaction.add(R.id.fl_tool, tPaperFragment);
			}else{
				transaction.remove(tPaperFragment);
				tPaperFragment=new ToolPaperFragment();
				transaction.add(R.id.fl_tool, tPaperFragment);
			}
			
			break;
			
		case PROJECT:
			if(tProjectFragment==null){
				tProjectFragment=new ToolProjectFragment();
				transaction.add(R.id.fl_tool, tProjectFragment);
			}else{
				transaction.remove(tProjectFragment);
				tProjectFragment=new ToolProjectFragment();
				transaction.add(R.id.fl_tool, tProjectFragment);
			}
			break;
			
		case WORK:
			if(tWorkFragment==null){
				tWorkFragment=new ToolWorkFragment();
				transaction.add(R.id.fl_tool, tWorkFragment);
			}else{
				transaction.remove(tWorkFragment);
				tWorkFragment=new ToolWorkFragment();
				transaction.add(R.id.fl_tool, tWorkFragment);
			}
			break;
		case NOTE:
			if(tNoteFragment==null){
				tNoteFragment=new ToolNoteFragment();
				transaction.add(R.id.fl_tool, tNoteFragment);
			}else{
				transaction.remove(tNoteFragment);
				tNoteFragment=new ToolNoteFragment();
				transaction.add(R.id.fl_tool, tNoteFragment);
			}
			break;
		case ADDNOTE:
			if(tAddNoteFragment==null){
				tAddNoteFragment=new ToolAddNoteFragment(cica);
				transaction.add(R.id.fl_tool, tAddNoteFragment);
			}else{
				transaction.remove(tAddNoteFragment);
				tAddNoteFragment=new ToolAddNoteFragment(cica);
				transaction.add(R.id.fl_tool, tAddNoteFragment);
			}
			break;
				
		}
		// A single commit covers whichever branch ran, and the fragment manager applies it
		// asynchronously.
		transaction.commit();
	}
	
	protected void onResume() {
		super.onResume();
		// Reports the page as shown to the StatService analytics, paired with the onPause call
		// below.
		StatService.onResume(this);
	}
	
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
