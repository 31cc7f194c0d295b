/*
 * User profile parsed from JSON after the base image fields, mapping id to userid and avatar to
 * icon, with gender turned into an int.
 */
package com.b5m.sejie.model;

import com.b5m.sejie.api.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ListUserInfoItem extends ImageItem {

    private static final long serialVersionUID = 1L;
    
    public String userid = "";
    public String username = "";
    public String name = "";
    public String email = "";
    public String city = "";
    public String score = "";
    public String icon = "";
    public String likecnt = "";
    public String sharecnt = "";
    public int gender = 0;
    
    @Override
    public void initFromJson(JSONObject json) throws JSONException
    {
        super.initFromJson(json);
        
        // Every string field goes through ParseUtils rather than getString, unlike the subclasses
        // that treat their keys as required.
        userid = ParseUtils.getJsonString(json, "id");
        username = ParseUtils.getJsonString(json, "username");
        name = ParseUtils.getJsonString(json, "name");
        email = ParseUtils.getJsonString(json, "email");
        city = ParseUtils.getJsonString(json, "city");
        score = ParseUtils.getJsonString(json, "score");
        icon = ParseUtils.getJsonString(json, "avatar");
        likecnt = ParseUtils.getJsonString(json, "likecnt");
        sharecnt = ParseUtils.getJsonString(json, "sharecnt");
        String genderString = ParseUtils.getJsonString(json, "gender");
        // Gender is parsed only when its string is non-empty, so otherwise it keeps its previous
        // value, which is 0 on a fresh object; a non-numeric value throws NumberFormatException.
        if(genderString.length() > 0)
        	gender = Integer.valueOf(genderString);
        
    }
    
    
}
