/*
 * Generic adapter over a ListPageResponseBase: the count and the items are read straight from the
 * response on every call, so that response object can grow between notifications.
 */
package com.b5m.sejie.adapter;

import android.content.Context;

import com.b5m.sejie.api.response.ListPageResponseBase;
import com.b5m.sejie.model.ListBaseItem;

public class ListPageAdapter<T extends ListBaseItem> extends ABSAdatper {

    private ListPageResponseBase<T> responseBase;

    public ListPageAdapter(Context context) {
        super(context);
    }

    /**
     * setResponseBase must be called before the list first asks for a count, because responseBase
     * starts as null.
     */
    @Override
    public int getCount() {
        return responseBase.getArrayCount();
    }

    @Override
    public T getItem(int position) {
        return responseBase.get(position);
    }

    public ListPageResponseBase<T> getResponseBase() {
        return responseBase;
    }

    public void setResponseBase(ListPageResponseBase<T> responseBase) {
        this.responseBase = responseBase;
    }

}
