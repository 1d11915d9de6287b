/*
 * A bean holding one download path, with a getter and a setter.
 */
package com.veldelin.ui.domain;

/**
 * 课程离线下载地址
 */
public class CourseUrl {

	private String path;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
