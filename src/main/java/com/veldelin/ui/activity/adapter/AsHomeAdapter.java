/*
 * Flattens a CourseList into one list of rows in the order recommended, hot, then all, so a course
 * that belongs to several groups appears once per group, and each row is a simple_list_item_1 text
 * showing Course.toString, which is the title.
 */
package com.veldelin.ui.activity.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.veldelin.app.entity.Course;
import com.veldelin.app.entity.CourseList;

/**
 * 首页课程列表: 推荐, 热门, 全部课程, 每行显示课程标题
 */
public class AsHomeAdapter extends ArrayAdapter<Course> {

	public AsHomeAdapter(Context context, CourseList courseList) {
		super(context, android.R.layout.simple_list_item_1);
		addAll(courseList.getRecommandList());
		addAll(courseList.getHotyCourseList());
		addAll(courseList.getAllCourseList());
	}
}
