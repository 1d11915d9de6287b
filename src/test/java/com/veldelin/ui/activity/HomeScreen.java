/*
 * Test helper that starts one CourseServer on loopback, points the course.server property at it,
 * and opens the manifest's launcher activity, optionally with a saved user. waitFor then drives
 * the main looper so that results posted from background threads are delivered. The server is kept
 * in a static field and reused by every caller.
 */
package com.veldelin.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stub.CourseServer;

/**
 * The host's part: starts the course server stand-in on loopback, points the app's server setting
 * at it, and opens the launcher activity of the manifest as the app's users do.
 */
public class HomeScreen {

	static CourseServer server;

	public static CourseServer server() throws Exception {
		if(server == null) {
			// Port 0 makes the system choose a free port. The socket is closed so the server can
			// bind to that port.
			ServerSocket socket = new ServerSocket(0);
			server = new CourseServer(socket.getLocalPort());
			socket.close();
			server.start();
			// This must happen before URLs is first initialized, because URLs reads the property
			// only once.
			System.setProperty("course.server", "http://127.0.0.1:" + server.getListeningPort());
		}
		return server;
	}

	/** opens the home screen; a username puts a saved user into "userinfo" first, as the login screen does */
	public static ASHomeActivity open(String username, String password) throws Exception {
		server();
		Context context = RuntimeEnvironment.getApplication();
		if(username != null) {
			context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putString("username", username).putString("password", password).commit();
		}
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// setup() takes the activity through create, start and resume. The cast assumes that the
		// launcher activity is ASHomeActivity.
		return (ASHomeActivity)Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
	}

	/** runs the main looper until the condition holds, a bounded number of times */
	public static boolean waitFor(Callable<Boolean> condition) throws Exception {
		// Runs at most 200 rounds with 25 ms sleeps, about five seconds, and then returns false
		// rather than throwing.
		for(int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if(condition.call()) {
				return true;
			}
			Thread.sleep(25);
		}
		return false;
	}
}
