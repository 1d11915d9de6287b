/*
 * Downloads an image on the shared thread pool and passes the decoded bitmap to a Handler, which
 * sets it on the ImageView on the thread that called loadBitmap.
 */
package com.veldelin.ui.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * 后台下载图片, 在主线程显示
 */
public class BitmapManager {

	public void loadBitmap(final String url, final ImageView imageView) {
		// The Handler binds to the calling thread's Looper, so loadBitmap must be called from a
		// thread with a Looper, normally the main thread.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				imageView.setImageBitmap((Bitmap)msg.obj);
			}
		};
		ThreadPoolUtil.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					// decodeStream gives null for data it can't decode, and that null then clears
					// the image.
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					handler.sendMessage(handler.obtainMessage(0, bitmap));
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
