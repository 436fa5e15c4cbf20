/*
 * Stand-in for FBReader's reader activity: the e-book engine is not rebuilt here. It shows the
 * title of the book it is opened on and the file it was given; a missing file is reported and
 * the reader closes.
 */
package org.geometerplus.android.fbreader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.geometerplus.fbreader.book.Book;
import org.geometerplus.fbreader.book.Bookmark;

import java.io.File;

public class FBReader extends Activity {

    public static void openBookActivity(Context context, Book book, Bookmark bookmark) {
        context.startActivity(new Intent(context, FBReader.class)
                .putExtra("title", book.getTitle()).putExtra("path", book.getPath())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("path");
        if (path == null || !new File(path).isFile()) {
            Toast.makeText(this, "找不到图书文件", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra("title"));
        title.setTextSize(20);
        TextView file = new TextView(this);
        file.setText(path);
        layout.addView(title);
        layout.addView(file);
        setContentView(layout);
    }
}
