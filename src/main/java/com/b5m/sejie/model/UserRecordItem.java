/*
 * Activity record without an image. Its fields come from JSON through ParseUtils, and the create
 * date is turned into a relative time string by DateUtils. The action string is parsed into
 * actionId, and the ACTION constants name the values 1 to 7.
 */
package com.b5m.sejie.model;

import com.b5m.sejie.api.utils.ParseUtils;
import com.b5m.sejie.utils.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRecordItem extends ListBaseItem
{
    private static final long serialVersionUID = 4458093430100677864L;

    public static final int ACTION_LIKE = 1;
    public static final int ACTION_SHARE = 2;
    public static final int ACTION_COMMENT = 3;
    public static final int ACTION_START = 4;
    public static final int ACTION_UPLOAD = 5;
    public static final int ACTION_ICON = 6;
    public static final int ACTION_COVER = 7;

    public String itemid;
    public String userid;
    public String username;
    public String targetUrl;
    public String comment;
    public String time;
    public String usertype;
    public String title;
    public String orgincreatedate;
    public String keyword;
    public String content;
    public String labelnames;
    public String docid;

    public int actionId;

    @Override
    public void initFromJson(JSONObject json) throws JSONException
    {
        // Does not read itemid or orgincreatedate, so they stay null after parsing.
        userid = ParseUtils.getJsonString(json, "userid");
        username = ParseUtils.getJsonString(json, "username");
        // The JSON key target maps to targetUrl.
        targetUrl = ParseUtils.getJsonString(json, "target");
        docid = ParseUtils.getJsonString(json, "docid");
        comment = ParseUtils.getJsonString(json, "comment");

        String createDate = ParseUtils.getJsonString(json, "createdate");
        // Only the converted relative string is kept; the raw createdate is not stored.
        time = DateUtils.relativeDateString(createDate);
        String actionString = ParseUtils.getJsonString(json, "action");
        // An empty action leaves actionId at its previous value, which is 0 on a fresh object; a
        // non-numeric one throws NumberFormatException, while 3 gives 3.
        if (actionString.length() > 0)
        {
            actionId = Integer.valueOf(actionString);
        }
        usertype = ParseUtils.getJsonString(json, "usertype");
        keyword = ParseUtils.getJsonString(json, "keyword");
        content = ParseUtils.getJsonString(json, "content");
        labelnames = ParseUtils.getJsonString(json, "labelnames");
        title = ParseUtils.getJsonString(json, "title");
    }
}
