/*
 * Detail entry whose image source comes from the icon key at size 100, holding the built image URL
 * plus like and visit counts.
 */
package com.b5m.sejie.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ListDetailItem extends ImageItem
{
    private static final long serialVersionUID = -8187627601997414432L;
    
    public String userImg = "";

    public String likecnt = "";
    public String visitcnt = "";

    @Override
    public String getKeyIcon()
    {
        return "icon";
    }

    @Override
    public int getImageSize()
    {
        return 100;
    }
    
    @Override
    public void initFromJson(JSONObject json) throws JSONException
    {
        super.initFromJson(json);
        
        // Runs after super has set sourceUrl, so the URL is built with size 100; likecnt and
        // visitcnt are required keys.
        userImg = getImageUrl();
        likecnt = json.getString("likecnt");
        visitcnt = json.getString("visitcnt");
    }
}
