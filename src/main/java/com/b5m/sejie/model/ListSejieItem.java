/*
 * Full entry parsed on top of the base's image, docid and title. It copies user, type, count and
 * time strings, and takes three optional text fields that keep their earlier values when absent.
 * It also derives an int comment count and trims the username at its last at sign.
 */
package com.b5m.sejie.model;

import com.b5m.sejie.api.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ListSejieItem extends ListSejieItemBase
{

    private static final long serialVersionUID = -8899490935120062448L;

    public String label = "";
    public String userid = "";
    public String username = "";
    public String userType = "";
    public String type = "";
    public String likecnt = "";
    public String commentcnt = "";
    public String visitcnt = "";
    public String createtime = "";
    public int commentIntCnt = 0;

    public String content = "";
    public String labelname = "";

    public String keyword = "";

    public Object detailResponse = null;
    public Object commentResponse = null;

    private void setCountToZero(String count)
    {
        if (count.length() == 0)
        {
        }
    }

    // returns the key's value if present, else the passed value
    private String setVauleIfTrue(JSONObject json, String key, String value)
            throws JSONException
    {
        if (json.has(key))
        {
            return json.getString(key);
        }
        return value;
    }

    @Override
    public void initFromJson(JSONObject json) throws JSONException
    {
        super.initFromJson(json);
        
        // Only label goes through ParseUtils; the getString calls below throw JSONException for a
        // missing key.
        label = ParseUtils.getJsonString(json, "label");
        username = json.getString("username");
        type = json.getString("type");
        
        likecnt = json.getString("likecnt");
        commentcnt = json.getString("commentcnt");
        visitcnt = json.getString("visitcnt");
        createtime = json.getString("createtime");

        userid = json.getString("userid");
        userType = json.getString("usertype");
        
        content = setVauleIfTrue(json, "content", content);
        // The JSON key is labelnames, but the field is labelname.
        labelname = setVauleIfTrue(json, "labelnames", labelname);
        keyword = setVauleIfTrue(json, "keyword", keyword);
        
        // Throws NumberFormatException unless commentcnt is a plain integer; for example, 12 gives
        // 12, but an empty string fails.
        commentIntCnt = Integer.parseInt(commentcnt);
        setCountToZero(likecnt);
        setCountToZero(commentcnt);
        setCountToZero(visitcnt);

        int at = username.lastIndexOf("@");
        // Because the test is at > 0, a leading at sign is kept: ab@cd becomes ab, x@y@z becomes
        // x@y, and @ab stays unchanged.
        if (at > 0)
        {
            username = username.substring(0, at);
        }
    }
}
