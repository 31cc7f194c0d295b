/*
 * Shows the first-level tags from the ImageTagsManager singleton as a grid of image tiles. Both
 * the row count and each row's data are read from its firstTagsList. A new tile view gets its size
 * once, then the list reuses it for later rows. Every bind starts an asynchronous image fetch, and
 * a url tag on the ImageView stops a late result from landing on a tile that now shows another
 * tag.
 */
package com.b5m.sejie.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.b5m.sejie.R;
import com.b5m.sejie.model.tags.ImageTagsManager;
import com.b5m.sejie.model.tags.TagsItem;
import com.b5m.sejie.utils.B5MLog;
import com.b5m.sejie.utils.DisplayUtils;
import com.b5m.sejie.utils.imageloader.AsyncImageManager;
import com.b5m.sejie.utils.imageloader.ImageLoadListener;

import java.util.List;

public class ImageExplorerAdapter extends ImageBaseAdapter {

    public List<TagsItem> listData;

    public ImageExplorerAdapter(Context context, ListView listView) {
        super(context, listView);
    }

    @Override
    public String getPageView() {
        return "发现色界";
    }

    @Override
    public String getTitle() {
        return context.getResources().getString(R.string.title_explore);
    }

    /**
     * Overrides BaseAdapter.getCount without the annotation; the count follows the singleton list,
     * so the adapter must be notified whenever that list changes.
     */
    public int getCount() {
        return ImageTagsManager.sharedInstance().firstTagsList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ImageView image;

        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(
                    R.layout.explorer_image_item, null, true);

            // Two tiles share the width left after getIntDip(30) is subtracted: if getScreenWidth
            // returns 1080 and getIntDip(30) returns 90, each tile is (1080 - 90) / 2 = 495 wide.
            int with = (DisplayUtils.getScreenWidth() - DisplayUtils
                    .getIntDip(30)) / 2;
            int height = DisplayUtils.getIntDip(100);
            convertView.setLayoutParams(new AbsListView.LayoutParams(with, height));

            image = (ImageView) convertView.findViewById(R.id.exporer_item_image);

        } else {
            image = (ImageView) convertView.findViewById(R.id.exporer_item_image);
        }

        // position indexes firstTagsList directly, so the list must not shrink between getCount
        // and this call.
        TagsItem item = ImageTagsManager.sharedInstance().firstTagsList.get(position);
        loadImage(image, item.imageUrl);

        return convertView;
    }

    /**
     * On error the failure is only logged, and the ImageView keeps whatever bitmap it already
     * showed.
     */
    private void loadImage(ImageView image, final String url) {

        final ImageView imageView = image;
        // A new manager is made for each bound row. The callback writes to the ImageView captured
        // when the row was bound, unless the row has been bound to another url since.
        imageView.setTag(url);
        AsyncImageManager asyncImageManager = new AsyncImageManager(context);
        asyncImageManager
                .getImage(
                        url,
                        0,
                        0,
                        new ImageLoadListener() {

                            @Override
                            public void onImageLoad(Bitmap bitmap) {
                                if (url.equals(imageView.getTag()))
                                    imageView.setImageBitmap(bitmap);
                            }

                            @Override
                            public void onError(Exception e) {
                                B5MLog.error("AsyncImageManager -- Error");
                            }
                        });
    }

}
