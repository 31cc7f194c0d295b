/*
 * Parses paged list replies and holds their items. parserAgain builds one item per "result"
 * element through the subclass's newItem, then calls parserNonArray. Subclasses extend
 * parserNonArray for extra keys, calling super first. The screen showing the list can then grow,
 * reset or clear it through the methods below.
 */
package com.b5m.sejie.api.response;

import com.b5m.sejie.api.base.B5MResponse;
import com.b5m.sejie.api.utils.ParseUtils;
import com.b5m.sejie.model.ListBaseItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of items from "result", plus "isend" (1 when the server has no further page). Pages
 * can be merged into one response with addResult.
 */
public abstract class ListPageResponseBase<T extends ListBaseItem> extends B5MResponse {

	private static final long serialVersionUID = -2260153658470862163L;

	private ArrayList<T> result = new ArrayList<T>();
	// A response built locally has nothing more to load.
	private boolean reachTheEnd = true;

	protected abstract T newItem();

	@Override
	public void parserAgain(JSONObject json) throws JSONException {
		// A missing "result" leaves the list unchanged instead of failing the parse.
		JSONArray array = json.optJSONArray("result");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				T item = newItem();
				item.initFromJson(array.getJSONObject(i));
				result.add(item);
			}
		}
		parserNonArray(json);
	}

	@Override
	public void parserNonArray(JSONObject json) throws JSONException {
		// A missing or non-numeric "isend" reads as 0, which means more pages remain.
		reachTheEnd = ParseUtils.getJsonInt(json, "isend") == 1;
	}

	public int getArrayCount() {
		return result.size();
	}

	public int getCount() {
		return result.size();
	}

	public T get(int index) {
		return result.get(index);
	}

	public ArrayList<T> getResult() {
		return result;
	}

	/**
	 * Appends the other page's items; its end flag becomes this one's.
	 */
	public void addResult(ListPageResponseBase<T> other) {
		result.addAll(other.result);
		// Example: page 0 with isend 0 plus page 1 with isend 1 keeps the items of both pages and
		// makes isReachTheEnd true.
		reachTheEnd = other.reachTheEnd;
	}

	/**
	 * Replaces the items with a copy of list, which may be this response's own list.
	 */
	public void resetResult(List<T> list) {
		// The copy is taken here, so later changes to the caller's list do not reach this
		// response.
		result = new ArrayList<T>(list);
	}

	public void emptyResult() {
		result.clear();
	}

	public void addItem(T item) {
		result.add(item);
	}

	public void addItem(int index, T item) {
		result.add(index, item);
	}

	public boolean isReachTheEnd() {
		return reachTheEnd;
	}
}
