/*
 * Shows the current user's notebooks in a list and returns the tapped one to the caller. onCreate
 * wires the views and fires one GET for the list. The success callback fills the notes field and a
 * parallel list of names for an ArrayAdapter, so a row's position is also its index in notes.
 * Tapping a row puts that entry under "NOTEINFO" and finishes with result 1002; the back text
 * finishes with no result set.
 */
package com.melvaren.onescholar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.melvaren.onescholar.api.OnescholarApi;
import com.melvaren.onescholar.tool.bean.ToolNoteListBean;
import com.melvaren.onescholar.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择笔记本：列出用户的笔记本，点一个以 1002 返回 "NOTEINFO"
 */
public class ToolChildActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView lv_tool_child;
	/**
	 * Starts empty and is swapped for the server list on success; until then no adapter is set, so
	 * the list shows its empty view.
	 */
	private List<ToolNoteListBean.ToolNoteListData> notes = new ArrayList<ToolNoteListBean.ToolNoteListData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tool_child);
		lv_tool_child = (ListView) findViewById(R.id.lv_tool_child);
		lv_tool_child.setEmptyView(findViewById(R.id.tv_tool_child_empty));
		lv_tool_child.setOnItemClickListener(this);
		findViewById(R.id.tv_tool_child_back).setOnClickListener(this);
		getNoteList();
	}

	private void getNoteList() {
		// When nothing is stored under "MID", -1 is sent as the mid.
		int mid = SpUtils.getInstance(this).getValue("MID", -1);
		new HttpUtils().send(HttpRequest.HttpMethod.GET, OnescholarApi.APIOFFICIAL + "/readmark/notebooklist?mid=" + mid,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ToolNoteListBean jsonInfo = new Gson().fromJson(responseInfo.result, ToolNoteListBean.class);
						// notes and the adapter's names are built from the same list in the same
						// order, which onItemClick relies on when it indexes by position.
						notes = jsonInfo.getData();
						List<String> names = new ArrayList<String>();
						for (ToolNoteListBean.ToolNoteListData note : notes) {
							names.add(note.getName());
						}
						lv_tool_child.setAdapter(new ArrayAdapter<String>(ToolChildActivity.this,
								R.layout.item_tool_note_notelist, R.id.tv_tool_note_notelist_name, names));
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(ToolChildActivity.this, "链接失败请检查网络", Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.putExtra("NOTEINFO", notes.get(position));
		setResult(1002, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		// Finishing without setResult gives the caller RESULT_CANCELED, so no NOTEINFO is
		// delivered.
		finish();
	}
}
