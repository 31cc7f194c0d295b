/*
 * Uploads a bitmap: setBitmap stores it, and byteBody encodes it to JPEG bytes for the request.
 */
package com.b5m.sejie.api.request;

import android.graphics.Bitmap;

import com.b5m.sejie.api.response.ListUploadImageResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ListUploadImageRequest extends  ListRequestBase<ListUploadImageResponse> {

	private Bitmap bitmap = null;
	@Override
	public String getApiMethodName() {
		return "uploadpic";
	}

	@Override
	public Class<ListUploadImageResponse> getResponseClass() {
		return ListUploadImageResponse.class;
	}

	@Override
	public byte[] byteBody() {
		// With no bitmap set, this returns null, the same as the base class.
		if(bitmap == null)
			return null;
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality 100 is the highest JPEG setting, so the bytes are as large as the encoder
		// produces for this image.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] bytes =  baos.toByteArray();   

		try {
			baos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return bytes;
	}
	
	public void setBitmap(Bitmap bitmap){
		this.bitmap = bitmap;
	}
}
