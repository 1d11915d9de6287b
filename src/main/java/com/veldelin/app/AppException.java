/*
 * A checked wrapper that carries any failure from the server calls as its cause.
 */
package com.veldelin.app;

/**
 * 应用程序异常
 */
public class AppException extends Exception {

	public AppException(Exception e) {
		super(e);
	}
}
