/*
 * Holds the home screen's course groups; parse reads only the "allCourseList" array, so the
 * recommended and hot lists stay null until they are set through their setters, and AsHomeAdapter
 * needs all three lists filled before it is built.
 */
package com.veldelin.app.entity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页课程列表: 推荐、热门与全部课程
 */
public class CourseList {

	private List<Course> allCourseList;
	private List<Course> recommandList;
	private List<Course> hotyCourseList;

	public static CourseList parse(String json) throws JSONException {
		CourseList courseList = new CourseList();
		// getJSONArray throws a JSONException when the key is missing or is not an array, so a
		// malformed body fails the whole parse.
		courseList.allCourseList = Course.parseList(new JSONObject(json).getJSONArray("allCourseList"));
		return courseList;
	}

	public List<Course> getAllCourseList() {
		return allCourseList;
	}

	public void setAllCourseList(List<Course> allCourseList) {
		this.allCourseList = allCourseList;
	}

	public List<Course> getRecommandList() {
		return recommandList;
	}

	public void setRecommandList(List<Course> recommandList) {
		this.recommandList = recommandList;
	}

	public List<Course> getHotyCourseList() {
		return hotyCourseList;
	}

	public void setHotyCourseList(List<Course> hotyCourseList) {
		this.hotyCourseList = hotyCourseList;
	}
}
