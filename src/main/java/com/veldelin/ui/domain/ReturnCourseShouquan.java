/*
 * Pairs a course content id with its number of times left.
 */
package com.veldelin.ui.domain;

/**
 * 服务器返回的课程授权剩余次数
 */
public class ReturnCourseShouquan {

	public String courseContentId;
	public int timesLeft;
}
