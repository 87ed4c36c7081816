/*
 * A ProgressDialog subclass that adds no behavior; both constructors pass straight through to the
 * platform dialog.
 */
package com.velsatra.hongyi.hb.ui.util;

import android.app.ProgressDialog;
import android.content.Context;

public class CommonHorizontalProgressDialog extends ProgressDialog{

	public CommonHorizontalProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public CommonHorizontalProgressDialog(Context context) {
		super(context);
	}

}
