/*
 * Builds a scrolling detail screen for one item. The constructor inflates the layout, creates
 * three adapters bound to this view, starts the picture download and two background requests, then
 * attaches a scroll touch listener. Results arrive through handler fields: the detail handler
 * fills the top part and reveals the goods section when the result has entries, and the comments
 * handler reveals the comment list when it holds comments. Posting a comment sends a request, and
 * only once it succeeds is a comment item built on the device appended. backEvent cancels the two
 * loading tasks; the add-comment task is not kept, so it is never cancelled.
 */
package com.b5m.sejie.activity.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.b5m.sejie.R;
import com.b5m.sejie.activity.camera.CameraAndAlbum;
import com.b5m.sejie.activity.sharing.SharePhotoActivity;
import com.b5m.sejie.api.B5MHandler;
import com.b5m.sejie.api.B5MTask;
import com.b5m.sejie.api.request.ListAddComment;
import com.b5m.sejie.api.request.ListCommentRequest;
import com.b5m.sejie.api.request.ListDetailRequest;
import com.b5m.sejie.api.response.ListCommentsResponse;
import com.b5m.sejie.api.response.ListDetailResponse;
import com.b5m.sejie.model.ListCommentItem;
import com.b5m.sejie.model.ListSejieItem;
import com.b5m.sejie.utils.B5MLog;
import com.b5m.sejie.utils.B5MToastUtil;
import com.b5m.sejie.utils.DateUtils;
import com.b5m.sejie.utils.InputMethodUtils;
import com.b5m.sejie.utils.UserManager;
import com.b5m.sejie.utils.imageloader.AsyncImageManager;
import com.b5m.sejie.utils.imageloader.CacheImageManager;
import com.b5m.sejie.utils.imageloader.ImageLoadListener;
import com.b5m.sejie.view.CommentsBar;

/**
 * Detail page for one ListSejieItem: picture, goods section and the first page of comments, with a bar
 * for adding a comment. Image download and both requests start from the constructor.
 */
public class DetailContentView extends RelativeLayout {
	private Context context;

	/**
	 * Both sections start hidden in configSubView and are made visible only by the handlers, once
	 * data exists for them.
	 */
	private RelativeLayout middleView;
	private LinearLayout bottomView;

	private ScrollView scrollView;
	private CommentsBar commentsBar;
	private EditText commentTextView;
	private ImageButton addCommentButton;

	/**
	 * Each adapter gets the activity, this view and the item; the top adapter also exposes the
	 * share button wired in configData.
	 */
	private DetailAdapterTop detailAdapterTop;
	private DetailAdapterMiddle detailAdapterMiddle;
	private DetailAdapterBottom detailAdapterBottom;

	public Activity activity;
	private ImageView imageView;
	public ListSejieItem sejieItem;

	private ListDetailRequest detailRequest = new ListDetailRequest();
	private ListCommentRequest commentRequest = new ListCommentRequest();

	private ListDetailResponse detailResponse = null;
	/**
	 * Holds the comment being posted so addCommentHandler can append it after success; a second
	 * post before the first reply replaces it.
	 */
	private ListCommentItem commentItem = null;

	/**
	 * Kept so backEvent can cancel the loading requests when the screen is left.
	 */
	private B5MTask detailTask, commentsTask;

	private CameraAndAlbum camera = null;

	public DetailContentView(Context context) {
		super(context);
	}

	/**
	 * Order matters: configSubView must run first because the listeners and handlers use the views
	 * it finds, and configData must run before the requests because their handlers call the
	 * adapters.
	 */
	public DetailContentView(Context context, Activity activity,
			ListSejieItem sejieItem) {
		super(context);

		this.context = context;
		this.activity = activity;
		this.sejieItem = sejieItem;

		configSubView();
		configData();

		downloadImage();
		sendDetailRequest();
		sendCommentRequest();

		configScrollView();

	}

	private void configSubView() {
		// Attaching to this view makes the layout's children part of it, so the findViewById calls
		// below find them.
		LayoutInflater.from(context).inflate(R.layout.detail_content_view, this,
				true);

		imageView = (ImageView) findViewById(R.id.image);

		middleView = (RelativeLayout) findViewById(R.id.detail_goods);
		bottomView = (LinearLayout) findViewById(R.id.comments_listView);

		scrollView = (ScrollView) findViewById(R.id.detail_ScrollView);
		commentsBar = (CommentsBar) findViewById(R.id.bottom_commetn_bar);
		addCommentButton = (ImageButton) findViewById(R.id.comment_btn);
		commentTextView = (EditText) findViewById(R.id.comment_bar_edit);

		addCommentButton.setOnClickListener(buttonListener);

		middleView.setVisibility(View.GONE);
		bottomView.setVisibility(View.GONE);
	}

