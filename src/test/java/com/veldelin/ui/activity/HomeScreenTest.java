/*
 * Robolectric tests of the home screen against the local CourseServer: each test opens the
 * launcher activity with HomeScreen.open, waits with HomeScreen.waitFor until the course list has
 * an adapter or the error view shows, and then checks views, dialogs, toasts and started intents.
 * network() replaces the active network reported by the shadow ConnectivityManager, so the offline
 * paths can be driven without touching the server. The server and its data are shared by all
 * tests, so a test that changes them restores them in a finally block.
 */
package com.veldelin.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.unifin.cn.R;
import com.veldelin.app.entity.Course;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	private ASHomeActivity activity;
	private ListView list;

	private void start() throws Exception {
		activity = HomeScreen.open(null, null);
		list = (ListView)activity.findViewById(R.id.as_home_listview);
	}

	/**
	 * The list gets its adapter only once the course data has loaded, so the adapter's presence
	 * marks the end of loading.
	 */
	private void loaded() throws Exception {
		assertTrue(HomeScreen.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		}));
	}

	private View header() {
		// Position 0 is the list's header, which holds the banner pager and its dots.
		return list.getAdapter().getView(0, null, list);
	}

	private void network(boolean connected) {
		NetworkInfo.State state = connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
		// DISCONNECTED makes isConnectedOrConnecting false, so AppContext.isNetworkConnected
		// reports no network.
		shadowOf((ConnectivityManager)RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state));
	}

	private void assertErrorView() throws Exception {
		assertTrue(HomeScreen.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.findViewById(R.id.home_loadview).getVisibility() == View.VISIBLE;
			}
		}));
		assertEquals(View.GONE, activity.findViewById(R.id.as_home_lsitview_parentlayout).getVisibility());
		assertEquals("网络连接失败,试试下载课程,没网也能看免费课程哦!", ((TextView)activity.findViewById(R.id.network_error_msg)).getText().toString());
	}

	@Test
	public void showsBannersAndCoursesWithoutThwAndDotFollowsPage() throws Exception {
		start();
		loaded();
		assertEquals(R.drawable.home_footer_btn1_select, shadowOf(activity.findViewById(R.id.home_btn1).getBackground()).getCreatedFromResId());
		// One dialog was shown while loading, and it has been dismissed by now.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		final ViewPager pager = (ViewPager)header().findViewById(R.id.vp);
		assertEquals(4, pager.getAdapter().getCount());
		// Banner images arrive asynchronously, so the first page gets its drawable only after
		// further looper rounds.
		assertTrue(HomeScreen.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView)pager.getChildAt(0)).getDrawable() != null;
			}
		}));
		List<String> rows = new ArrayList<String>();
		// Header rows come first, so counting starts after them. The titles come in the order
		// recommended, hot, then all courses, as AsHomeAdapter adds them, which is why some titles
		// repeat.
		for(int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			rows.add(((Course)list.getAdapter().getItem(i)).title);
		}
		assertEquals(Arrays.asList("会计基础", "中级财务管理", "财经法规与会计职业道德", "会计基础", "财经法规与会计职业道德", "初级会计电算化", "中级财务管理"), rows);
		pager.setCurrentItem(2);
		// Moving to page 2 must move the focused dot to dot 2 and set dot 0 back to normal.
		assertEquals(R.drawable.dot_normal, shadowOf(header().findViewById(R.id.v_dot0).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.dot_focused, shadowOf(header().findViewById(R.id.v_dot2).getBackground()).getCreatedFromResId());
	}

	@Test
	public void bannerTapOpensPageOrToastsOffline() throws Exception {
		start();
		loaded();
		View banner = ((ViewPager)header().findViewById(R.id.vp)).getChildAt(0);
		banner.performClick();
		// Online, a banner tap starts an ACTION_VIEW intent. The same tap offline only shows a
		// toast.
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
		network(false);
		banner.performClick();
		assertEquals(activity.getString(R.string.network_not_connected), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void offlineStartShowsLoadViewThenTapLoads() throws Exception {
		// The network is off before the activity starts, so the first load goes straight to the
		// error view.
		network(false);
		start();
		assertErrorView();
		network(true);
		// Tapping the load view retries the load now that the network is back.
		activity.findViewById(R.id.home_loadview).performClick();
		loaded();
		assertEquals(View.GONE, activity.findViewById(R.id.home_loadview).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.as_home_lsitview_parentlayout).getVisibility());
	}

	@Test
	public void fewerBannersThanDotsGiveFewerPages() throws Exception {
		// This changes the shared server data, so the finally block below puts it back.
		JSONArray banners = HomeScreen.server().data.getJSONArray("banners");
		Object last = banners.remove(3);
		try {
			start();
			loaded();
			// There is one page per banner, so three banners give three pages.
			assertEquals(3, ((ViewPager)header().findViewById(R.id.vp)).getAdapter().getCount());
		} finally {
			// remove(3) took the last of the four banners, so appending it restores the original
			// order.
			banners.put(last);
		}
	}

	/** the course list fails after the banners came, then the banners fail */
	@Test
	public void unreachableServerShowsErrorView() throws Exception {
		start();
		loaded();
		// Stopping the server after a full load lets the course list request fail on its own
		// first.
		HomeScreen.server().stop();
		try {
			// initCourseData is private, so it is called by reflection to request only the course
			// list again.
			ReflectionHelpers.callInstanceMethod(activity, "initCourseData");
			assertErrorView();
			// A fresh start now fails at the banner request, and the loading dialog must still end
			// up dismissed.
			start();
			assertErrorView();
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			// Restarted in finally so that later tests find the shared server running.
			HomeScreen.server().start();
		}
	}

	@Test
	public void footerButton2OpensStudyCenter() throws Exception {
		start();
		activity.findViewById(R.id.home_btn2).performClick();
		assertEquals(StudyCenterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void gobackWithResultHandsResultBack() throws Exception {
		start();
		Intent data = new Intent();
		activity.gobackWithResult(Activity.RESULT_OK, data);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertSame(data, shadowOf(activity).getResultIntent());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void touchOnPagerThenUpFocusesList() throws Exception {
		start();
		loaded();
		ViewPager pager = (ViewPager)header().findViewById(R.id.vp);
		// A down event on the pager makes it focusable in touch mode, and the following up event
		// hands focus to the list.
		activity.onTouch(pager, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertTrue(pager.isFocusableInTouchMode());
		activity.onTouch(pager, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertFalse(pager.isFocused());
		assertTrue(list.isFocused());
	}
}
