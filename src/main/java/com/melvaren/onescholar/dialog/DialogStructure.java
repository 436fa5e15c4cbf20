/*
 * Holder that returns a shown dialog together with its two button views and its content view, so
 * the caller can attach click listeners and dismiss the dialog itself.
 */
package com.melvaren.onescholar.dialog;

import android.app.AlertDialog;
import android.widget.TextView;

/**
 * 备注：AlertDialogBuilder.show 返回的对话框及其按钮、内容
 */
public class DialogStructure {

    private TextView leftButton;
    private TextView rightButton;
    /**
     * Stored but with no getter here, so callers cannot reach it through this class.
     */
    private TextView content;
    private AlertDialog alertDialog;

    public DialogStructure(TextView leftButton, TextView rightButton, TextView content, AlertDialog alertDialog) {
        this.leftButton = leftButton;
        this.rightButton = rightButton;
        this.content = content;
        this.alertDialog = alertDialog;
    }

    public TextView getLeftButton() {
        return leftButton;
    }

    public TextView getRightButton() {
        return rightButton;
    }

    public AlertDialog getAlertDialog() {
        return alertDialog;
    }
}
