/*
 * Shows short toasts, either from text or from a string resource.
 */
package com.veldelin.ui.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息
 */
public class UIHelper {

	public static void ToastMessage(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * msg is taken as a string resource id, not as a number to print.
	 */
	public static void ToastMessage(Context context, int msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
