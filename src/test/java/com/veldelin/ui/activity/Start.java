/*
 * A JUnit test meant to be run by hand: it reads username, password and download from system
 * properties, opens the home screen against the local CourseServer, waits for loading and any
 * login to end, and then prints the banner page count, the course titles, any error message, the
 * login flag, the download addresses and the latest toast.
 */
package com.veldelin.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.unifin.cn.R;
import com.veldelin.app.AppContext;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The start (see README.md): opens the app against the stand-in and prints what the home screen shows. */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		final String username = System.getProperty("username");
		final ASHomeActivity activity = HomeScreen.open(username, System.getProperty("password"));
		final AppContext appContext = (AppContext)activity.getApplication();
		final ListView list = (ListView)activity.findViewById(R.id.as_home_listview);
		final View loadview = activity.findViewById(R.id.home_loadview);
		// The result of waitFor is ignored, so after about five seconds whatever state has been
		// reached is printed. Without a username, the login half of the condition is already true.
		HomeScreen.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return (list.getAdapter() != null || loadview.getVisibility() == View.VISIBLE)
					&& (username == null || appContext.getProperty("isLogin") != null || ShadowToast.shownToastCount() > 0);
			}
		});
		for(int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Course rows are simple_list_item_1 TextViews. The only other row is the banner
			// header.
			if(row instanceof TextView) {
				System.out.println("course: " + ((TextView)row).getText());
			} else {
				System.out.println("banner pages: " + ((ViewPager)row.findViewById(R.id.vp)).getAdapter().getCount());
			}
		}
		if(loadview.getVisibility() == View.VISIBLE) {
			System.out.println("error: " + ((TextView)activity.findViewById(R.id.network_error_msg)).getText());
		}
		System.out.println("logged in: " + appContext.getProperty("isLogin"));
		if(System.getProperty("download") != null) {
			// The ids are comma-separated, for example "5001,5002", and each id is passed as both
			// of the first two arguments.
			for(String id : System.getProperty("download").split(",")) {
				activity.getdownloadurl(id, id, "video");
				System.out.println("download address of " + id + ": " + ReflectionHelpers.getField(activity, "url3"));
			}
		}
		System.out.println("latest toast: " + ShadowToast.getTextOfLatestToast());
	}
}
