/*
 * When a task reports OK, stores the version-check result in the default shared preferences; every
 * other message code goes to B5MHandler.
 */
package com.b5m.sejie.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.preference.PreferenceManager;

import com.b5m.sejie.api.response.LisetVersionResponse;

public class SyncDataHandler extends B5MHandler{

	public SyncDataHandler(Context context){
		super(context);
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what){
			case OK:
				LisetVersionResponse ret =(LisetVersionResponse) msg.obj;
				SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);
				SharedPreferences.Editor editor = settings.edit();
				// An empty version clears all three keys, so a missing update_ver means no update.
				// commit writes synchronously, so the values can be read as soon as this returns.
				if(ret.version.length()!=0){
					editor.putString("update_ver", ret.version);
					editor.putString("update_desc", ret.desc);
					editor.putString("update_url", ret.downloadURL);
				}
				else{
					editor.remove("update_ver");
					editor.remove("update_desc");
					editor.remove("update_url");
				}
				editor.commit();
				break;
			default:
				super.handleMessage(msg);
				break;
		}
		
	}
}
