/*
 * Serializable root of the list item types; each subclass fills its own fields from one JSON
 * object.
 */
package com.b5m.sejie.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ListBaseItem implements Serializable {

    private static final long serialVersionUID = 1L;
    
    public abstract void initFromJson(JSONObject json) throws JSONException;
}
