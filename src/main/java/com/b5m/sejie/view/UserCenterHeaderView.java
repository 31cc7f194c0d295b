/*
 * Fills the user centre header from UserManager and forwards taps on the avatar and settings
 * button. updateUserInfo sets the name at once, then loads the cover and avatar asynchronously,
 * with a placeholder avatar until its bitmap arrives; load failures are only logged. activateView
 * shows or hides the inner header layout while this view stays attached.
 */
package com.b5m.sejie.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.b5m.sejie.R;
import com.b5m.sejie.utils.B5MLog;
import com.b5m.sejie.utils.UserManager;
import com.b5m.sejie.utils.imageloader.AsyncImageManager;
import com.b5m.sejie.utils.imageloader.ImageLoadListener;
import com.b5m.sejie.widget.RoundImageView;

/**
 * Header of the user centre with cover, round avatar, name and settings button. Clicks go to
 * userClickInterface, which must be set before the user can tap.
 */
public class UserCenterHeaderView extends RelativeLayout {

	private RelativeLayout headerLayout = null;
	private ImageView coverImageView = null;
	private RoundImageView iconImageView = null;
	private TextView nameTextView = null;

	public UserClickInterface userClickInterface = null;
	
	public UserCenterHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public UserCenterHeaderView(Context context, AttributeSet attrs){
		super(context, attrs);
		init();
	}

	public UserCenterHeaderView(Context context){
		super(context);
		init();
	}

	private void init() {
		
		LayoutInflater.from(getContext()).inflate(R.layout.user_header_layout, this, true);
		
		headerLayout = (RelativeLayout)findViewById(R.id.user_header_layout);
		
		coverImageView = (ImageView)findViewById(R.id.usercenter_cover);
		iconImageView = (RoundImageView)findViewById(R.id.usercenter_icon);
		// Draws the round avatar in a software layer on API 11 and later; earlier versions have no
		// layer types.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
			iconImageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		ImageButton settingButton = (ImageButton)findViewById(R.id.usercenter_btn_setting);
		
		settingButton.setOnClickListener(clickListener);
		iconImageView.setOnClickListener(clickListener);
		
		nameTextView = (TextView)findViewById(R.id.usercenter_name);
	}

	public void activateView(boolean active) {
		// GONE also frees the header's space in the layout, unlike INVISIBLE.
		headerLayout.setVisibility(active ? View.VISIBLE : View.GONE);
	}
	
	public void updateUserInfo() {
		nameTextView.setText(UserManager.getUserName(getContext()));
		// The cover keeps its previous bitmap until the new one loads, unlike the avatar, which is
		// reset to the placeholder first.
		new AsyncImageManager(getContext()).getImage(UserManager.getUserCover(getContext()), 0, 0, new ImageLoadListener() {
			@Override
			public void onImageLoad(Bitmap bmp) {
				coverImageView.setImageBitmap(bmp);
			}

			@Override
			public void onError(Exception e) {
				B5MLog.error("AsyncImageManager -- Error");
			}
		});
		// The placeholder is shown until the avatar load succeeds, and stays if it fails.
		iconImageView.setImageResource(R.drawable.nophoto);
		new AsyncImageManager(getContext()).getImage(UserManager.getUserIcon(getContext()), 0, 0, new ImageLoadListener() {
			@Override
			public void onImageLoad(Bitmap bmp) {
				iconImageView.setImageBitmap(bmp);
			}

			@Override
			public void onError(Exception e) {
				B5MLog.error("AsyncImageManager -- Error");
			}
		});
	}

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Dispatches by view id; only the avatar and the settings button have this listener.
			switch(v.getId()){
			case R.id.usercenter_icon:
				userClickInterface.iconClicked();
				break;
			case R.id.usercenter_btn_setting:
				userClickInterface.settingClicked();
				break;
			default:
				break;
			}
		}
	};
	
	public interface UserClickInterface{
		public void iconClicked();
		public void settingClicked();
	}
	
}
