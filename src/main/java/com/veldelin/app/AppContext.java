/*
 * Holds app-wide state in the Application object: settings and login data are stored as strings in
 * the private "config" SharedPreferences file, and every server call goes through http_get.
 * http_get sends the stored session cookie with each GET and replaces it with any cookie the
 * server sets, so a login has to run before calls that need a session, and later calls reuse that
 * session. The typed fetchers pass the response body to the entity parsers and turn any failure
 * into an AppException.
 */
package com.veldelin.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.veldelin.app.entity.CourseList;
import com.veldelin.app.entity.IndexBannerList;
import com.veldelin.ui.domain.FavoriteInfo;
import com.veldelin.ui.util.PageReader;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * 全局应用程序: 网络状态、应用设置、登录信息与服务器请求
 */
public class AppContext extends Application {

	private static final String CONFIG = "config";
	/** 未登录时本地收藏的课程 id, 以逗号分隔 */
	private static final String LOCAL_COLLECTION = "localCollection";

	private boolean login = false;

	public boolean isNetworkConnected() {
		NetworkInfo ni = ((ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return ni != null && ni.isConnectedOrConnecting();
	}

	public String getProperty(String key) {
		// Returns null when the key was never set or has been removed.
		return getSharedPreferences(CONFIG, MODE_PRIVATE).getString(key, null);
	}

	public void setProperty(String key, String value) {
		// commit writes synchronously, so a following getProperty sees the value. A null value
		// removes the key, which is what clearLocalCollection relies on.
		getSharedPreferences(CONFIG, MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public void setLogin(boolean login) {
		this.login = login;
	}

	/** 清除登录信息 */
	public void cleanLoginInfo() {
		this.login = false;
		SharedPreferences.Editor editor = getSharedPreferences(CONFIG, MODE_PRIVATE).edit();
		for(String key : new String[] { "username", "password", "isLogin", "cookie" }) {
			editor.remove(key);
		}
		editor.commit();
	}

	public ArrayList<FavoriteInfo> getLocalCollection() throws AppException {
		String ids = getProperty(LOCAL_COLLECTION);
		// An empty string counts as no collection, the same as a missing key, and both give null
		// rather than an empty list.
		if(ids == null || "".equals(ids)) {
			return null;
		}
		ArrayList<FavoriteInfo> list = new ArrayList<FavoriteInfo>();
		// For example "101,103" gives two items with ids "101" and "103". A trailing comma adds
		// nothing because split drops trailing empty strings.
		for(String id : ids.split(",")) {
			FavoriteInfo favoriteInfo = new FavoriteInfo();
			favoriteInfo.id = id;
			list.add(favoriteInfo);
		}
		return list;
	}

	public void clearLocalCollection() {
		setProperty(LOCAL_COLLECTION, null);
	}

	/** 登录, 保存服务器返回的会话 cookie */
	public String login(String url) throws AppException {
		return http_get(url);
	}

	public void addcourseFavorite(String url) throws AppException {
		http_get(url);
	}

	public String getcourseurl(String url) throws AppException {
		return http_get(url);
	}

	public IndexBannerList getRecommendCourse(String url) throws AppException {
		try {
			return IndexBannerList.parse(http_get(url));
		} catch(Exception e) {
			throw new AppException(e);
		}
	}

	public CourseList getFreeCourse(String url) throws AppException {
		try {
			return CourseList.parse(http_get(url));
		} catch(Exception e) {
			throw new AppException(e);
		}
	}

	/** GET 请求, 带上会话 cookie; 服务器设置的 cookie 保存为属性 cookie */
	private String http_get(String url) throws AppException {
		try {
			HttpURLConnection con = (HttpURLConnection)new URL(url).openConnection();
			con.setReadTimeout(20000);
			// The Cookie header has to be set here, before PageReader.read opens the input stream,
			// because the connection takes no request headers once it has connected.
			String session = getProperty("cookie");
			if(session != null) {
				con.setRequestProperty("Cookie", session);
			}
			// getInputStream throws for error statuses such as 403, so a refused request arrives
			// as an AppException and no cookie is saved.
			String body = PageReader.read(con);
			String cookie = con.getHeaderField("Set-Cookie");
			if(cookie != null) {
				// Only the name=value pair is kept: "JSESSIONID=abc; Path=/" is stored as
				// "JSESSIONID=abc", ready to send back unchanged.
				setProperty("cookie", cookie.split(";")[0]);
			}
			return body;
		} catch(Exception e) {
			throw new AppException(e);
		}
	}
}
