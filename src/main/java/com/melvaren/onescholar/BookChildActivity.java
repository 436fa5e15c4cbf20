/*
 * Hosts one book sub-page in fl_book_child, chosen by the BOOKPOSITION extra. onCreate passes its
 * own launch intent to onNewIntent, so the first launch and any later intent delivered to this
 * instance take the same path. Positions 10 and 12 show a BookVipChildFragment built from
 * TESTPOSITION, and 11 shows a BookCityChildFragment built from BOOKID. Any other value commits an
 * empty transaction. Resume and pause are reported to StatService.
 */
package com.melvaren.onescholar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.widget.FrameLayout;

import com.baidu.mobstat.StatService;
import com.melvaren.onescholar.book.child.fragment.BookCityChildFragment;
import com.melvaren.onescholar.book.child.fragment.BookVipChildFragment;
import com.melvaren.onescholar.broadcast.PayBroadcastReceiver;

/**
 * 图书子页面
 */
public class BookChildActivity extends FragmentActivity {

    /**
     * Shelf and VIP use the same fragment class and argument but are kept in separate fields, one
     * per position.
     */
    private BookVipChildFragment bookShelfFragment = null;
    private BookCityChildFragment bookCityFragment = null;
    private BookVipChildFragment bookVipFragment = null;
    private FrameLayout fl_book_child;
    private final static String BOOKPOSITION = "BOOKPOSITION";
    private final static String TESTPOSITION = "TESTPOSITION";
    /**
     * Values of BOOKPOSITION that select a page. The extra defaults to -1, which matches none of
     * them and falls to the default case.
     */
    private final static int SHELF = 10;
    private final static int CITY = 11;
    private final static int VIP = 12;
    private PayBroadcastReceiver pbr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_book_child);
        initLayout();
        onNewIntent(getIntent());
    }

    private void initLayout() {
        fl_book_child = (FrameLayout) findViewById(R.id.fl_book_child);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Missing extras fall back to -1, -2 and -3; the -2 and -3 defaults are passed straight to
        // the fragments.
        int bookPosition = intent.getIntExtra(BOOKPOSITION, -1);
        int testPosition = intent.getIntExtra(TESTPOSITION, -2);
        int bookId = intent.getIntExtra("BOOKID", -3);
        switch (bookPosition) {
            case SHELF://图书架
                // A fresh fragment is always created so it picks up the new extra. An existing
                // instance is removed in the same transaction first; otherwise the old and new
                // instances would both sit in fl_book_child.
                if(bookShelfFragment == null){
                    bookShelfFragment = new BookVipChildFragment(testPosition);
                    ft.add(R.id.fl_book_child, bookShelfFragment);
                }else{
                    ft.remove(bookShelfFragment);//先中断
                    bookShelfFragment = new BookVipChildFragment(testPosition);
                    ft.add(R.id.fl_book_child, bookShelfFragment);
                }
                break;
            case CITY://图书城
                if(bookCityFragment == null){
                    bookCityFragment = new BookCityChildFragment(bookId);
                    ft.add(R.id.fl_book_child, bookCityFragment);
                }else{
                    ft.remove(bookCityFragment);//先中断
                    bookCityFragment = new BookCityChildFragment(bookId);
                    ft.add(R.id.fl_book_child, bookCityFragment);
                }
                break;
            case VIP://VIP精品
                if(bookVipFragment == null){
                    bookVipFragment = new BookVipChildFragment(testPosition);
                    ft.add(R.id.fl_book_child, bookVipFragment);
                }else{
                    ft.remove(bookVipFragment);//先中断
                    bookVipFragment = new BookVipChildFragment(testPosition);
                    ft.add(R.id.fl_book_child, bookVipFragment);
                }
                break;
            default:
                break;
        }
        // Committed even when no case matched, in which case the transaction is empty.
        ft.commit();
    }

    /**
     * Skips the base implementation, so no fragment or view state is written to the bundle. A
     * recreated activity rebuilds its page from the intent alone.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * 分析统计
     */
    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    /**
     * 分析统计
     */
    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

}
