/*
 * Holds one shared set of device and app identity values. initB5MHeader fills them from the
 * Context, resources, Build properties, channel metadata and saved preferences. getSign signs them
 * with a method name and stamps a fresh timestamp, which getCurrentHead and createHeaderList then
 * expose as a map or HTTP headers, so call getSign first for the signed time to be sent.
 */
package com.b5m.sejie.api.base;

import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;

import com.b5m.sejie.R;
import com.b5m.sejie.api.utils.B5MHashMap;
import com.b5m.sejie.utils.B5MLog;
import com.b5m.sejie.utils.DigestUtils;
import com.b5m.sejie.utils.MetadataUtils;
import com.b5m.sejie.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;

public class B5MHeader {
	/**
	 * These keys serve at once as map keys, signed field names and HTTP header names.
	 */
	public static final String IMEI = "imei";
	public static final String MOBILE = "mob";
	public static final String OS = "os";
	public static final String DEVICE = "dev";
	public static final String VERSION = "ver";
	public static final String CHANNEL = "chnl";
	public static final String GENDER = "gender";
	public static final String DEVICEID = "did";
	public static final String METHOD = "m";
	public static final String TIMESTAMP = "t";
	public static final String APPKEY = "appkey";
	public static final String APPSECRET = "app_secret";
	public static final String SIGN = "sign";

	/**
	 * Fields start as empty strings (gender as "0"), and most setters turn a null argument into an
	 * empty string.
	 */
	private String imei = "";
	private String mob = "";
	private String os = "";
	private String dev = "";
	private String ver = "";
	private String chnl = "";
	private String gender = "0";
	private String timestamp = "";
	private String did = "";

	/**
	 * Single instance created lazily by getInstance; its context stays null until initB5MHeader
	 * runs.
	 */
	private static B5MHeader _instance = null;
	private Context context;

	private B5MHeader() {
	}

	public static B5MHeader getInstance() {
		if (_instance == null) {
			_instance = new B5MHeader();
		}
		return _instance;
	}

	/**
	 * Context is assigned first because setChnl, called below, reads and writes preferences
	 * through it.
	 */
	public void initB5MHeader(Context context) {
		this.context = context;
		this.setVer(context.getResources().getString(R.string.version));
		this.setDev(Build.MANUFACTURER + " " + Build.MODEL);
		this.setOs("Android " + Build.VERSION.RELEASE);

		this.setChnl(MetadataUtils.getChannelCode(context));
		this.setImei(getDeviceID(context));
		this.setMob(mob);
		this.gender = "0";
		this.setDid(getPersistentDid(context));

	}

	/**
	 * Returns a new map of the nine values; t is whatever the last getSign stored, or empty before
	 * any call.
	 */
	public B5MHashMap getCurrentHead() {
		B5MHashMap ret = new B5MHashMap();
		ret.put(IMEI, this.imei);
		ret.put(MOBILE, this.mob);
		ret.put(OS, this.os);
		ret.put(DEVICE, this.dev);
		ret.put(VERSION, this.ver);
		ret.put(CHANNEL, this.chnl);
		ret.put(GENDER, this.gender);
		ret.put(DEVICEID, this.did);
		ret.put(TIMESTAMP, this.timestamp);

		return ret;
	}

	public String getDeviceID(Context context) {
		return "";
	}

	/**
	 * A TreeMap joins ten fields, the nine values plus the method under "m", in sorted key order:
	 * chnl, dev, did, gender, imei, m, mob, os, t, ver.
	 */
	public String getSign(String method) throws JSONException {
		String sign = "";
		TreeMap<String, String> signFields = new TreeMap<String, String>();
		// Overwrites the shared timestamp so later map or header output carries the t that was
		// signed, until the next getSign.
		timestamp = String.valueOf((new Date()).getTime());
		signFields.put(CHANNEL, chnl);
		signFields.put(DEVICE, dev);
		signFields.put(IMEI, imei);
		signFields.put(MOBILE, mob);
		signFields.put(DEVICEID, did);
		signFields.put(OS, os);
		signFields.put(TIMESTAMP, timestamp);
		signFields.put(VERSION, ver);
		signFields.put(GENDER, gender);
		signFields.put(METHOD, method);
		// Each pair is appended as key=value& and the trailing ampersand is kept, giving
		// "chnl=...&dev=...&...&ver=...&" before hashing.
		Iterator<String> iter = signFields.keySet().iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			String value = signFields.get(key);
			sign += key + "=" + value + "&";
		}
		return DigestUtils.getMD5Str(sign);
	}

	/**
	 * Same nine values as getCurrentHead, with no method or sign.
	 */
	public List<Header> createHeaderList() {
		List<Header> headers = new ArrayList<Header>();
		headers.add(new BasicHeader(MOBILE, this.mob));
		headers.add(new BasicHeader(OS, this.os));
		headers.add(new BasicHeader(DEVICE, this.dev));
		headers.add(new BasicHeader(VERSION, this.ver));
		headers.add(new BasicHeader(CHANNEL, this.chnl));
		headers.add(new BasicHeader(TIMESTAMP, this.timestamp));
		headers.add(new BasicHeader(GENDER, this.gender));
		headers.add(new BasicHeader(DEVICEID, this.did));
		headers.add(new BasicHeader(IMEI, this.imei));
		return headers;
	}

	/**
	 * Reads the saved "sys_did" value, or an empty string when none is stored.
	 */
	private String getPersistentDid(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(
				context).getString("sys_did", "");
	}

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did == null ? "" : did;
	}

	public String getGender() {
		return gender;
	}

	/**
	 * A null gender becomes an empty string, not the default "0".
	 */
	public void setGender(String gender) {
		this.gender = gender == null ? "" : gender;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei == null ? "" : imei;
	}

	public String getMob() {
		return mob;
	}

	public void setMob(String mob) {
		this.mob = mob == null ? "" : mob;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os == null ? "" : os;
	}

	public String getDev() {
		return dev;
	}

	public void setDev(String dev) {
		this.dev = dev == null ? "" : dev;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver == null ? "" : ver;
	}

	public String getChnl() {
		return chnl;
	}

	/**
	 * set channel id; a previously saved channel id takes precedence
	 */
	public void setChnl(String chnl) {
		// The argument is only a fallback and the result is saved back, so a first call with "A"
		// and a later one with "B" both leave chnl as "A".
		String _chnl = chnl == null ? "" : chnl;// default channel
		
		this.chnl = PreferenceUtil.readStringValue(context, "channel_id", _chnl);
		B5MLog.info("set Channel ID:  "+this.chnl);
		PreferenceUtil.saveStringValue(context, "channel_id", this.chnl);
	}

	/**
	 * Fresh milliseconds not stored, so it can differ from the signed t.
	 */
	public String getT() {
		return String.valueOf((new Date()).getTime());
	}

}
