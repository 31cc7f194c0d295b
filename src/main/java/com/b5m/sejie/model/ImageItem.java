/*
 * Base list item with an image: it keeps a source URL and a document id read from JSON, and builds
 * a display URL on demand. Subclasses choose the JSON key of the source by overriding getKeyIcon
 * and the size segment by overriding getImageSize. The built URL is cached until setSourceUrl
 * resets it.
 */
package com.b5m.sejie.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageItem extends ListBaseItem
{

    static final int PICTURE_SIZE_BIG = 400;
    private static final long serialVersionUID = -4612579877357074582L;

    private String sourceUrl;
    private String docID;
    private String imageUrl;

    public String getDocID()
    {
        return docID;
    }

    public void setDocID(String docID)
    {
        this.docID = docID;
    }

    public String getSourceUrl()
    {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl)
    {
        this.sourceUrl = sourceUrl;
        // Clears the cache so the next getImageUrl rebuilds from the new source.
        imageUrl = null;
    }

    public String getImageUrl()
    {
        // The cache is filled on the first call, using the size of the runtime type; sourceUrl
        // must be non-null when nothing is cached yet.
        if (imageUrl != null)
        {
            return imageUrl;
        }
        String prefix = "http://img.b5m.com";
        if (sourceUrl.startsWith(prefix))
        {
            // the stored source url itself gets the trailing slash
            if (!sourceUrl.endsWith("/"))
            {
                sourceUrl += "/";
            }
            // For example, a host-prefixed source ending in /a with size 400 becomes /a/400x0,
            // while any other source is used unchanged.
            imageUrl = sourceUrl + getImageSize() + "x0";
        }
        else
        {
            imageUrl = sourceUrl;
        }
        return imageUrl;
    }

    public void setImageUrl(String imageUrl)
    {
        this.imageUrl = imageUrl;
    }

    public String getKeyIcon()
    {
        return "pic";
    }

    public int getImageSize()
    {
        return PICTURE_SIZE_BIG;
    }

    /**
     * Copies only docID and sourceUrl; the cached imageUrl of this item is cleared.
     */
    public void setImageItem(ImageItem item) {
        docID = item.docID;
        setSourceUrl(item.sourceUrl);
    }

    @Override
    public void initFromJson(JSONObject json) throws JSONException
    {
        if (json.has(getKeyIcon()))
        {
            setSourceUrl(json.getString(getKeyIcon()));
        }
        if (json.has("docid"))
        {
            setDocID(json.getString("docid"));
        }
    }

}
