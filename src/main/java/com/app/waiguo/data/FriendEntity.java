/*
 * Adds no fields to HomePageEntity; it only declares its own serialVersionUID.
 */
package com.app.waiguo.data;

/**
 * 好友列表中的用户
 */
public class FriendEntity extends HomePageEntity {
	private static final long serialVersionUID = 1L;
}
