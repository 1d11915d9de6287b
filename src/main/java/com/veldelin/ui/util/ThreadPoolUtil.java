/*
 * A lazily created, synchronized singleton around one cached thread pool, which starts threads as
 * tasks need them and reuses idle ones, so every caller shares the same pool.
 */
package com.veldelin.ui.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 共享线程池
 */
public class ThreadPoolUtil {

	private static ThreadPoolUtil instance;

	private ExecutorService pool = Executors.newCachedThreadPool();

	public static synchronized ThreadPoolUtil getInstance() {
		if(instance == null) {
			instance = new ThreadPoolUtil();
		}
		return instance;
	}

	public void execute(Runnable runnable) {
		pool.execute(runnable);
	}
}
