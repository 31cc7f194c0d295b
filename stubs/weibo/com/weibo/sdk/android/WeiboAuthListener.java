// Stand-in for the Weibo SDK's WeiboAuthListener: the outcome of a sign-in.
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {

	/** values: "uid", "access_token", "expires_in" (seconds). */
	public void onComplete(Bundle values);

	public void onCancel();

	public void onError(WeiboDialogError e);

	public void onWeiboException(WeiboException e);
}
