/*
 * Callbacks shared by the Weibo and QQ login helpers for login success, login error and fetched
 * profile info.
 */
package com.b5m.sejie.utils.openapi;

public interface OnThirdLoginListener
{
	public void onSuccess(String thirdType, String uid, String token);		//登录成功。参数：第三方类别，uid，验证口令
	
	public void onError(String errorMsg);									//登录错误。参数：错误消息
	
	public void onGetInfo(String thirdType, String uid, String nickname, String avatar);	//获取用户信息成功
}
