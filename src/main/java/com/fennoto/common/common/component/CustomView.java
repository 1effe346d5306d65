/*
 * Progress dialog with an optional message set at construction; showing and dismissing it is up to
 * the caller.
 */
package com.fennoto.common.common.component;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 进度提示框
 */
public class CustomView extends ProgressDialog {

	public CustomView(Context context) {
		super(context);
	}

	public CustomView(Context context, String message) {
		this(context);
		setMessage(message);
	}
}
