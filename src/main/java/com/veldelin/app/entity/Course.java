/*
 * One course read from JSON; parseList turns each object of an array into a Course, and toString
 * returns the title so that list rows show it.
 */
package com.veldelin.app.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 课程
 */
public class Course {

	public String title;
	public String courseType;

	@Override
	public String toString() {
		return title;
	}

	public static List<Course> parseList(JSONArray array) throws JSONException {
		List<Course> list = new ArrayList<Course>();
		for(int i = 0; i < array.length(); i++) {
			Course course = new Course();
			// optString gives an empty string for a missing key, so an absent field never fails
			// the parse.
			course.title = array.getJSONObject(i).optString("title");
			course.courseType = array.getJSONObject(i).optString("courseType");
			list.add(course);
		}
		return list;
	}
}
