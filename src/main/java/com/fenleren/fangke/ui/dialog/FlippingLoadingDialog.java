/*
 * A loading dialog with a fixed layout and one line of text, which setText can change while the
 * dialog is showing. The dialog cannot be cancelled.
 */
package com.fenleren.fangke.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.fenleren.fangke.R;

/**
 * 加载中对话框：转圈和一行文字
 */
public class FlippingLoadingDialog extends Dialog {
	private TextView mTextView;

	public FlippingLoadingDialog(Context context, String text) {
		super(context, R.style.noticeDialog);
		setContentView(R.layout.common_flipping_loading_diloag);
		// Looked up after setContentView, because the text view only exists once the layout is
		// set.
		mTextView = (TextView) findViewById(R.id.loading_text);
		setText(text);
		// Back presses and outside taps cannot dismiss it, so the caller must call dismiss.
		setCancelable(false);
	}

	public void setText(String text) {
		mTextView.setText(text);
	}

	public void setText(int resId) {
		mTextView.setText(resId);
	}
}
