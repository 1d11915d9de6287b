/*
 * Robolectric tests of the automatic login that the home screen runs for a user saved in
 * "userinfo", and of what follows from it. They cover the stored credentials and session cookie,
 * the upload of local favourites, the syncing of times left into the Dao table, the failure toasts
 * and the download address lookup. Each test goes through login(), which waits until the login has
 * either succeeded or reported its end with a new toast.
 */
package com.veldelin.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.veldelin.app.AppContext;
import com.veldelin.ui.download.Dao;
import com.veldelin.ui.util.URLs;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private final AppContext appContext = (AppContext)RuntimeEnvironment.getApplication();

	/** opens the home screen with a saved user and waits until the login has ended */
	private ASHomeActivity login(String username, String password) throws Exception {
		// The count is taken before opening, so only toasts from this login count as its end.
		final int toasts = ShadowToast.shownToastCount();
		ASHomeActivity activity = HomeScreen.open(username, password);
		assertTrue(HomeScreen.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Either a stored isLogin of "true" or a new toast ends the wait. The test then
				// checks which of the two happened.
				return "true".equals(appContext.getProperty("isLogin")) || ShadowToast.shownToastCount() > toasts;
			}
		}));
		return activity;
	}

	@Test
	public void learnerLogsIn() throws Exception {
		ASHomeActivity activity = login("learner", "123456");
		assertEquals("learner", appContext.getProperty("username"));
		assertEquals("123456", appContext.getProperty("password"));
		assertEquals("true", appContext.getProperty("true"));
		// The cookie is the Set-Cookie value that http_get saved from the login response.
		assertNotNull(appContext.getProperty("cookie"));
		assertEquals("course_detail_result", shadowOf(activity).getResultIntent().getStringExtra("course_detail_result"));
	}

	@Test
	public void savedUserWithSpaceAmpersandAndHashLogsIn() throws Exception {
		// A space, "&" and "#" would split or cut a raw query string, so this passes only if the
		// login request carries them intact to the server.
		login("a learner", "1&2#3");
		assertEquals("true", appContext.getProperty("isLogin"));
	}

	/** refused without a session they stay; after a login they go up */
	@Test
	public void localFavouritesGoUpAfterLogin() throws Exception {
		appContext.setProperty("localCollection", "101,103");
		Callable<Boolean> uploaded = new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// clearLocalCollection removes the key, so getLocalCollection returning null means
				// the upload has finished.
				return appContext.getLocalCollection() == null;
			}
		};
		// uploadLocalCollectionm is private and is called by reflection. Without a session the
		// server refuses the request, so the ids must stay.
		ReflectionHelpers.callInstanceMethod(HomeScreen.open(null, null), "uploadLocalCollectionm");
		// Here waitFor runs its full five seconds and must end with false.
		assertFalse(HomeScreen.waitFor(uploaded));
		login("learner", "123456");
		assertTrue(HomeScreen.waitFor(uploaded));
		// The server records the ids for the logged-in user in the order they were sent.
		assertEquals(Arrays.asList("101", "103"), HomeScreen.server().favourites.get("learner"));
	}

	@Test
	public void authorisationsTakeTimesLeftFromServer() throws Exception {
		final SQLiteDatabase db = new Dao(appContext).getWritableDatabase();
		for(String[] row : new String[][] { { "learner", "sc", "s1", "5001" }, { "learner", "course", "101", "5002" } }) {
			// Both rows start with 0 times left, and courseid holds the course content id that the
			// server reports on.
			db.execSQL("insert into shouquan (username, type, snapid, courseid, timesleft) values (?, ?, ?, ?, 0)", row);
		}
		login("learner", "123456");
		assertTrue(HomeScreen.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// In SQL "and" binds tighter than "or", so this counts rows matching either pair,
				// and 2 means that both rows were updated. The times left are bound as text, but
				// the integer column compares them as numbers.
				return DatabaseUtils.longForQuery(db, "select count(*) from shouquan where courseid = ? and timesleft = ? or courseid = ? and timesleft = ?", new String[] { "5001", "7", "5002", "3" }) == 2;
			}
		}));
	}

	@Test
	public void loginFailuresToast() throws Exception {
		String[][] cases = { { "learner", "wrong", "登录失败,请检查用户名和密码" }, { "orgadmin", "123456", "此版本的使用暂不支持外训机构/内训!" }, { "trainee", "123456", "此版本的使用暂不支持外训机构/内训!" } };
		for(String[] c : cases) {
			// isLogin stays unset after every refused login.
			login(c[0], c[1]);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
			assertNull(appContext.getProperty("isLogin"));
		}
		// With the server stopped, the request itself fails, which gives the network toast instead
		// of a refusal.
		HomeScreen.server().stop();
		try {
			login("learner", "123456");
			assertEquals("登录失败,请检查网络", ShadowToast.getTextOfLatestToast());
		} finally {
			HomeScreen.server().start();
		}
	}

	@Test
	public void downloadAddressOfContent() throws Exception {
		ASHomeActivity activity = login("learner", "123456");
		activity.getdownloadurl("5001", "5001", "video");
		// url3 is a private field of the activity, so it is read by reflection.
		assertEquals(URLs.BASE_URL + "media/5001.mp4", ReflectionHelpers.getField(activity, "url3"));
		// An unknown content id ends in a failure toast.
		activity.getdownloadurl("9999", "9999", "video");
		assertEquals("请求失败，请检查网络", ShadowToast.getTextOfLatestToast());
	}
}
