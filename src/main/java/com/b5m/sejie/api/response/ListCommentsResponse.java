/*
 * A page of comments: newItem gives ListPageResponseBase a fresh ListCommentItem for each "result"
 * element.
 */
package com.b5m.sejie.api.response;

import com.b5m.sejie.model.ListCommentItem;

public class ListCommentsResponse extends ListPageResponseBase<ListCommentItem> {

	private static final long serialVersionUID = -7016230493718295620L;

	@Override
	protected ListCommentItem newItem() {
		return new ListCommentItem();
	}
}
