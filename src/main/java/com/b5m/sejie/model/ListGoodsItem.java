/*
 * Product entry read from JSON: the image comes from the pic key at size 200, and price, title,
 * source, category and type are copied as strings.
 */
package com.b5m.sejie.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ListGoodsItem extends ImageItem
{

    private static final long serialVersionUID = 456746985696040725L;
    
    public String price = "";
    public String title = "";
    public String source = "";
    public String category = "";
    public String type = "";

    @Override
    public String getKeyIcon()
    {
        return "pic";
    }
    
    @Override
    public int getImageSize()
    {
        return 200;
    }

    public boolean isTuan()
    {
        // The comparison is case-insensitive, so TUAN or Tuan also match; before parsing, type is
        // empty and this returns false.
        return type.equalsIgnoreCase("tuan");
    }

    @Override
    public void initFromJson(JSONObject json) throws JSONException
    {
        super.initFromJson(json);
        
        // Each getString throws JSONException when its key is absent.
        price = json.getString("price");
        source = json.getString("source");
        title = json.getString("title");
        category = json.getString("category");
        type = json.getString("type");
        
    }

}
