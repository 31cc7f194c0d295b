/*
 * Works out the type of mobile network connection from the preferred APN row in the telephony
 * carriers provider. The constructor resolves the operator once; a() calls c() to copy that row
 * into an a_2 holder and then matches the APN name, plus the user for China_Telecom, against that
 * operator. A missing row, an unmatched operator or any exception all yield wifi.
 */
package com.iflytek.msc.a;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * 获取当前的网络类型
 * 
 */
public class a {

	/**
	 * These are the values a() returns; wifi is also the fallback for every failure.
	 */
	public static enum b { // 取得网络类型
		wifi, cmwap, ctwap, uniwap, cmnet, uninet, ctnet
	};

	/**
	 * APN信息类
	 * 
	 */
	public class a_2 {

		private int id;
		private String name;
		private String apn;
		private String proxy;
		private String port;
		private String user;
		private String password;
		private String mmsc;

		public a_2() {
			// Fields whose column is missing keep these defaults: null strings and id -1.
			this(null, null, -1, null, null, null, null, null);
		}

		public a_2(String name, String apn, int id, String proxy, String port, String user, String password,
				String mmsc) {
			this.name = name;
			this.apn = apn;
			this.id = id;
			this.proxy = proxy;
			this.port = port;
			this.user = user;
			this.password = password;
			this.mmsc = mmsc;
		}

		public String a() {
			return apn;
		}

		public void a(int id) {
			this.id = id;
		}

		public void a(String name) {
			this.name = name;
		}

		public void b(String apn) {
			this.apn = apn;
		}

		public void c(String proxy) {
			this.proxy = proxy;
		}

		public void d(String port) {
			this.port = port;
		}

		public void e(String user) {
			this.user = user;
		}

		public void f(String password) {
			this.password = password;
		}

		public String b() {
			return user;
		}

	}

	/**
	 * Only the first row of this query is read.
	 */
	private static final Uri c = Uri.parse("content://telephony/carriers/preferapn");

	private Context context;
	private g.a operator;

	public a(Context context) throws Exception {
		this.context = context;
		// Exceptions raised while resolving the operator propagate out of the constructor. The
		// operator is then fixed for the life of this object.
		this.operator = new g(this.context).c();
	}

	private a_2 c() throws Exception {
		a_2 apninfo = null;
		// The query may return null, and both branches close the cursor when it is not null.
		Cursor cursor = context.getContentResolver().query(c, null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			// getColumnIndex returns -1 for an absent column, so every setter below is guarded by
			// that check.
			int idColumn = cursor.getColumnIndex("_id");
			int nameColumn = cursor.getColumnIndex("name");
			int apnColumn = cursor.getColumnIndex("apn");
			int proxyColumn = cursor.getColumnIndex("proxy");
			int portColumn = cursor.getColumnIndex("port");
			int userColumn = cursor.getColumnIndex("user");
			int passwordColumn = cursor.getColumnIndex("password");
			// 取得的所有信息都存放到一个APNInfo对象里面
			apninfo = new a_2();
			if (idColumn != -1)
				apninfo.a(cursor.getShort(idColumn));
			if (nameColumn != -1)
				apninfo.a(cursor.getString(nameColumn));
			if (apnColumn != -1)
				apninfo.b(cursor.getString(apnColumn));
			if (proxyColumn != -1)
				apninfo.c(cursor.getString(proxyColumn));
			if (portColumn != -1)
				apninfo.d(cursor.getString(portColumn));
			if (userColumn != -1)
				apninfo.e(cursor.getString(userColumn));
			if (passwordColumn != -1)
				apninfo.f(cursor.getString(passwordColumn));
			cursor.close();
		} else if (cursor != null) {
			cursor.close();
		}
		return apninfo;
	}

	/**
	 * For example, China_Mobile with apn "cmwap" gives cmwap and with "cmnet" gives cmnet,
	 * China_Unicom with "3gwap" gives uniwap, and China_Telecom with apn "ctnet" but a user
	 * starting "ctwap" gives ctwap.
	 */
	public b a() throws Exception {
		try {
			a_2 apninfo = c();
			if (apninfo != null) {
				// apn is null if its column was missing or empty; startsWith then throws
				// NullPointerException, which is caught below and reported as wifi.
				String apn = apninfo.a();
				String user = apninfo.b();
				switch (operator) {
				case China_Mobile:
					return apn.startsWith("cmwap") ? b.cmwap : b.cmnet; // 中国移动
				case China_Unicom:
					if (apn.startsWith("uniwap") || apn.startsWith("3gwap") || apn.startsWith("cmwap")) {
						return b.uniwap; // 中国联通wap
					}
					return b.uninet;
				case China_Telecom:
					if (apn.startsWith("ctwap") || (user != null && user.startsWith("ctwap"))) {
						return b.ctwap;
					}
					return b.ctnet; // 中国电信
				// Any other operator falls through to the wifi result.
				default:
					break;
				}
			}
		} catch (Exception e) {
			// 如果有异常，统一认为是WIFI
			System.out.print("");
		}
		return b.wifi;
	}
}
