package com.melvaren.onescholar;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Window;

/**
 * 手机图片
 */
public class PhotoSelectActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_photo_select);
		/**
		 * 得到所有的Cursor
		 */
		ContentResolver cr = getContentResolver();
		// Queries every thumbnail on external storage only to log the cursor, then closes it. No
		// row is read.
		Uri uri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
		Cursor cursor = cr.query(uri, null, null, null, null);
		Log.e("TAG", cursor.toString());
		cursor.close();
	}

}
