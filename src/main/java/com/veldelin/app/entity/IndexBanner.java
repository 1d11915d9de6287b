/*
 * One banner: the address of the image to load and an optional type string.
 */
package com.veldelin.app.entity;

/**
 * 首页横幅
 */
public class IndexBanner {

	public String photoUrl;
	public String type;
}
