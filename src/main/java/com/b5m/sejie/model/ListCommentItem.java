/*
 * Comment entry with image size 100 whose text, time and username are read from JSON through
 * ParseUtils.
 */
package com.b5m.sejie.model;

import com.b5m.sejie.api.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ListCommentItem extends ImageItem
{
    private static final long serialVersionUID = -4777453770855933853L;
    public String text = "contentcontent";
    public String time = "2012-01-01";
    public String username = "username";

    @Override
    public int getImageSize()
    {
        return 100;
    }
    
    @Override
    public void initFromJson(JSONObject json) throws JSONException
    {
        text = ParseUtils.getJsonString(json, "text");
        time = ParseUtils.getJsonString(json, "time");
        username = ParseUtils.getJsonString(json, "username");
    }
}