	/**
	 * 配置ScrollView监听器
	 */
	private void configScrollView() {
		// Returning false leaves every touch unconsumed, so the ScrollView still scrolls normally.
		scrollView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				return false;
			}
		});
	}

	private void configData() {

		detailAdapterTop = new DetailAdapterTop(activity, this, sejieItem);
		detailAdapterMiddle = new DetailAdapterMiddle(activity, this, sejieItem);
		detailAdapterBottom = new DetailAdapterBottom(activity, this, sejieItem);
		detailAdapterTop.shareButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// The share screen receives the item's source URL and a false isfromcamera flag,
				// not the displayed bitmap.
				imageView.setDrawingCacheEnabled(true);
				Intent intent = new Intent(activity, SharePhotoActivity.class);
				intent.putExtra("imageURL", sejieItem.getSourceUrl());
				intent.putExtra("isfromcamera", false);
				activity.startActivity(intent);
				imageView.setDrawingCacheEnabled(false);
			}
		});
	}

	/**
	 * 发送商品请求
	 */
	private void sendDetailRequest() {
		detailRequest.fromSejieItem(sejieItem);
		detailTask = new B5MTask(detailRequest, goodsHandler);
		detailTask.start();
	}

	/**
	 * OK is success. The top part always gets the detail item, but the goods list is shown
	 * only when the result holds items.
	 */
	private B5MHandler goodsHandler = new B5MHandler(activity) {
		@Override
		public void handleMessage(Message msg) {
			// Messages other than OK skip the update and go only to the base handler.
			if (msg.what == B5MHandler.OK) {
				detailResponse = (ListDetailResponse) msg.obj;
				detailAdapterTop.setDetailItem(detailResponse.detailItem);

				// With a count of 0 the top part still gets the detail item, but the goods section
				// stays hidden.
				if (detailResponse.getArrayCount() > 0) {
					detailAdapterMiddle.setGoodsItems(detailResponse
							.getResult());
					middleView.setVisibility(View.VISIBLE);
				}
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * 发送评论请求
	 */
	private void sendCommentRequest() {
		commentRequest.docid = sejieItem.docid;
		// ListCommentRequest always asks for 10 comments a page; the size set here is not sent.
		commentRequest.setPageSize(5);// 设置评论获取数量

		commentsTask = new B5MTask(commentRequest, commentsHandler);
		commentsTask.start();

	}

	private B5MHandler commentsHandler = new B5MHandler(activity) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == B5MHandler.OK) {
				detailAdapterBottom
						.setCommentsResponse((ListCommentsResponse) msg.obj);
				// The request's docid is copied into the bottom adapter so it knows which item the
				// comments belong to.
				detailAdapterBottom.docid = commentRequest.docid;

				if (detailAdapterBottom.getCommentsResponse().getCount() > 0) {
					bottomView.setVisibility(View.VISIBLE);
				}
			}
			super.handleMessage(msg);
		}
	};

	private void downloadImage() {
		// A new manager is made for each call; on error the failure is only logged and the image
		// view stays empty.
		AsyncImageManager imageManager = new AsyncImageManager(activity);
		imageManager.getImage(sejieItem.getSourceUrl(), 0, 0,
				new ImageLoadListener() {

					@Override
					public void onImageLoad(Bitmap bitmap) {
						imageView.setImageBitmap(bitmap);
					}

					@Override
					public void onError(Exception e) {
						B5MLog.error("AsyncImageManager -- Error");
					}
				});

	}

	public void backEvent() {
		// The null checks cover a view built with the one-argument constructor, which never starts
		// either task.
		if (detailTask != null) {
			detailTask.cancel();
		}
		if (commentsTask != null) {
			commentsTask.cancel();
		}
	}

	@Override
	public void clearFocus() {
		// Besides dropping focus from the comment field, this hides the soft keyboard.
		commentTextView.clearFocus();
		InputMethodUtils.hideInputKeyboard(getContext(), commentTextView);
	}

	/**
	 * 保存图片
	 */
	public void saveAction() {
		// The drawing cache is enabled only long enough to read the bitmap, which is saved under
		// the item's docid; a result of 0 means success, and any other value gives the failure
		// toast.
		imageView.setDrawingCacheEnabled(true);
		int result = CacheImageManager.saveBitmapToSDCard(
				imageView.getDrawingCache(), sejieItem.docid);
		imageView.setDrawingCacheEnabled(false);

		if (result == 0) {
			B5MToastUtil.showToast(getContext(), "保存图片成功！", Toast.LENGTH_LONG, B5MToastUtil.TOAST_TYPE_OK);

		} else {

			B5MToastUtil.showToast(getContext(), "保存图片失败！", Toast.LENGTH_LONG, B5MToastUtil.TOAST_TYPE_ERROR);

		}
	}

	/**
	 * 添加评论
	 */
	private void addComments() {
		String text = commentTextView.getEditableText().toString();
		// Only an empty string is rejected; whitespace-only text is still sent.
		if (text.length() == 0) {
			return;
		}

		String userID = UserManager.getUserID(activity);
		String username = UserManager.getUserName(activity);
		ListAddComment request = new ListAddComment();
		request.setContent(sejieItem, text, userID, username);
		// The item is built before the request so the success handler can append it without
		// waiting for server data.
		commentItem = new ListCommentItem();

		commentItem.setImageItem(sejieItem);
		commentItem.username = username;
		commentItem.time = DateUtils.getStringDateShort();
		commentItem.text = text;

		B5MTask task = new B5MTask(request, addCommentHandler);
		task.start();

		// The field is cleared and the bar closed right away, before the reply, so text from a
		// failed post is not restored.
		commentTextView.setText("");
		commentsBar.activateEdit(false);
	}

	private B5MHandler addCommentHandler = new B5MHandler(activity) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == B5MHandler.OK) {
				// On success the list is shown even if it was hidden because the item had no
				// comments.
				detailAdapterBottom.addComment(commentItem);
				bottomView.setVisibility(View.VISIBLE);
			}
			super.handleMessage(msg);
		}
	};

	private OnClickListener buttonListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			addComments();

		}
	};
}
