/*
 * Hosts the card friend sub-page in fl_card_child when the CARDPOSITION extra is 100. It uses a
 * remove-then-add step, so each intent gets a fresh CardChildFriendFragment. onCreate routes its
 * launch intent through onNewIntent. The back key is taken over to return to IndexActivity, and
 * resume and pause are reported to StatService.
 */
package com.melvaren.onescholar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.FrameLayout;

import com.baidu.mobstat.StatService;
import com.melvaren.onescholar.card.child.fragment.CardChildFriendFragment;

/**
 * 卡券子页面
 */
public class CardChildActivity extends FragmentActivity {

    private FrameLayout fl_card_child;
    private CardChildFriendFragment cardChildFriendFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_card_child);
        initLayout();
        onNewIntent(getIntent());
    }

    private void initLayout() {
        fl_card_child = (FrameLayout) findViewById(R.id.fl_card_child);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        int cardPosition = intent.getIntExtra("CARDPOSITION", -1);
        intent.getStringExtra("USER");
        // Only 100 is handled; the -1 default or any other value commits an empty transaction.
        switch (cardPosition) {
            case 100:
                // An existing instance is removed in the same transaction before the new one is
                // added, so only one stays in the container.
                if(cardChildFriendFragment == null){
                    cardChildFriendFragment = new CardChildFriendFragment();
                    ft.add(R.id.fl_card_child,cardChildFriendFragment);
                }else{
                    ft.remove(cardChildFriendFragment);//先中断
                    cardChildFriendFragment = new CardChildFriendFragment();
                    ft.add(R.id.fl_card_child,cardChildFriendFragment);
                }
                break;
        }
        ft.commit();
    }

    /**
     * Skips the base implementation, so no fragment or view state is written to the bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK://接受返回事件
                Intent intent = new Intent(CardChildActivity.this, IndexActivity.class);
                startActivity(intent);
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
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
