/*
 * Multi-select picker over device images. onCreate reads every image path from MediaStore, newest
 * first, into photos. A tap flips one item's checked flag and redraws the grid. Confirm gathers
 * the checked items and returns them as a Bundle extra "photos" with result code 1002; back
 * finishes with no result set. PhotoAdapter draws from the same photos list, so the list and the
 * grid stay in step.
 */
package com.melvaren.onescholar.photoselector.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.melvaren.onescholar.R;
import com.melvaren.onescholar.photoselector.model.PhotoModel;

import java.util.ArrayList;

/**
 * 手机图片：勾选后确定，以 1002 返回 "photos"（ArrayList<PhotoModel>）
 */
public class PhotoSelectorActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Filled once in onCreate and never resized, so grid positions index it directly.
	 */
	private ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
	private PhotoAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature has to be called before setContentView, or Android throws.
		setContentView(R.layout.activity_photo_select);
		/**
		 * 得到所有的Cursor
		 */
		ContentResolver cr = getContentResolver();
		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		// Only the DATA column is projected, so column 0 below is the file path; DATE_ADDED DESC
		// puts the newest images first.
		Cursor cursor = cr.query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves photos empty and the grid blank.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				photos.add(new PhotoModel(cursor.getString(0)));
			}
			cursor.close();
		}
		GridView gv_photo_select = (GridView) findViewById(R.id.gv_photo_select);
		adapter = new PhotoAdapter();
		gv_photo_select.setAdapter(adapter);
		gv_photo_select.setOnItemClickListener(this);
		findViewById(R.id.tv_photo_select_back).setOnClickListener(this);
		findViewById(R.id.tv_photo_select_confirm).setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// GridView adds no header rows, so position maps straight into photos.
		PhotoModel photo = photos.get(position);
		photo.setChecked(!photo.isChecked());
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_photo_select_back) {
			finish();
			return;
		}
		// Checked items are gathered in grid order, which is newest first.
		ArrayList<PhotoModel> selected = new ArrayList<PhotoModel>();
		for (PhotoModel photo : photos) {
			if (photo.isChecked()) {
				selected.add(photo);
			}
		}
		// Confirm with nothing checked shows a toast and stays open.
		if (selected.isEmpty()) {
			Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
			return;
		}
		Bundle bundle = new Bundle();
		// ArrayList is Serializable, and PhotoModel is too, so the whole list fits in the Bundle.
		bundle.putSerializable("photos", selected);
		// Callers tell this result apart by code 1002, not by RESULT_OK.
		setResult(1002, new Intent().putExtras(bundle));
		finish();
	}

	class PhotoAdapter extends BaseAdapter {

		/**
		 * A single BitmapUtils for the adapter, used to load thumbnails from file paths for every
		 * row.
		 */
		private BitmapUtils bitmapUtils = new BitmapUtils(PhotoSelectorActivity.this);

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public Object getItem(int position) {
			return photos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(PhotoSelectorActivity.this, R.layout.item_photo_select, null);
			}
			PhotoModel photo = photos.get(position);
			// The image and the checkbox are both set again each time because convertView can be a
			// recycled row showing another photo.
			bitmapUtils.display((ImageView) convertView.findViewById(R.id.iv_photo_select_item), photo.getOriginalPath());
			((CheckBox) convertView.findViewById(R.id.cb_photo_select_item)).setChecked(photo.isChecked());
			return convertView;
		}
	}
}
