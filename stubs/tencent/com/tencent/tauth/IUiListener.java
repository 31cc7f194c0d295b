// Stand-in for Tencent's open SDK IUiListener: the outcome of a login.
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {

	public void onComplete(JSONObject response);

	public void onError(UiError e);

	public void onCancel();
}
