/*
 * A share panel with a comment field capped at 140 characters, a remaining-character counter, a
 * Sina button and a done button. After every edit, the text watcher trims any overflow and updates
 * the counter and the done button. Done hands off to shareContentInterface.shareWithSNS unless the
 * image comes from the camera. In that case it uploads the bitmap first when imageURL is null,
 * then a share record carrying the URL, and reports each result through didFinishRequest.
 * setFromCamera switches the label and Sina button between the two modes.
 */
package com.b5m.sejie.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.b5m.sejie.R;
import com.b5m.sejie.api.B5MHandler;
import com.b5m.sejie.api.B5MTask;
import com.b5m.sejie.api.B5MUploadTask;
import com.b5m.sejie.api.request.ListShareImageRequest;
import com.b5m.sejie.api.request.ListUploadImageRequest;
import com.b5m.sejie.api.response.ListUploadImageResponse;
import com.b5m.sejie.utils.UserManager;

public class ShareContentView extends RelativeLayout {
	private EditText contentEditText;
	private ImageButton sinaButton, doneButton;
	private Button tipButton;
	private TextView shareLabelView;
	
	public boolean isFromCamera = false;
	
	private TextWatcher textWatcher = new TextWatcher() {
		// Captured in onTextChanged and read in afterTextChanged, which follows it for the same
		// edit.
		private CharSequence charSequence;
		private int editStart;
		private int editEnd;
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			charSequence = s;
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			editStart = contentEditText.getSelectionStart();
			editEnd = contentEditText.getSelectionEnd();
			// With 20 characters the counter reads 120; pasting to 143 gives -3, which the branch
			// below replaces with 0.
			int remainder = 140 - charSequence.length();
			// Past 140, the characters over the cap before the selection start, and the selection,
			// are removed. The text is then set again and the cursor restored, and the counter
			// shows 0.
			if (charSequence.length() > 140) {
				// For example, with 143 characters and the cursor at 143, the range 140 to 143 is
				// deleted, leaving exactly 140.
				s.delete(editStart - (charSequence.length() - 140), editEnd);
				int tempSelection = editStart;
				contentEditText.setText(s);
				contentEditText.setSelection(tempSelection);
				remainder = 0;
			}
			tipButton.setText(String.format("%d", remainder));
			// The done button is on only with at least one character, since an empty field gives a
			// remainder of 140.
			doneButton.setEnabled(remainder < 140);
		}
	};

	private OnClickListener onBtnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.sina_btn:
				didTapOnSina();
				break;
			case R.id.done_btn:
				// Camera images are uploaded here; other shares are left to shareContentInterface.
				if(isFromCamera)
					done();
				else
					shareContentInterface.shareWithSNS();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Set by a successful upload, so a second done sends only the share record instead of
	 * uploading the bitmap again.
	 */
	public String imageURL = null;
	
	public ShareContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public ShareContentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}
	
	public ShareContentView(Context context) {
		super(context);
		mContext = context;
		init();
	}
	
	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.share_content_view, this, true);

		contentEditText = (EditText) findViewById(R.id.share_content);
		
		sinaButton = (ImageButton)findViewById(R.id.sina_btn);
		doneButton = (ImageButton)findViewById(R.id.done_btn);
		tipButton = (Button)findViewById(R.id.tip_btn);

		sinaButton.setOnClickListener(onBtnClickListener);
		doneButton.setOnClickListener(onBtnClickListener);
		contentEditText.addTextChangedListener(textWatcher);
		
		shareLabelView = (TextView)findViewById(R.id.textView1);
		
		// Starts enabled despite the empty field; the watcher only disables it after the first
		// edit.
		doneButton.setEnabled(true);
	}
	
	private void didTapOnSina() {
	}
	
	public ShareContentInterface shareContentInterface = null;
	private Context mContext;
	
	private void done() {
		enableButtons(false);
		// With an image URL already known, only the share record is sent. Otherwise the bitmap is
		// uploaded first, and its URL feeds the share request. The buttons stay off until the last
		// request ends, or nothing is sent.
		if (imageURL != null) {
			uploadContentToServer(imageURL);
		} else
			uploadImageToServer();
	}
	
	public void enableButtons(boolean enabled) {
		sinaButton.setEnabled(enabled);
		doneButton.setEnabled(enabled);
		contentEditText.setEnabled(enabled);
	}

	public String getShareText(String url) {
		// The fixed template with the URL inserted is used only when the comment is empty; any
		// comment replaces it entirely.
		String shareText = String.format("我在@精彩色界 看到这张图片，非常有意思！#色界美图# 猛戳这里>> http://app.shop.example/s/（来自: %s）", url);
		String comment = getComment();
		if (comment.length() > 0) {
			shareText = comment;
		}
		return shareText;
	}
	
	public String getComment() {
		return contentEditText.getText().toString();
	}

	private void uploadContentToServer(String url) {
		ListShareImageRequest request = new ListShareImageRequest();
		request.setData(
		   UserManager.getUserID(mContext), 	//userID
		   UserManager.getUserName(mContext),	//userName
		   "a",									//title
		   getComment(), 						//comment
		   url									//imageURL
		);
		new B5MTask(request, new B5MHandler(){

			@Override
			public void handleMessage(Message msg) {
				// The buttons come back on whatever the outcome.
				enableButtons(true);
				// The share result reaches didFinishRequest as msg.what plus 10, while the upload
				// result below passes msg.what unchanged.
				shareContentInterface.didFinishRequest(msg.what + 10);
				super.handleMessage(msg);
			}
			
		}).start();
	}
	
	private void uploadImageToServer() {
		// With no interface or no bitmap, nothing is sent and the buttons are turned back on.
		if (shareContentInterface != null && shareContentInterface.getBitmap() != null) {
			ListUploadImageRequest uploadImageRequest = new ListUploadImageRequest();
			uploadImageRequest.setBitmap(shareContentInterface.getBitmap());
			B5MUploadTask task = new B5MUploadTask(uploadImageRequest, new B5MHandler() {
				@Override
				public void handleMessage(Message msg) {
					if(msg.what == B5MHandler.OK) {
						ListUploadImageResponse uploadResponse = (ListUploadImageResponse)msg.obj;
						// The URL is cached before the share request, so a retry after a failed
						// share skips the upload.
						imageURL = uploadResponse.imageURL;
						uploadContentToServer(uploadResponse.imageURL);
					} else
						enableButtons(true);
					// The upload result is reported even on success, before the share request
					// ends, so one done can call didFinishRequest twice.
					shareContentInterface.didFinishRequest(msg.what);
					super.handleMessage(msg);
				}
			});
			task.start();
		} else
			enableButtons(true);
	}
	
	public interface ShareContentInterface {
		public void didFinishRequest(int ret);
		public void shareWithSNS();
		public Bitmap getBitmap();
	}

	public boolean isFromCamera() {
		return isFromCamera;
	}

	public void setFromCamera(boolean isFromCamera) {
		this.isFromCamera = isFromCamera;
		// Camera mode enables the Sina button; the other mode marks it selected and disables it,
		// so it shows as fixed on.
		if(isFromCamera) {
			sinaButton.setEnabled(true);
			shareLabelView.setText("同步：");
		} else {
			sinaButton.setSelected(true);
			sinaButton.setEnabled(false);
			shareLabelView.setText("分享：");
		}
	}

}
