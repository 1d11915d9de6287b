/*
 * Carries one course id; AppContext builds these from the local collection.
 */
package com.veldelin.ui.domain;

/**
 * 收藏的课程
 */
public class FavoriteInfo {

	public String id;
}
