/*
 * A page of pictures: newItem supplies a ListSejieItem for each "result" element.
 */
package com.b5m.sejie.api.response;

import com.b5m.sejie.model.ListSejieItem;

public class ListSejieResponse extends ListPageResponseBase<ListSejieItem> {

	private static final long serialVersionUID = 5120835907712394117L;

	@Override
	protected ListSejieItem newItem() {
		return new ListSejieItem();
	}
}
