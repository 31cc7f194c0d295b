/*
 * A HashMap with Object keys and values, under a project type name.
 */
package com.b5m.sejie.api.utils;

import java.util.HashMap;

/**
 * Header name to value map, as B5MHeader.getCurrentHead fills it.
 */
public class B5MHashMap extends HashMap<Object, Object> {

	private static final long serialVersionUID = -5376401722943067142L;
}
