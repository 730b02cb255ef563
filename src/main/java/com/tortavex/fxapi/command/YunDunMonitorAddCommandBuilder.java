/*
 * Collects the fields for adding a monitor and serialises them, with the member list, into the
 * JSON payload for CommandCode.YUN_DUN_MONITOR_ADD. The setters store values as given. getContent
 * first filters several string fields in place with StringUtils.filterSpecialCharacters, turns a
 * null shopPhoto into an empty string, checks uid and sn with Ensure.isNotEmpty, and only then
 * writes the object. Because those steps overwrite the fields, the getters return the filtered
 * values once getContent has run, and a second call filters the already filtered values again.
 */
package com.tortavex.fxapi.command;

import com.tortavex.core.Ensure;
import com.tortavex.core.util.StringUtils;
import com.tortavex.fxapi.model.MonitorInfo;

import java.util.List;

import static com.tortavex.core.util.StringUtils.jsonEscape;

public class YunDunMonitorAddCommandBuilder extends CommandBuilder {

	// mname
	private String monitorName;
	// monitormobile
	private String monitorMobile;
	// sn
	private String sn;
	// uid
	private String uid;
	// code
	private String captcha;
	// address
	private String address;
	// type
	private String scope;

	// gps [longitude,latitude]
	private double latitude;
	private double longitude;
	// indexnumber
	private String no;
	// tel
	private String tel;
	// member
	private List<MonitorInfo.Member> members;

	/**
	 * Written under shopphoto; getContent replaces it with an empty string when it is null.
	 */
	private String shopPhoto;

	public String getMonitorName() {
		return monitorName;
	}

	public YunDunMonitorAddCommandBuilder setMonitorName(String monitorName) {
		this.monitorName = monitorName;
		return this;
	}

	public String getAddress() {
		return address;
	}

	public YunDunMonitorAddCommandBuilder setAddress(String address) {
		this.address = address;
		return this;
	}

	public String getSn() {
		return sn;
	}

	public YunDunMonitorAddCommandBuilder setSn(String sn) {
		this.sn = sn;
		return this;
	}

	public String getUid() {
		return uid;
	}

	public YunDunMonitorAddCommandBuilder setUid(String uid) {
		this.uid = uid;
		return this;
	}

	public String getCaptcha() {
		return captcha;
	}

	public YunDunMonitorAddCommandBuilder setCaptcha(String captcha) {
		this.captcha = captcha;
		return this;
	}

	public double getLatitude() {
		return latitude;
	}

	public YunDunMonitorAddCommandBuilder setLatitude(double latitude) {
		this.latitude = latitude;
		return this;
	}

	public double getLongitude() {
		return longitude;
	}

	public YunDunMonitorAddCommandBuilder setLongitude(double longitude) {
		this.longitude = longitude;
		return this;
	}

	public List<MonitorInfo.Member> getMembers() {
		return members;
	}

	public YunDunMonitorAddCommandBuilder setMembers(List<MonitorInfo.Member> members) {
		this.members = members;
		return this;
	}

	public String getShopPhoto() {
		return shopPhoto;
	}

	public YunDunMonitorAddCommandBuilder setShopPhoto(String shopPhoto) {
		this.shopPhoto = shopPhoto;
		return this;
	}

	public String getNo() {
		return no;
	}

	public YunDunMonitorAddCommandBuilder setNo(String no) {
		this.no = no;
		return this;
	}

	public String getTel() {
		return tel;
	}

	public YunDunMonitorAddCommandBuilder setTel(String tel) {
		this.tel = tel;
		return this;
	}

	public String getMonitorMobile() {
		return monitorMobile;
	}

	public YunDunMonitorAddCommandBuilder setMonitorMobile(String monitorMobile) {
		this.monitorMobile = monitorMobile;
		return this;
	}

	public String getScope() {
		return scope;
	}

	public YunDunMonitorAddCommandBuilder setScope(String scope) {
		this.scope = scope;
		return this;
	}

	@Override
	public String getContent() {
		// uid, shopPhoto, scope and the member entries are not filtered here; each of them goes
		// through jsonEscape when it is written instead.
		sn = StringUtils.filterSpecialCharacters(sn);
		monitorName = StringUtils.filterSpecialCharacters(monitorName);
		captcha = StringUtils.filterSpecialCharacters(captcha);
		monitorMobile = StringUtils.filterSpecialCharacters(monitorMobile);
		address = StringUtils.filterSpecialCharacters(address);
		no = StringUtils.filterSpecialCharacters(no);
		tel = StringUtils.filterSpecialCharacters(tel);

		shopPhoto = StringUtils.null2Empty(shopPhoto);

		// These checks run after filtering, so sn is tested in its filtered form.
		Ensure.isNotEmpty(uid, "缺少参数uid");
		Ensure.isNotEmpty(sn, "缺少参数sn");
		StringBuilder builder = new StringBuilder();
		builder.append("{");
		builder.append(StringUtils.format("\"uid\":\"%s\"", jsonEscape(uid)));
		// The filtered fields are appended as they are, without jsonEscape.
		builder.append(StringUtils.format(",\"mname\":\"%s\"", monitorName));
		builder.append(StringUtils.format(",\"sn\":\"%s\"", sn));
		builder.append(StringUtils.format(",\"code\":\"%s\"", captcha));
		builder.append(StringUtils.format(",\"monitormobile\": \"%s\"",
				monitorMobile));
		builder.append(StringUtils.format(",\"address\": \"%s\"", address));
		// gps is a two-element array with longitude first, so latitude 22.5 and longitude 113.9
		// are written with the longitude value first and the latitude value second.
		builder.append(StringUtils
				.format(",\"gps\":[%f,%f]", longitude, latitude));
		builder.append(",\"member\":[");
		// Each member becomes an object with Mobile and BeiZhu keys followed by a comma, so two
		// members give [{...},{...}, before the trim below.
		for (MonitorInfo.Member member : members) {
			builder.append("{\"Mobile\":\"");
			builder.append(jsonEscape(member.mobile));
			builder.append("\",");
			builder.append("\"BeiZhu\":\"");
			builder.append(jsonEscape(member.beiZhu));
			builder.append("\"},");
		}
		// drop the trailing comma after the last member
		if (builder.charAt(builder.length() - 1) == ',') {
			// With an empty list the last character is the opening bracket, so nothing is removed
			// and the array is written as [].
			builder.deleteCharAt(builder.length() - 1);
		}
		builder.append("]");
		// shopPhoto was made non-null above, and scope is made non-null here before jsonEscape, so
		// an unset scope is written as an empty string.
		builder.append(",\"shopphoto\":\"").append(jsonEscape(shopPhoto)).append("\"");
		builder.append(",\"indexnumber\":\"").append(no).append("\"");
		builder.append(",\"tel\":\"").append(tel).append("\"");
		builder.append(",\"type\":\"").append(jsonEscape(StringUtils.null2Empty(scope)))
				.append("\"");
		builder.append("}");
		return builder.toString();
	}

	@Override
	public int getCode() {
		return CommandCode.YUN_DUN_MONITOR_ADD;
	}

}
