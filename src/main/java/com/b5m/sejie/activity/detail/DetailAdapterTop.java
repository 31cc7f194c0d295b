/*
 * Fills the top of a detail page from the ListSejieItem: user name, creation time, description and
 * a line of view and like counts. Once setDetailItem supplies a ListDetailItem, it also shows the
 * avatar and the newer counts. The like button sends a ListStampRequest when UserManager has a
 * user id, and otherwise opens LoginMainActivity. A successful like refreshes the counts from the
 * response, disables the button and shows a toast. The constructor finds the views before filling
 * them and before attaching the listener, and setLikeAndVisit colors the two numbers by character
 * offsets into format.
 */
package com.b5m.sejie.activity.detail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.b5m.sejie.R;
import com.b5m.sejie.activity.LoginMainActivity;
import com.b5m.sejie.api.B5MHandler;
import com.b5m.sejie.api.B5MTask;
import com.b5m.sejie.api.request.ListStampRequest;
import com.b5m.sejie.api.response.ListStampResponse;
import com.b5m.sejie.api.utils.StringUtils;
import com.b5m.sejie.model.ListDetailItem;
import com.b5m.sejie.model.ListSejieItem;
import com.b5m.sejie.utils.B5MLog;
import com.b5m.sejie.utils.B5MToastUtil;
import com.b5m.sejie.utils.UserManager;
import com.b5m.sejie.utils.imageloader.AsyncImageManager;
import com.b5m.sejie.utils.imageloader.ImageLoadListener;

public class DetailAdapterTop extends DetailAdapterBase {

    public ListDetailItem detailItem =null;
    public ImageView userImageView = null;
    public TextView userNameTextView = null;
    public TextView createTextView = null;
    public TextView descripTextView = null;
    public TextView countTextView = null;
    public ImageButton likeButton = null;
    public ImageButton shareButton = null;

    /**
     * setLikeAndVisit's offsets depend on this exact text: three characters come before the first
     * %s and four between the two.
     */
    public static final String format = "看过(%s)喜欢(%s)";

    public DetailAdapterTop(Activity activity,View view, ListSejieItem item) {
        super(activity,view,item);
        setContentView();
        didSetSejieItem();
        addListener();
        enableButtons ();
    }

    public void enableButtons () {
    }

    private void setContentView() {
        userImageView = (ImageView)getView().findViewById(R.id.user_header_image);
        userNameTextView = (TextView)getView().findViewById(R.id.user_name);
        createTextView = (TextView)getView().findViewById(R.id.create_time);
        descripTextView = (TextView)getView().findViewById(R.id.descript);
        countTextView = (TextView)getView().findViewById(R.id.visit_share_text);
        likeButton = (ImageButton)getView().findViewById(R.id.like_button);
        shareButton = (ImageButton)getView().findViewById(R.id.share_button);
    }

    private  void didSetSejieItem() {
        userNameTextView.setText(getSejieItem().username);
        createTextView.setText(getSejieItem().createtime);
        descripTextView.setText(getSejieItem().content);
        // Checked after setText, so null or empty content both leave zero-length text and hide the
        // view.
        if (descripTextView.getText().length() == 0) {
            descripTextView.setVisibility(View.GONE);
        }
        setLikeAndVisit(getSejieItem().visitcnt,getSejieItem().likecnt);
    }


    protected void setLikeAndVisit(String visitCount,String likeCount) {
        String text = String.format(format,visitCount,likeCount);
        // Both counts must be non-null, since their lengths set the span ends.
        int sizeOfVisitCount = visitCount.length();
        int sizeOfLikeCount = likeCount.length();

        SpannableString spannableString = new SpannableString(text);
        // 看过
        int color = getActivity().getResources().getColor(R.color.orange);
        // With visit "12" and like "5", the text is 看过(12)喜欢(5). The first span covers offsets 3
        // to 5, which is "12". index is 3+2+4=9, so the second span covers 9 to 10, which is "5".
        spannableString.setSpan(new ForegroundColorSpan(color), 3, 3+sizeOfVisitCount, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int index = 3+sizeOfVisitCount+4;
        // SPAN_EXCLUSIVE_INCLUSIVE means text later inserted right after the like count would also
        // be colored; the visit span does not grow that way.
        spannableString.setSpan(new ForegroundColorSpan(color), index, index+sizeOfLikeCount, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        countTextView.setText(spannableString);
    }

    /**
     * This section sends nothing here. The like request goes through sendLikeRequest with a
     * user id.
     */
    public void sendRequestToServer() {
        // 不发送请求
    }

    public void setDetailItem(ListDetailItem item) {
        detailItem = item;
        // The detail item's counts replace the ones first shown from the list item.
        setLikeAndVisit(item.visitcnt,item.likecnt);
        downloadUserHeader();
    }

    private void downloadUserHeader() {
        // Without an avatar URL the image view keeps whatever it already shows.
        if ( detailItem.userImg == null ||detailItem.userImg.length() == 0) {
            return;
        }
        AsyncImageManager imageManager = new AsyncImageManager(getActivity());
        imageManager.getImage(detailItem.userImg, 0, 0, new ImageLoadListener() {

            @Override
            public void onImageLoad(Bitmap bitmap) {
                userImageView.setImageBitmap(bitmap);
            }

            @Override
            public void onError(Exception e) {
                // A failed download is only logged; the avatar is left unchanged.
                B5MLog.error("AsyncImageManager -- Error");
            }
        });
    }

    private void sendLikeRequest(String userid) {
        ListStampRequest request = new ListStampRequest();
        request.setContent(getSejieItem(),userid, 1);
        B5MHandler handler = new B5MHandler(getActivity()){
            public void handleMessage(Message message) {
                if (message.what == B5MHandler.OK) {
                        ListStampResponse response= (ListStampResponse)message.obj;
                        setLikeAndVisit(response.visitcnt,response.likecnt);
                        // The button is disabled only on success, so after a failed request it can
                        // be pressed again.
                        likeButton.setEnabled(false);
                        B5MToastUtil.showToast(DetailAdapterTop.this.getActivity(), "喜欢成功！", Toast.LENGTH_LONG, B5MToastUtil.TOAST_TYPE_OK);
                }
                super.handleMessage(message);
            }
        } ;
        B5MTask task = new B5MTask(request,handler);
        task.start();
    }

    private void showLogin() {
        Intent intent = new Intent(getActivity(), LoginMainActivity.class);
        // Started for a result with request code 0; this class does not resend the like
        // afterwards.
        getActivity().startActivityForResult(intent, 0);
    }

    private void addListener() {
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read on every click, so a login completed between clicks takes effect on the
                // next press.
                String userId = UserManager.getUserID(getActivity()) ;
                if (StringUtils.isEmpty(userId)) {
                    showLogin();
                }
                else {
                    sendLikeRequest(userId);
                }
            }
        });
    }
}
