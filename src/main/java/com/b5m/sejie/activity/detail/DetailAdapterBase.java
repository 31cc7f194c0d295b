/*
 * Holds the activity, the inflated section view and the ListSejieItem shared by the detail section
 * helpers. The helpers read these through getters and may override sendRequestToServer, which does
 * nothing here.
 */
package com.b5m.sejie.activity.detail;

import android.app.Activity;
import android.view.View;

import com.b5m.sejie.model.ListSejieItem;

public abstract  class DetailAdapterBase {

    private Activity activity = null;
    private View view = null;
    private ListSejieItem sejieItem = null;

    public DetailAdapterBase(Activity activity,View view,ListSejieItem item ) {
        this.activity = activity;
        this.view = view;
        sejieItem =item;
    }

    public Activity getActivity() {
        return activity;
    }

    public View getView() {
        return view;
    }

    public ListSejieItem getSejieItem() {
        return sejieItem;
    }

    public void sendRequestToServer() {}

}
