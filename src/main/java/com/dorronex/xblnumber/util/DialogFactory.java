/*
 * Builds and shows a titleless common dialog. Its texts, button visibility, right-button style and
 * cancel behaviour come from a DialogAdapter's parameters, and its events call the adapter's
 * callbacks. Both public entry points share one builder. Each button runs its callback and then
 * dismisses, so onDismissDialog follows onLeftClick or onRightClick. A back-press cancel runs
 * onCloseClick, and then, because Dialog dismisses on cancel, onDismissDialog.
 */
package com.dorronex.xblnumber.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dorronex.xblnumberutil.R;

// 提示弹窗：prompt 文字，leftCommand / rightCommand 两个按钮
public class DialogFactory {

	public static void showSimplePromptDialog(Activity cxt, DialogAdapter adapter) {
		show(cxt, adapter);
	}

	public static void showDownloadfileDialog(Activity cxt, DialogAdapter adapter) {
		show(cxt, adapter);
	}

	private static void show(Activity cxt, final DialogAdapter adapter) {
		final Dialog dialog = new Dialog(cxt);
		// The no-title feature has to be requested before setContentView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_common_layout);
		((TextView) dialog.findViewById(R.id.tv_prompt_info)).setText(text(adapter, "prompt"));
		TextView left = dialog.findViewById(R.id.tv_left_button);
		TextView right = dialog.findViewById(R.id.tv_right_button);
		left.setText(text(adapter, "leftCommand"));
		right.setText(text(adapter, "rightCommand"));
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adapter.onLeftClick();
				dialog.dismiss();
			}
		});
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adapter.onRightClick();
				dialog.dismiss();
			}
		});
		// 只显示一个按钮：hideOneButton 留下左边的按钮，横屏（isLandscape）只留打开的右按钮
		if (Boolean.TRUE.equals(adapter.getParameter("hideOneButton"))) {
			right.setVisibility(View.GONE);
		}
		if (Boolean.TRUE.equals(adapter.getParameter("isLandscape"))) {
			left.setVisibility(View.GONE);
		}
		Object rightColor = adapter.getParameter("rightColor");
		// Only an Integer color is applied; a missing value or another type keeps the layout's
		// color.
		if (rightColor instanceof Integer) {
			right.setTextColor((Integer) rightColor);
		}
		Object rightButtonSize = adapter.getParameter("rightButtonSize");
		if (rightButtonSize instanceof Integer) {
			// The size is taken in raw pixels, not scaled units, so 36 means 36 px.
			right.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Integer) rightButtonSize);
		}
		boolean closeEnabled = Boolean.TRUE.equals(adapter.getParameter("closeEnabled"));
		// Back press cancels only when closeEnabled is exactly TRUE, and touches outside never
		// cancel.
		dialog.setCancelable(closeEnabled);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				adapter.onCloseClick();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				adapter.onDismissDialog();
			}
		});
		dialog.show();
	}

	private static String text(DialogAdapter adapter, String key) {
		Object value = adapter.getParameter(key);
		// A missing key shows as empty text; other values use toString, so an Integer 5 shows "5".
		return value == null ? "" : value.toString();
	}
}
