/*
 * Base activity whose helper sets a result for the caller and then finishes the activity.
 */
package com.veldelin.ui.activity;

import android.app.Activity;
import android.content.Intent;

/**
 * 界面基类
 */
public class AbsSubActivity extends Activity {

	/** 把结果交给调用者并关闭界面 */
	public void gobackWithResult(int resultCode, Intent data) {
		setResult(resultCode, data);
		finish();
	}
}
