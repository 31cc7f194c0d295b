/*
 * Adds docid and title to the image item; both are required keys, so parsing throws JSONException
 * when either is missing.
 */
package com.b5m.sejie.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ListSejieItemBase extends ImageItem {

    private static final long serialVersionUID = 4845151809048348676L;
    
    public String docid;
    public String title;
    
    public String subItemRequestString()
    {
        return "";
    }

    @Override
    public void initFromJson(JSONObject json) throws JSONException
    {
        super.initFromJson(json);
        
        // The same docid key also fills docID in super when it is present.
        docid = json.getString("docid");
        title = json.getString("title");
    }
}
