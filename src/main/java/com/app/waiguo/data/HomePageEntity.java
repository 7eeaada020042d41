/*
 * Holds one user's full profile: scalar profile fields, counters and tokens, coordinates, and
 * lists of good-at and learning languages, visits, friends and groups. Every field is private with
 * a plain getter and setter, so nothing is validated or derived, and each value is exactly what
 * was last stored. The class is Serializable with a fixed serialVersionUID, so instances can be
 * written to object streams and read back. Writing fails with NotSerializableException if any
 * non-null list holds elements whose classes are not Serializable.
 */
package com.app.waiguo.data;

import java.io.Serializable;
import java.util.ArrayList;

public class HomePageEntity implements Serializable {
	/**
	 * Fixed at 1 so that serialized instances keep deserializing after compatible edits; changing
	 * it makes previously written streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Numeric user id; it is 0 until set, so 0 cannot be told apart from an unset id.
	 */
	private int id;

	/**
	 * Sex is stored as a plain int code, and no range is enforced here.
	 */
	private int sex;

	/**
	 * Stored as an int rather than a boolean; any meaning of its values is left to callers.
	 */
	private int email_checked;
	//姓名
	private String name;
	//邮箱
	private String email;
	//创建时间
	private String created_at;
	//修改时间
	private String updated_at;
	//文化程度
	private String edu;
	//国家
	private String country;
	//城市
	private String city;
	//生日
	private String birthday;
	//头像地址
	private String avatar;
	//使用的语言
	private String appLang;
	//名言
	private String saying;
	//介绍
	private String intro;
	//电话
	private String mobile;
	//用户令牌
	private String token;
	//用户描述
	private String user_desc;
	//主页地址
	private String homepage;
	//谁访问过
	private String visiter;
	/**
	 * Kept as one unparsed string; nothing here splits or validates it.
	 */
	private String user_agent;
	//职业
	private String professional;
	//名字修改次数
	private String name_times;
	//最后名字
	private String name_last;
	/**
	 * Counter-like fields such as sex_times, name_times and count_times are typed String here, so
	 * callers must parse them before doing arithmetic; VisitsUserinfoEntity holds sex_times and
	 * birthday_times as int.
	 */
	private String sex_times;
	/**
	 * 擅长语言
	 */
	private ArrayList<GoodLanguage> goodat;
	/**
	 * 学习语言
	 */
	private ArrayList<Learning> learning;
	/**
	 * List of visit records; it is null until set, and this class does not substitute an empty
	 * list.
	 */
	private ArrayList<VisitsEntity> visits;


	/**
	 * Friend summaries attached to the profile; null until set.
	 */
	private ArrayList<HomeFriendsEntity> friends;

	/**
	 * Reads the mygroup field declared just below; Java allows a field to be declared after the
	 * methods that use it.
	 */
	public ArrayList<GroupEntity> getMygroup() {
		return mygroup;
	}

	public void setMygroup(ArrayList<GroupEntity> mygroup) {
		this.mygroup = mygroup;
	}

	/**
	 * Groups belonging to this user; like the other lists, it is null until a setter stores one.
	 */
	private ArrayList<GroupEntity> mygroup;


	/**
	 * Paired with suggest_time further down; the two are stored independently, so updating one
	 * does not touch the other.
	 */
	private int suggest;

	public int getSuggest() {
		return suggest;
	}

	public void setSuggest(int suggest) {
		this.suggest = suggest;
	}
	
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getEmail_checked() {
		return email_checked;
	}

	public void setEmail_checked(int email_checked) {
		this.email_checked = email_checked;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
	
	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}
	
