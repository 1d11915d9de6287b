/*
 * Parses the home page JSON into banners plus recommended and hot course lists, where all three
 * arrays must be present because getJSONArray throws when one is missing, while a banner's type is
 * optional.
 */
package com.veldelin.app.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页横幅, 以及推荐和热门课程
 */
public class IndexBannerList {

	/**
	 * Starts as an empty list so that parse can add to it directly.
	 */
	private List<IndexBanner> bannerList = new ArrayList<IndexBanner>();
	private List<Course> recommandList;
	private List<Course> hotCourseList;

	public static IndexBannerList parse(String json) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		IndexBannerList indexBannerList = new IndexBannerList();
		JSONArray banners = jsonObject.getJSONArray("bannerList");
		for(int i = 0; i < banners.length(); i++) {
			IndexBanner banner = new IndexBanner();
			// getString makes photoUrl required: a single banner without it fails the whole parse.
			banner.photoUrl = banners.getJSONObject(i).getString("photoUrl");
			banner.type = banners.getJSONObject(i).optString("type");
			indexBannerList.bannerList.add(banner);
		}
		// The courses come from Course.parseList, so a missing title or courseType becomes an
		// empty string.
		indexBannerList.recommandList = Course.parseList(jsonObject.getJSONArray("recommandList"));
		indexBannerList.hotCourseList = Course.parseList(jsonObject.getJSONArray("hotCourseList"));
		return indexBannerList;
	}

	public List<IndexBanner> getBannerList() {
		return bannerList;
	}

	public List<Course> getRecommandList() {
		return recommandList;
	}

	public List<Course> getHotCourseList() {
		return hotCourseList;
	}
}
