/*
 * Shows a screen without a title bar and with a back button, and toasts the "NOTEDETAIL" string
 * extra inside a fixed message. onCreate passes its intent to onNewIntent, which finds the view,
 * wires the click and then reads the extra.
 */
package com.melvaren.onescholar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

public class ScholarNoteActivity extends Activity implements View.OnClickListener {


    private ImageView iv_scholar_note_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /**
         * 去掉程序“application.name()”的变量名（标题栏）；
         */
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_scholar_note);
        // Every intent, including the first one, goes through the same path.
        onNewIntent(getIntent());
    }

    private void initData() {
    }

    private void initEventThing() {
        iv_scholar_note_back.setOnClickListener(this);
    }

    private void initLayout() {
        iv_scholar_note_back = (ImageView) findViewById(R.id.iv_scholar_note_back);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_scholar_note_back:
                finish();
                break;
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initLayout();
        initEventThing();
        initData();

        Intent anotherIntent = intent;
        // If the extra is absent, getStringExtra returns null and string concatenation shows it as
        // "null" in the toast.
        String aim = anotherIntent.getStringExtra("NOTEDETAIL");
        Toast.makeText(ScholarNoteActivity.this, "这是今天成功的第 " +aim+"个实验", Toast.LENGTH_SHORT).show();

    }

}
