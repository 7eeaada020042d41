/*
 * Holds a visitor's user record as flat fields with setter and getter pairs, each storing or
 * returning the value unchanged. Counters and flags such as sex_times, birthday_times,
 * email_checked, is_white, status and suggest are ints here, so absent values read as 0. Text,
 * dates and names are strings that stay null until set. It shares many field names with
 * HomePageEntity but has no lists, coordinates or serialization support.
 */
package com.app.waiguo.data;

public class VisitsUserinfoEntity {

    private int id;
    private String name;
    private String name_last;
    private String email;
    private String created_at;
    private String updated_at;
    /**
     * The counters are ints, so an unset value and a real zero look the same.
     */
    private int sex_times;
    private String edu;
    private String edu_last;
    private String country;
    /**
     * country_id and country are separate fields, and setting one leaves the other untouched.
     */
    private int country_id;
    private String city;
    private String city_last;
    private String birthday;
    private int birthday_times;
    private String avatar;
    private String appLang;
    /**
     * Kept as an opaque string and returned exactly as stored.
     */
    private String token;
    private int email_checked;
    private int user_type;
    private String user_agent;
    /**
     * is_white is an int here but a String in HomePageEntity, so code moving values between the
     * two must convert.
     */
    private int is_white;
    private int status;
    private int suggest;
    
	/**
	 * Each setter takes a generic value parameter and assigns it without checks; each getter
	 * returns this.field unchanged.
	 */
	public void setId	(int value) {
		this.id = value;
	}
	public int getId() {
		return this.id;
	}
	
	public void setName	(String value) {
		this.name = value;
	}
	public String getName() {
		return this.name;
	}
	
	public void setName_last(String value) {
		this.name_last = value;
	}
	public String getName_last() {
		return this.name_last;
	}
	
	public void setEmail(String value) {
		this.email = value;
	}
	public String getEmail() {
		return this.email;
	}
	
	public void setCreated_at(String value) {
		this.created_at = value;
	}
	/**
	 * Timestamps are raw strings, and no format is checked or parsed.
	 */
	public String getCreated_at() {
		return this.created_at;
	}
	
	public void setUpdated_at(String value) {
		this.updated_at = value;
	}
	public String getUpdated_at() {
		return this.updated_at;
	}
	
	public void setSex_times(int value) {
		this.sex_times = value;
	}
	public int getSex_times() {
		return this.sex_times;
	}
	
	public void setEdu(String value) {
		this.edu = value;
	}
	public String getEdu() {
		return this.edu;
	}
	
	public void setEdu_last(String value) {
		this.edu_last = value;
	}
	public String getEdu_last() {
		return this.edu_last;
	}
	
	public void setCountry(String value) {
		this.country = value;
	}
	public String getCountry() {
		return this.country;
	}
	
	public void setCountry_id(int value) {
		this.country_id = value;
	}
	public int getCountry_id() {
		return this.country_id;
	}
	
	public void setCity(String value) {
		this.city = value;
	}
	public String getCity() {
		return this.city;
	}
	
	public void setCity_last(String value) {
		this.city_last = value;
	}
	public String getCity_last() {
		return this.city_last;
	}
	
	public void setBirthday(String value) {
		this.birthday = value;
	}
	public String getBirthday() {
		return this.birthday;
	}
	
	public void setBirthday_times(int value) {
		this.birthday_times = value;
	}
	public int getBirthday_times() {
		return this.birthday_times;
	}
	
	public void setAvatar(String value) {
		this.avatar = value;
	}
	public String getAvatar() {
		return this.avatar;
	}
	
	public void setAppLang(String value) {
		this.appLang = value;
	}
	public String getAppLang() {
		return this.appLang;
	}
	
	public void setToken(String value) {
		this.token = value;
	}
	public String getToken() {
		return this.token;
	}
	
	public void setEmail_checked(int value) {
		this.email_checked = value;
	}
	public int getEmail_checked() {
		return this.email_checked;
	}
	
	public void setUser_type(int value) {
		this.user_type = value;
	}
	public int getUser_type() {
		return this.user_type;
	}
	
	public void setUser_agent(String value) {
		this.user_agent = value;
	}
	public String getUser_agent() {
		return this.user_agent;
	}
	
	public void setIs_white(int value) {
		this.is_white = value;
	}
	public int getIs_white() {
		return this.is_white;
	}
	
	public void setStatus(int value) {
		this.status = value;
	}
	public int getStatus() {
		return this.status;
	}
	
	public void setSuggest(int value) {
		this.suggest = value;
	}
	/**
	 * The class defines no equals, hashCode or toString, so two instances with identical fields
	 * still compare unequal by identity.
	 */
	public int getSuggest() {
		return this.suggest;
	}
	
	
}
