/*
 * Shows a modal dialog whose content is the progress_dialog layout. The constructor inflates that
 * layout immediately, so setMessage can update the message TextView before or after the dialog is
 * shown. onCreate keeps touches outside the dialog from closing it.
 */
package com.velsatra.hongyi.hb.ui.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velsatra.hongyi.hb.R;

public class CommonProgressDialog extends Dialog {

	private TextView messageText;
	private Context context;

	public CommonProgressDialog(Context context) {
		// Uses the Theme_dialog style when no style id is given.
		super(context, R.style.Theme_dialog);
		this.context = context;
		initView();
	}

	public CommonProgressDialog(Context context, int sytleId) {
		super(context, sytleId);
		this.context = context;
		initView();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(false);
	}

	public void setMessage(String message) {
		messageText.setText(message);
	}

	public void initView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.progress_dialog, null);
		messageText = (TextView) view.findViewById(R.id.message);
		setContentView(view);
	}

}
