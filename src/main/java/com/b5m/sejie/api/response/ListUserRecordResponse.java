/*
 * A page of user records: newItem supplies a UserRecordItem for each "result" element.
 */
package com.b5m.sejie.api.response;

import com.b5m.sejie.model.UserRecordItem;

public class ListUserRecordResponse extends ListPageResponseBase<UserRecordItem> {

	private static final long serialVersionUID = 2394855128733401752L;

	@Override
	protected UserRecordItem newItem() {
		return new UserRecordItem();
	}
}
