/*
 * Shows a row of small dot images, one per page, with the current page's dot highlighted. setPages
 * builds the dots, and setPosition moves the highlight by calling pageChanged with the previous
 * and new positions.
 */
package com.b5m.sejie.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.b5m.sejie.R;
import com.b5m.sejie.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class PageControl extends LinearLayout {

    private Context context;
    /**
     * Dots are kept in the order they were added, so index i is the dot for page i; pageChanged
     * looks them up by this index.
     */
    private List<ImageView> images;

    private int oldPosition = 0;
    /**
     * Starts at 0 to match setPages, which focuses the first dot.
     */
    public int position = 0;
    private int pages;

    public PageControl(Context context) {
        super(context);
        this.context = context;
        images = new ArrayList<ImageView>();
    }

    public PageControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        images = new ArrayList<ImageView>();
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;

        // Each dot is 8 by 8 dip with a 3 dip margin on every side, so neighbouring dots sit 3 + 3
        // = 6 dip apart.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtils.getIntDip(8), DisplayUtils.getIntDip(8));
        int margin = DisplayUtils.getIntDip(3);
        params.setMargins(margin, margin, margin, margin);
        for (int i = 0; i < pages; i++) {
            ImageView image = new ImageView(context);
            if (i == 0) {
                image.setImageResource(R.drawable.page_indicator_focused);
            } else {
                image.setImageResource(R.drawable.page_indicator);
            }
            addView(image, params);
            images.add(image);
        }
    }

    public void pageChanged(int frompage, int topage) {
        // Indexes at or past the number of dots are skipped, so a call made before setPages
        // changes nothing.
        if (frompage < images.size()) {
            images.get(frompage).setImageResource(R.drawable.page_indicator);
        }
        if (topage < images.size()) {
            images.get(topage).setImageResource(R.drawable.page_indicator_focused);
        }
    }

    public void setPosition(int position) {
        if (position >= 0 && position <= getPages()) {
            // The old position must be read before this.position is overwritten so that the right
            // dot is dimmed: moving from 0 to 2 dims dot 0, focuses dot 2 and leaves position at
            // 2.
            oldPosition = this.position;
            pageChanged(oldPosition, position);
            this.position = position;
        }
    }

}
