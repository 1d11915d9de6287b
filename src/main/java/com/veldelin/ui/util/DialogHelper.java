/*
 * Keeps at most one progress dialog in a static field: showing a new message first dismisses the
 * previous dialog, and dismissing when there is no dialog does nothing.
 */
package com.veldelin.ui.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载提示框
 */
public class DialogHelper {

	private static ProgressDialog searchDialog;

	public static void setSearchMsg(Context context, String msg) {
		dismissSearchToast();
		searchDialog = ProgressDialog.show(context, null, msg);
	}

	public static void dismissSearchToast() {
		if(searchDialog != null) {
			searchDialog.dismiss();
			searchDialog = null;
		}
	}
}
