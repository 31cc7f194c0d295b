/*
 * Records a like or a visit on an item, adding a type key after the parent's item fields.
 */
package com.b5m.sejie.api.request;

import com.b5m.sejie.api.response.ListStampResponse;
import com.b5m.sejie.model.ListSejieItem;

import org.json.JSONException;
import org.json.JSONObject;

public class ListStampRequest extends ListSejieItemBaseRequest<ListStampResponse>  {

	private String type = "LIKE"; 
	
	@Override
	public String getApiMethodName() {
		return "stamppic";
	}

	@Override
	public Class<ListStampResponse> getResponseClass() {
		return ListStampResponse.class;
	}

	@Override
	public void buildCustomJSON(JSONObject json) throws JSONException {
		super.buildCustomJSON(json);
		json.put("type", type);
	}
	
	public void setContent(ListSejieItem sejieItem,String userID,int likeFlag ){
		setSejieItem(sejieItem);
		setUserID(userID);
		
		// likeFlag 0 means VISIT and any other value means LIKE, so 1 and -1 both give LIKE;
		// before setContent is called, type defaults to LIKE.
		if(likeFlag == 0){
			type = "VISIT";
		} else {
			type = "LIKE";
		}
	}
}
