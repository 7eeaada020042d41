package com.app.waiguo.data;

/**
 * 用户信息
 */
public class Userinfo extends VisitsUserinfoEntity {
}
