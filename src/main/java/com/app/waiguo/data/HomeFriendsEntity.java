/*
 * A Serializable type with no fields of its own beyond its serialVersionUID.
 */
package com.app.waiguo.data;

import java.io.Serializable;

/**
 * 主页的好友
 */
public class HomeFriendsEntity implements Serializable {
	private static final long serialVersionUID = 1L;
}