	public String getUpdated_at() {
		return updated_at;
	}

	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
	}
	
	public String getEdu() {
		return edu;
	}

	public void setEdu(String edu) {
		this.edu = edu;
	}
	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}
	
	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
	
	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	
	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	
	public String getAppLang() {
		return appLang;
	}

	public void setAppLang(String appLang) {
		this.appLang = appLang;
	}
	
	public String getSaying() {
		return saying;
	}

	public void setSaying(String saying) {
		this.saying = saying;
	}
	
	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}
	
	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	
	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
	
	public String getUser_desc() {
		return user_desc;
	}

	public void setUser_desc(String user_desc) {
		this.user_desc = user_desc;
	}
	
	public String getHomepage() {
		return homepage;
	}

	public void setHomepage(String homepage) {
		this.homepage = homepage;
	}
	
	public String getVisiter() {
		return visiter;
	}

	public void setVisiter(String visiter) {
		this.visiter = visiter;
	}
	
	public String getUser_agent() {
		return user_agent;
	}

	public void setUser_agent(String user_agent) {
		this.user_agent = user_agent;
	}
	
	public String getProfessional() {
		return professional;
	}

	public void setProfessional(String professional) {
		this.professional = professional;
	}
	
	public String getName_times() {
		return name_times;
	}

	public void setName_times(String name_times) {
		this.name_times = name_times;
	}
	
	public String getName_last() {
		return name_last;
	}

	public void setName_last(String name_last) {
		this.name_last = name_last;
	}
	
	public String getSex_times() {
		return sex_times;
	}

	public void setSex_times(String sex_times) {
		this.sex_times = sex_times;
	}
	
	public String getEdu_last() {
		return edu_last;
	}

	public void setEdu_last(String edu_last) {
		this.edu_last = edu_last;
	}
	
	public String getCount_times() {
		return count_times;
	}

	public void setCount_times(String count_times) {
		this.count_times = count_times;
	}
	
	public String getCity_last() {
		return city_last;
	}

	public void setCity_last(String city_last) {
		this.city_last = city_last;
	}
	
	public String getBirthday_times() {
		return birthday_times;
	}

	public void setBirthday_times(String birthday_times) {
		this.birthday_times = birthday_times;
	}
	
	public String getVoice() {
		return voice;
	}

	public void setVoice(String voice) {
		this.voice = voice;
	}
	
	public int getUser_type() {
		return user_type;
	}

	public void setUser_type(int user_type) {
		this.user_type = user_type;
	}
	
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
	
	public String getThird_token_qq() {
		return third_token_qq;
	}

	public void setThird_token_qq(String third_token_qq) {
		this.third_token_qq = third_token_qq;
	}
	
	public String getThird_token_wechat() {
		return third_token_wechat;
	}

	public void setThird_token_wechat(String third_token_wechat) {
		this.third_token_wechat = third_token_wechat;
	}

	public String getIs_white() {
		return is_white;
	}

	public void setIs_white(String is_white) {
		this.is_white = is_white;
	}

	public String getCarrer() {
		return carrer;
	}

	public void setCarrer(String carrer) {
		this.carrer = carrer;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * These fields back the accessors written above them; declaration order has no effect on
	 * behaviour.
	 */
	private String edu_last;
	private String count_times;
	private String city_last;
	private String birthday_times;
	private String voice;
	//用户类型
	private int user_type;
	/**
	 * Stored as an opaque string; nothing in this class interprets it.
	 */
	private String code;
	//qq登录令牌
	private String third_token_qq;
	//微信中登录令牌
	private String third_token_wechat;
	/**
	 * A String here, while VisitsUserinfoEntity declares is_white as int, so the same key has
	 * different types in the two classes.
	 */
	private String is_white;
	//职业
	private String carrer;
	/**
	 * Int status code with no range check.
	 */
	private int status;
	/**
	 * 经度
	 */
	private float longitude;
	/**
	 * 纬度
	 */
	private float latitude;
	
	//最后一次推荐的时间
	private String suggest_time;
	/**
	 * Timestamps such as suggest_time, created_at and updated_at are kept as raw strings, and no
	 * date parsing happens here.
	 */
	public String getSuggest_time() {
		return suggest_time;
	}

	public void setSuggest_time(String suggest_time) {
		this.suggest_time = suggest_time;
	}

	/**
	 * Coordinates are float, which carries about seven significant digits, so 116.397128 is stored
	 * as roughly 116.39713 and finer precision is lost.
	 */
	public float getLongitude() {
		return longitude;
	}

	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}

	public float getLatitude() {
		return latitude;
	}

	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}

	/**
	 * getGoodAt/setGoodAt and getGoodat/setGoodat read and write the same goodat field, so either
	 * pair can be used and they always agree.
	 */
	public ArrayList<GoodLanguage> getGoodAt() {
		return goodat;
	}

	public void setGoodAt(ArrayList<GoodLanguage> goodAt) {
		this.goodat = goodAt;
	}
	
	/**
	 * getLearningLang/setLearningLang alias getLearning/setLearning; both pairs touch the single
	 * learning field.
	 */
	public ArrayList<Learning> getLearningLang() {
		return learning;
	}
	
	public void setLearningLang(ArrayList<Learning> learningLang) {
		this.learning = learningLang;
	}
	/**
	 * Numeric country id, kept apart from the country name string; this class does not keep the
	 * two in sync.
	 */
	private int country_id;

	public int getCountry_id() {
		return country_id;
	}

	public ArrayList<GoodLanguage> getGoodat() {
		return goodat;
	}

	public void setGoodat(ArrayList<GoodLanguage> goodat) {
		this.goodat = goodat;
	}

	public ArrayList<Learning> getLearning() {
		return learning;
	}

	public void setLearning(ArrayList<Learning> learning) {
		this.learning = learning;
	}

	public ArrayList<VisitsEntity> getVisits() {
		return visits;
	}

	public void setVisits(ArrayList<VisitsEntity> visits) {
		this.visits = visits;
	}

	public void setCountry_id(int country_id) {
		this.country_id = country_id;
	}

	public ArrayList<HomeFriendsEntity> getFriends() {
		return friends;
	}

	public void setFriends(ArrayList<HomeFriendsEntity> friends) {
		this.friends = friends;
	}

	/**
	 * Static accessor for the serialization constant; it always returns 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
