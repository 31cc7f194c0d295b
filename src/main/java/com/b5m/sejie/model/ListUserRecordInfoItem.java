/*
 * User activity record parsed strictly: after the base image fields, every string key and the int
 * actionId must be present, since getString and getInt throw JSONException otherwise.
 */
package com.b5m.sejie.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ListUserRecordInfoItem extends ImageItem {

    private static final long serialVersionUID = 1L;
    
    public String itemid = "";	// itemid
    public String userid = "";		//用户id
    public String username = "";	//用户名
    public String targetUrl = "";
    public String comment = "";	//评论内容
    public String time = "";
    public String usertype = "";
    public String title = "";
    public String orgincreatedate = "" ;
    public String keyword = "";
    public String content = "";
    public String labelnames = "";
    
    /**
     * Set last in initFromJson, so it is not updated if any earlier key is missing.
     */
    public int actionId ;
    
    
    @Override
    public void initFromJson(JSONObject json) throws JSONException
    {
        super.initFromJson(json);
        
        itemid = json.getString("itemid");
        userid = json.getString("userid");
        username = json.getString("username");
        // Keys here are targetUrl and actionId, while UserRecordItem reads target and action.
        targetUrl = json.getString("targetUrl");
        comment = json.getString("comment");
        time = json.getString("time");
        usertype = json.getString("usertype");
        title = json.getString("title");
        orgincreatedate = json.getString("orgincreatedate");
        keyword = json.getString("keyword");
        content = json.getString("content");
        labelnames = json.getString("labelnames");
        
        // getInt also accepts a numeric string; on a fresh object actionId stays 0 until parsing
        // reaches this line.
        actionId = json.getInt("actionId");
    }
}
