/*
 * Stand-in for FBReader's reader activity: the e-book engine is not rebuilt here. It shows the
 * title that the epub file it is given holds (its OPF's dc:title, else the file's name) and the
 * file; a missing file is reported and the reader closes.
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
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FBReader extends Activity {

    public static void openBookActivity(Context context, Book book, Bookmark bookmark) {
        context.startActivity(new Intent(context, FBReader.class)
                .putExtra("path", book.getPath())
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
        title.setText(titleOf(new File(path)));
        title.setTextSize(20);
        TextView file = new TextView(this);
        file.setText(path);
        layout.addView(title);
        layout.addView(file);
        setContentView(layout);
    }

    /** The title in the epub's package file, found through META-INF/container.xml. */
    static String titleOf(File epub) {
        try (ZipFile zip = new ZipFile(epub)) {
            Matcher opf = Pattern.compile("full-path=\"([^\"]+)\"").matcher(entry(zip, "META-INF/container.xml"));
            Matcher title = Pattern.compile("<dc:title[^>]*>([^<]+)</dc:title>").matcher(opf.find() ? entry(zip, opf.group(1)) : "");
            if (title.find()) {
                return title.group(1).trim();
            }
        } catch (IOException e) {
            // not an epub: the file's name stands for it
        }
        return epub.getName();
    }

    private static String entry(ZipFile zip, String name) throws IOException {
        ZipEntry e = zip.getEntry(name);
        return e == null ? "" : new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8);
    }
}
