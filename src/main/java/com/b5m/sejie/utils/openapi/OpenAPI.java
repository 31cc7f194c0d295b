/*
 * These are the message codes SinaWeiboUtils posts to a share caller's Handler.
 */
package com.b5m.sejie.utils.openapi;

public class OpenAPI
{
	public static final int MSG_SHARE_OK_SINA = 201;								//新浪微博分享成功
	public static final int MSG_SHARE_ERROR = 500;									//微博分享失败
}
