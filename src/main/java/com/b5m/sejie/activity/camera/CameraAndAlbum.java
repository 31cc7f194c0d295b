/*
 * Gets an image for a host Activity, either by launching the camera into a new file under the
 * external DCIM/Camera folder or by letting the user pick one, then waits for the media store to
 * index that file before opening a crop screen. The host must pass its onActivityResult calls to
 * this object's onActivityResult, which branches on the three request codes. After a shot or a
 * pick it registers MediaActionReceiver and broadcasts a scan request; the receiver forwards
 * scanner events to mHandler, which starts ScanMediaThread to poll the media store and then calls
 * galleryPhoto to start cropping. The crop result returns under PIC_REQUEST_CODE_WITH_DATA and
 * goes to the ImageDidGet listener, while mCurrentPhotoFile and fileName carry the chosen file
 * across these asynchronous steps.
 */
package com.b5m.sejie.activity.camera;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraAndAlbum {

    /*
     * 此文件为拍摄和调用相册类
     * */

    /**
     * 用来标识请求照相功能的activity
     */
    public static final int PIC_REQUEST_CODE_SELECT_CAMERA = 42;
    /**
     * Request code of the crop screen started by galleryPhoto; its result carries the cropped
     * bitmap.
     */
    public static final int PIC_REQUEST_CODE_WITH_DATA = 41;

    /**
     * 调用相册Code
     */
    public static final int PIC_Select_CODE_ImageFromLoacal = 43;

    //目录和文件
    private static final File PHOTO_DIR = new File(
            Environment.getExternalStorageDirectory() + "/DCIM/Camera");
    /**
     * Host activity: it starts every sub-activity, registers the receiver and supplies the content
     * resolver, also to ScanMediaThread.
     */
    private Activity activity;
    /**
     * Set by takePhoto or by the pick branch of onActivityResult; galleryPhoto and the scan thread
     * match media store rows by this file's name.
     */
    private File mCurrentPhotoFile;// the file
    private ImageDidGet imageDidGet;
    /**
     * Name handed to the listener with the cropped bitmap: the generated name for a shot, or the
     * display name or path tail for a pick.
     */
    private String fileName;

    /**
     * Each instance has its own receiver. Registration and unregistration always go through this
     * instance's activity.
     */
    private MediaActionReceiver actionReceiver;

    public CameraAndAlbum(Activity activity) {
        this.activity = activity;
        // One receiver object is created per instance and reused for every registration.
        actionReceiver = new MediaActionReceiver();
    }

    /**
     * 照相获取图片
     */
    public static Intent getTakePickIntent(File f) {
        // EXTRA_OUTPUT makes the camera write the full image into the given file instead of
        // returning it in the result.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        return intent;
    }

    /**
     * 判断是否有SD存储器
     */
    public boolean isSDExist() {
        // Only MEDIA_MOUNTED counts; a read-only mount returns false, which blocks both the camera
        // and the picker.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'SEJIE_IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * @explain 从相册中取照片
     */
    private void galleryPhoto() {
        try {
            Uri uri_images_media = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver cr = activity.getContentResolver();
            // Matches by display name only; when several rows match, moveToLast takes the last one
            // returned.
            Cursor cursor = cr.query(uri_images_media, null,
                    "_display_name=?",
                    new String[]{mCurrentPhotoFile.getName()}, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToLast();
                // Column 0 is read as the row id, which is appended to the images URI to address
                // this one image.
                long imageId = cursor.getLong(0);
                Uri newUri = ContentUris.withAppendedId(
                        uri_images_media, imageId);

                Intent intent = getCropImageIntent(newUri);
                if (intent != null) {
                    activity.startActivityForResult(intent,
                            PIC_REQUEST_CODE_WITH_DATA);
                }
            }
            if (cursor != null)
                cursor.close();

            // The receiver is unregistered whether or not a row was found. An exception ends the
            // flow with the receiver unregistered and a toast.
            unRegisger();

        } catch (Exception ex) {
            unRegisger();
            Toast.makeText(activity, "获取图片异常，请重新尝试。", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Message codes that MediaActionReceiver and ScanMediaThread send to mHandler; START is
     * received but does nothing.
     */
    private static final int SCAN_MEDIA_START = 51;
    private static final int SCAN_MEDIA_FINISH = 52;
    private static final int SCAN_MEDIA_FILE = 53;
    private static final int SCAN_MEDIA_FILE_FINISH_INT = 54;
    private static final int SCAN_MEDIA_FILE_FAIL_INT = 55;
    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds this
     * object, which is how the background scan thread hands work back to it. Both finish codes
     * lead to galleryPhoto, and the fail code removes the receiver.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case SCAN_MEDIA_START:
                    break;
                case SCAN_MEDIA_FINISH:
                    galleryPhoto();
                    break;
                case SCAN_MEDIA_FILE:
                    // Polls up to 40 times with a 300 ms sleep before each query, so it gives up
                    // after about 12 seconds without a matching row.
                    ScanMediaThread sthread = new ScanMediaThread(activity, 40, 300);
                    sthread.start();
                    break;
                case SCAN_MEDIA_FILE_FINISH_INT:
                    galleryPhoto();
                    break;
                case SCAN_MEDIA_FILE_FAIL_INT:
                    unRegisger();
                    Toast.makeText(activity, "没有照片", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };


    public void takePhotoOrNot(boolean fromCamera) {
        if (fromCamera) {
            takePhoto();
        } else {
            pickPicutre();
        }
    }

    /**
     * 拍照
     */
    public void takePhoto() {
        if (isSDExist()) {
            PHOTO_DIR.mkdirs();// 创建照片的存储目录

            // Both fields stay set until the next shot or pick overwrites them.
            fileName = getPhotoFileName();
            mCurrentPhotoFile = new File(PHOTO_DIR, fileName);// 给新照的照片文件命名
            Intent cIntent = CameraAndAlbum.getTakePickIntent(mCurrentPhotoFile);

            activity.startActivityForResult(cIntent, PIC_REQUEST_CODE_SELECT_CAMERA);
        } else {
            Toast.makeText(activity, "没有SD卡", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 挑选照片
     */
    public void pickPicutre() {
        if (isSDExist()) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            activity.startActivityForResult(intent, PIC_Select_CODE_ImageFromLoacal);
        } else {
            Toast.makeText(activity, "没有SD卡", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        Intent数据
     * @ 拍照或者相册选取后执行回调
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The branch is chosen by requestCode; resultCode only stops a cancelled camera.
        switch (requestCode) {
            case PIC_REQUEST_CODE_WITH_DATA:
                if (data != null) {
                    // The crop intent asks for return-data, so the bitmap is read from the data
                    // extra first and a filePath extra is the fallback; photo can still reach the
                    // listener as null.
                    Bitmap photo = data.getParcelableExtra("data");
                    if (photo == null) {
                        String filePath = data.getStringExtra("filePath");
                        if (filePath != null) {
                            photo = BitmapFactory.decodeFile(filePath);
                        }
                    }
                    if (imageDidGet != null)
                        imageDidGet.didGetImage(activity, fileName, photo);
                }
                break;
            case PIC_REQUEST_CODE_SELECT_CAMERA:
                // A cancelled or failed shot registers nothing and sends no broadcast.
                if (resultCode != Activity.RESULT_OK)
                    break;
                try {
                    Uri uri = Uri.fromFile(mCurrentPhotoFile);
                    try {
                        IntentFilter intentFilter = new IntentFilter(
                                Intent.ACTION_MEDIA_SCANNER_STARTED);
                        intentFilter
                                .addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
                        // With a data scheme in the filter, only intents whose data uses the file
                        // scheme match, and the scanner broadcasts carry file URIs.
                        intentFilter.addDataScheme("file");
                        intentFilter
                                .addAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        // A registration error is ignored, and the scan broadcast is sent anyway.
                        activity.registerReceiver(actionReceiver, intentFilter);
                    } catch (RuntimeException ex) {

                    }
                    // The SCAN_FILE broadcast also matches the receiver just registered, which is
                    // what starts the polling thread.
                    activity.sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                } catch (Exception e) {
                    Toast.makeText(activity, "获取图片异常，请重新尝试。",
                            Toast.LENGTH_LONG).show();
                }
                break;
            case PIC_Select_CODE_ImageFromLoacal:
                if (data != null) {
                    Uri url = data.getData();
                    //use media to scan image
                    boolean notInMediaStore = false;
                    // The returned URI is resolved through the content resolver into a file path
                    // and a display name.
                    Cursor cursor = activity.getContentResolver().query(url, null, null, null, null);
                    // The path and name are read by column name. A row without a path, or no row,
                    // counts as no cursor.
                    int pathColumn = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (pathColumn != -1 && cursor.moveToFirst()) {
                        fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                        mCurrentPhotoFile = new File(cursor.getString(pathColumn));
                    } else {
                        notInMediaStore = true;
                        Toast.makeText(activity, "该文件不存在!", Toast.LENGTH_LONG).show();
                    }
                    if (cursor != null)
                        cursor.close();

                    if (notInMediaStore) {
                        // not use media store
                        mCurrentPhotoFile = new File(url.getEncodedPath());
                        fileName = url.getEncodedPath().substring(url.getEncodedPath().lastIndexOf("/"));
                    }

                    // Only an existing file is scanned; otherwise a toast is shown and no receiver
                    // is registered.
                    if (mCurrentPhotoFile.exists()) {
                        Uri uri = Uri.fromFile(mCurrentPhotoFile);
                        try {
                            IntentFilter intentFilter = new IntentFilter(
                                    Intent.ACTION_MEDIA_SCANNER_STARTED);
                            intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
                            intentFilter.addDataScheme("file");
                            intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            activity.registerReceiver(actionReceiver, intentFilter);
                        } catch (RuntimeException ex) {

                        }
                        activity.sendBroadcast(new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    } else {
                        Toast.makeText(activity, "该文件不存在!", Toast.LENGTH_LONG).show();
                    }

                }
                break;
        }
    }

    /**
     * Being an inner class, it posts straight to the enclosing instance's mHandler, one message
     * code per recognised action.
     */
    public class MediaActionReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_MEDIA_SCANNER_STARTED
                    .equals(action)) {
                mHandler.sendEmptyMessage(SCAN_MEDIA_START);
            }
            if (Intent.ACTION_MEDIA_SCANNER_FINISHED
                    .equals(action)) {
                mHandler.sendEmptyMessage(SCAN_MEDIA_FINISH);
            }
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE
                    .equals(action)) {
                mHandler.sendEmptyMessage(SCAN_MEDIA_FILE);
            }


        }
    }

    /**
     * Android throws IllegalArgumentException when unregistering a receiver that isn't registered;
     * the catch lets this run more than once in one flow.
     */
    public void unRegisger() {
        try {
            activity.unregisterReceiver(actionReceiver);
        } catch (Exception exception) {
        }
    }


    /***********************************************照片裁剪***************************************************/

    /*
    * 调用照片裁剪
    *
    * */

    public Intent getCropImageIntent(Uri photoUri) {
        // The output is square: 640 by 640 by default, 200 by 200 when the listener reports a
        // header image.
        int outputSize = 640;
        if (imageDidGet != null && imageDidGet.isHeaderImage()) {
            outputSize = 200;
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setData(photoUri);
        intent.putExtra("crop", "true");
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", outputSize);
        intent.putExtra("outputY", outputSize);
        // return-data asks the crop screen to put the bitmap into its result, which the
        // crop-result branch reads from the data extra.
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", false);
        return intent;
    }

    /**
     * @return 照片临时变量的地址
     */
    private Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }

    private File getTempFile() {
        File file = null;
        if (isSDExist()) {
            // A fixed name in the storage root; createNewFile leaves an existing file as it is,
            // and after an IOException the file object is still returned.
            file = new File(Environment.getExternalStorageDirectory(), "sejie_test" + ".jpg");
            try {
                file.createNewFile();
            } catch (IOException e) {
                Toast.makeText(activity, "创建文件失败", Toast.LENGTH_LONG).show();
            }
        }
        return file;
    }

    /**
     * Implemented by the host: isHeaderImage picks the crop size, and didGetImage receives the
     * name and the cropped bitmap.
     */
    public static interface ImageDidGet {

        public boolean isHeaderImage();

        public void didGetImage(Context context, String fileName, Bitmap bitmap);
    }

    public void setImageDidGet(ImageDidGet imageDidGet) {
        this.imageDidGet = imageDidGet;
    }

    public class ScanMediaThread extends Thread {
        /**
         * These defaults are overwritten by the only constructor.
         */
        private int scanCount = 5;
        private int interval = 50;
        private Context cx = null;

        public ScanMediaThread(Context context, int count, int delay) {
            scanCount = count;
            interval = delay;
            cx = context;
            setName(System.currentTimeMillis() + "_ScanMediaThread");
        }

        public void run() {
            // cx is only checked for null; the queries use the outer activity's content resolver.
            if (cx != null) {
                try {

                    Uri uri_images_media = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    ContentResolver cr = activity.getContentResolver();

                    int i = 0;
                    for (i = 0; i < scanCount; i++) {
                        ScanMediaThread.sleep(interval);

                        Cursor cursor = cr.query(uri_images_media, null,
                                "_display_name=?",
                                new String[]{mCurrentPhotoFile.getName()}, null);
                        int rows = cursor == null ? 0 : cursor.getCount();
                        if (cursor != null)
                            cursor.close();
                        if (rows > 0) {
                            mHandler.sendEmptyMessage(SCAN_MEDIA_FILE_FINISH_INT);
                            break;
                        }
                    }// end for
                    // i equals scanCount only when no poll found a row, since a match breaks out
                    // earlier; an exception only prints its trace and sends no message.
                    if (i == scanCount) {
                        mHandler.sendEmptyMessage(SCAN_MEDIA_FILE_FAIL_INT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

}
