/*
 * Shows the camera and album chooser as a full-width popup, 104 dip tall, dropped down from the
 * parent layout. Each show call builds a new CameraAlbumView and window and stores it in the
 * static cameraAlbumWindow. That lets the view's buttons close it through dismissWindow without
 * holding a reference. show never calls showBackgroundAnimated, so the inherited dim view is
 * attached but stays invisible.
 */
package com.b5m.sejie.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.b5m.sejie.R;
import com.b5m.sejie.activity.camera.CameraAndAlbum;
import com.b5m.sejie.utils.DisplayUtils;

public class PopupCameraAlbumWindow extends BasePopupWindow {

    public static PopupCameraAlbumWindow cameraAlbumWindow = null;
    private CameraAlbumView cameraAlbumView = null;

    public PopupCameraAlbumWindow(Context context, View contentView,
                                  RelativeLayout parent, int width, int height, boolean focusable) {
        super(context, contentView, parent, width, height, focusable);
    	// The cast requires contentView to be a CameraAlbumView, as show always passes.
    	cameraAlbumView = (CameraAlbumView) contentView;
    	setBackgroundDrawable(context.getResources().getDrawable(R.drawable.navigation_bg));
    }

    public static void show(Activity activity, Context context, View view, RelativeLayout parent,CameraAndAlbum.ImageDidGet listener) {
            int width = ViewGroup.LayoutParams.FILL_PARENT;
            int height = DisplayUtils.getIntDip(104);
            CameraAlbumView cameraAlbumView = new CameraAlbumView(activity,context, parent,listener);

            // Each call overwrites the static reference; an earlier window is not dismissed here.
            cameraAlbumWindow = new PopupCameraAlbumWindow(context, cameraAlbumView, parent,
                    width, height, true);
        cameraAlbumWindow.showAsDropDown(parent, 0, 0);
    }
    
    public static void dismissWindow() {
    	// Does nothing until show has run once. The reference is never cleared, so later calls go
    	// to the last window shown.
    	if (cameraAlbumWindow != null)
    		cameraAlbumWindow.dismiss();
    }
    
    public CameraAndAlbum getCameraAndAlbum() {
    	// Returns the CameraAndAlbum of the stored view, or null if the view is missing.
    	if (cameraAlbumView != null)
       	return cameraAlbumView.getCameraAlbum();
    	else 
           return null;
    }
}
