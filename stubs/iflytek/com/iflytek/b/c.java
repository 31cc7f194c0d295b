// Stand-in for the iFlytek SDK's session parameters: a "key=value,key=value" list.
package com.iflytek.b;

import java.util.HashMap;

public class c {

	private final HashMap<String, String> values = new HashMap<String, String>();

	public c(String params) {
		if (params == null)
			return;
		for (String pair : params.split(",")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				values.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
		}
	}

	/** True when the parameters ask for the local (offline) engine: "local=1". */
	public static boolean a(c params) {
		return params != null && params.c("local");
	}

	public String b(String key) {
		return values.get(key);
	}

	/** A flag is set when present with a value other than "0" or "false". */
	public boolean c(String key) {
		String v = values.get(key);
		return v != null && !v.equals("0") && !v.equalsIgnoreCase("false");
	}

	public int a(String key, int def) {
		try {
			return Integer.parseInt(values.get(key));
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
