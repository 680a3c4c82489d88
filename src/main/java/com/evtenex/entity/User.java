/*
 * Builds the coach profile from a JSON object string and holds it for the screens. pareseUser
 * reads every key inside one try block, so one missing or mistyped required key returns null
 * instead of a half-filled user. The area object may be absent, which leaves areaEntity null, but
 * the reviews array is required. The photo list, the photo reload flag and the money never come
 * from JSON: they start empty, false and zero, and only their own accessors change them.
 */
package com.evtenex.entity;

import com.framework.base.IEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in coach, read from the get_profile data. status: 1 verified, 0 waiting, -1
 * rejected; info_status: 0, 1, 2 (registration steps done); sex: 1 male, 2 female.
 */
public class User implements IEntity {

	private static final long serialVersionUID = 1L;

	private int uid;
	private String name;
	private String mobile;
	private String headicon;
	private int status;
	private int info_status;
	private int sex;
	private String serial;
	private int assess;
	private int classHour;
	private boolean selfAera;
	private AreaEntity areaEntity;
	private List<EvaluationEntity> reviews;
	private boolean setPassword;
	/**
	 * Starts empty and pareseUser never fills it; getPhotoList returns this same list, so callers
	 * add photos to it directly.
	 */
	private List<PhotoEntity> photoList = new ArrayList<PhotoEntity>();
	/** Set when the coach has resubmitted the photos: HomeActivity fetches them again. */
	private boolean reLoadPhoto;
	/**
	 * Stays zero after parsing; only setMoney changes it.
	 */
	private int money;

	/** Null when json is not a complete profile. */
	public static User pareseUser(String json) {
		try {
			JSONObject o = new JSONObject(json);
			User u = new User();
			// Each getInt or getString below throws JSONException when its key is absent, which
			// ends the parse with null.
			u.uid = o.getInt("uid");
			u.name = o.getString("name");
			u.mobile = o.getString("mobile");
			u.headicon = o.getString("avatar");
			u.status = o.getInt("status");
			u.info_status = o.getInt("info_status");
			u.sex = o.getInt("sex");
			u.serial = o.getString("serial");
			u.assess = o.getInt("assess");
			u.classHour = o.getInt("class_hour");
			// Only 1 counts as true; 0, 2 or any other number gives false. is_set_password below
			// follows the same rule.
			u.selfAera = o.getInt("self_area") == 1;
			u.setPassword = o.getInt("is_set_password") == 1;
			// optJSONObject gives null for a missing area, so the profile still parses. An area
			// that lacks any of its five keys still fails the whole parse.
			JSONObject a = o.optJSONObject("area");
			if (a != null) {
				u.areaEntity = new AreaEntity();
				u.areaEntity.setId(a.getInt("id"));
				u.areaEntity.setName(a.getString("name"));
				u.areaEntity.setAddr(a.getString("address"));
				u.areaEntity.setCity(a.getInt("city"));
				u.areaEntity.setNum(a.getInt("number"));
			}
			// Unlike area, reviews must be present. An empty array gives an empty, non-null list.
			JSONArray r = o.getJSONArray("reviews");
			u.reviews = new ArrayList<EvaluationEntity>();
			for (int i = 0; i < r.length(); i++) {
				JSONObject t = r.getJSONObject(i);
				EvaluationEntity e = new EvaluationEntity();
				e.setName(t.getString("tag_name"));
				// The tag's count is kept as text, e.g. number 3 becomes the grade "3".
				e.setGrade("" + t.getInt("number"));
				e.setId(t.getInt("tag_id"));
				u.reviews.add(e);
			}
			return u;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public int getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getHeadicon() {
		return headicon;
	}

	public void setHeadicon(String headicon) {
		this.headicon = headicon;
	}

	public int getStatus() {
		return status;
	}

	public int getInfo_status() {
		return info_status;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getSerial() {
		return serial;
	}

	public int getAssess() {
		return assess;
	}

	public int getClassHour() {
		return classHour;
	}

	public boolean isSelfAera() {
		return selfAera;
	}

	public AreaEntity getAreaEntity() {
		return areaEntity;
	}

	public void setAreaEntity(AreaEntity areaEntity) {
		this.areaEntity = areaEntity;
	}

	public List<EvaluationEntity> getReviews() {
		return reviews;
	}

	public boolean isSetPassword() {
		return setPassword;
	}

	public void setSetPassword(boolean setPassword) {
		this.setPassword = setPassword;
	}

	public List<PhotoEntity> getPhotoList() {
		return photoList;
	}

	public boolean isReLoadPhoto() {
		return reLoadPhoto;
	}

	public void setReLoadPhoto(boolean reLoadPhoto) {
		this.reLoadPhoto = reLoadPhoto;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}
}
