/*
 * Builds the cover image URLs once, in a static block, so a cover index from 0 to 11 picks its URL
 * directly from the array.
 */
package com.b5m.sejie.api.utils;

import com.b5m.sejie.api.base.DefaultB5MClient;

/**
 * The 12 user-center covers, served as {server}cover/0 .. {server}cover/11. The server address
 * is read when this class is first used.
 */
public class B5MCoverItems {

	public static final String[] covers = new String[12];

	static {
		for (int i = 0; i < covers.length; i++) {
			covers[i] = DefaultB5MClient.getServerURL() + "cover/" + i;
		}
	}
}
