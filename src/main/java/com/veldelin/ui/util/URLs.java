/*
 * Builds the server addresses from the course.server system property, which is read only once when
 * the class is initialized, so setting the property later leaves every address unchanged.
 */
package com.veldelin.ui.util;

import java.util.Map;

/**
 * 服务器地址; 服务器由系统属性 course.server 设置
 */
public class URLs {

	public static final String HOST = System.getProperty("course.server", "http://127.0.0.1:8080");
	public static final String BASE_URL = HOST + "/";
	public static final String BASE_URL03 = BASE_URL;
	public static final String LoginURL = BASE_URL;
	public static final String REF = BASE_URL;
	public static final String indexCourse = BASE_URL + "indexCourse.do";
	public static final String mobileIndexList = BASE_URL + "mobileIndexList.do";

	/** 拼接参数: url?k=v&... */
	public static String _MakeURL(String p_url, Map<String, Object> params) {
		StringBuilder url = new StringBuilder(p_url);
		for(String name : params.keySet()) {
			// The first parameter gets "?" unless p_url already contains one, and the rest get
			// "&". For example "h/a.do" with {x=1, y=2} gives "h/a.do?x=1&y=2", in the map's
			// iteration order. Values are appended as they are, without escaping, and a null value
			// appears as "null".
			url.append(url.indexOf("?") < 0 ? '?' : '&').append(name).append('=').append(params.get(name));
		}
		return url.toString();
	}
}
