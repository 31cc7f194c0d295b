/*
 * Holds the paging state of a list request and writes it into every request body as "pageno" and
 * "pagesize". Callers reuse one request object across pages, moving on with nextPage and starting
 * over with firstPage.
 */
package com.b5m.sejie.api.request;

import com.b5m.sejie.api.base.B5MResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request for one page of a list. Pages start at 0 unless a subclass overrides firstPage and
 * isFirstPage together (ListUserRecordRequest starts at 1).
 */
public abstract class ListRequestBase<T extends B5MResponse> extends B5MRequestBase<T> {

	protected int pageNo = 0;
	/**
	 * A page holds 20 items unless setPageSize changes it.
	 */
	private int pageSize = 20;

	public void firstPage() {
		pageNo = 0;
	}

	public boolean isFirstPage() {
		return pageNo == 0;
	}

	public void nextPage() {
		// Example: from 0, two calls send "pageno":2 on the next request.
		pageNo++;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	@Override
	public void buildCustomJSON(JSONObject json) throws JSONException {
		json.put("pageno", pageNo);
		json.put("pagesize", getPageSize());
	}
}
