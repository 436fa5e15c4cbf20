/*
 * Pops up a two-button prompt telling the user their profile is incomplete and they cannot follow
 * scholars. The cancel option only dismisses it, while the go option opens EditInfoActivity and
 * then dismisses it. The dialog is shown first, moved to a fixed window offset, then given the
 * dialog_select layout, whose three text views are filled in code.
 */
package com.melvaren.onescholar.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melvaren.onescholar.EditInfoActivity;
import com.melvaren.onescholar.R;

public class AletDialogComplete {
	public static void show(final Context context) {

		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		// Shown before its window is changed, so the custom layout set below replaces the standard
		// alert content.
		dialog.show();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
			}
		});
		Window locationWindow = dialog.getWindow();
		WindowManager.LayoutParams attr = locationWindow.getAttributes();
		attr.x = 10; // 设置X坐标
		attr.y = 350;
		locationWindow.setAttributes(attr);
		locationWindow.setContentView(R.layout.dialog_select);
		// Any of these ids missing from the layout leaves a null view, and the setText calls below
		// then throw.
		TextView tv_content = (TextView) locationWindow
				.findViewById(R.id.tv_dialogselect_content);
		TextView tv_cancel = (TextView) locationWindow
				.findViewById(R.id.tv_checkindentity_cancel);
		TextView tv_go = (TextView) locationWindow
				.findViewById(R.id.tv_checkindentity_go);
		tv_content.setText("您还没有完善资料，不能关注学者。");
		tv_cancel.setText("不用了");
		tv_go.setText("去完善");

		// 取消
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tv_go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				context.startActivity(new Intent(context, EditInfoActivity.class));
				dialog.dismiss();
			}
		});
	}
}
