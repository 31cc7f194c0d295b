// Stand-in for the iFlytek SDK's operator lookup: which Chinese carrier the SIM belongs to.
package com.iflytek.msc.a;

import android.content.Context;
import android.telephony.TelephonyManager;

public class g {

	public static enum a {
		China_Mobile, China_Unicom, China_Telecom, other
	}

	private final String operator;

	public g(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String op = tm == null ? null : tm.getSimOperator();
		operator = op == null ? "" : op;
	}

	/** By the SIM's MCC+MNC. */
	public a c() {
		if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007"))
			return a.China_Mobile;
		if (operator.equals("46001") || operator.equals("46006"))
			return a.China_Unicom;
		if (operator.equals("46003") || operator.equals("46005") || operator.equals("46011"))
			return a.China_Telecom;
		return a.other;
	}
}
