/*
 * Links WebView chrome events to the hosting screen: progress goes straight to the registered
 * listener, while a page's file input stores the page's callback, shows a dialog and, on the
 * dialog's message, starts the camera or a content picker for a result. The activity must hand
 * that result back to the stored callback; cancelling the dialog instead answers null at once and
 * clears the stored callback. setUploadMessageListener and setParentActivity must be called before
 * any file chooser opens, since both are used without a null check.
 */
package com.talderix.yxcarrental.view.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.talderix.yxcarrental.home.UploadImgDialog;

import java.io.File;

/**
 * Passes the page's progress on, and answers its file input with a photo from the camera or the
 * album, chosen in UploadImgDialog; the result comes back through the activity's onActivityResult.
 */
public class BridgeWebChromeClient extends WebChromeClient {

    /**
     * The camera writes its photo here, as CAMERA_TEMP_FILE_NAME.
     */
    public static final String CAMERA_TEMP_DIR = Environment.getExternalStorageDirectory().getPath() + "/yixin/camera/";
    public static final String CAMERA_TEMP_FILE_NAME = "H5_temp_camera.jpg";

    /**
     * Keeps the page's file callback until the activity's result answers it.
     */
    public interface UploadMessageListener {
        void setUploadMessages(ValueCallback<Uri[]> uploadMessages);
    }

    /**
     * Request codes are 8 (the API 21+ callback) with the dialog's choice: 1 album, 2 camera.
     */
    static final int REQUEST_CODE_FLAG = 8;

    private CommonWebView.ProgressListener mProgressListener;
    private UploadMessageListener mUploadMessageListener;
    private Activity mParentActivity;
    private UploadImgDialog mUploadImgDialog;

    public void setProgressListener(CommonWebView.ProgressListener listener) {
        mProgressListener = listener;
    }

    public void setUploadMessageListener(UploadMessageListener listener) {
        mUploadMessageListener = listener;
    }

    public void setParentActivity(Activity activity) {
        mParentActivity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (mProgressListener != null) {
            mProgressListener.onProgressChanged(newProgress);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // Stored first, so the callback is in place before any activity result can arrive.
        mUploadMessageListener.setUploadMessages(filePathCallback);
        // The dialog reports the choice as the message's what value; the Handler binds to the
        // calling thread's looper, which for WebView callbacks is the main thread.
        mUploadImgDialog = new UploadImgDialog(mParentActivity, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Dismissed before acting on any choice, cancel included.
                mUploadImgDialog.dismiss();
                switch (msg.what) {
                    case UploadImgDialog.OPEN_CAMERA_CODE:
                        File cameraDir = new File(CAMERA_TEMP_DIR);
                        // Makes the folder so the camera can write into it on first use; an
                        // existing folder is left as it is.
                        cameraDir.mkdirs();
                        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraDir, CAMERA_TEMP_FILE_NAME)));
                        // With camera code 2 this is 8 | 2 = 10; the photo always goes to the same
                        // file, so each shot overwrites the previous one.
                        mParentActivity.startActivityForResult(camera, REQUEST_CODE_FLAG | msg.what);
                        break;
                    case UploadImgDialog.OPEN_GALLERY_CODE:
                        Intent album = new Intent(Intent.ACTION_GET_CONTENT);
                        album.setType("image/*");
                        // 8 | 1 = 9 for the album; the picked content Uri comes back in the result
                        // intent's data.
                        mParentActivity.startActivityForResult(album, REQUEST_CODE_FLAG | msg.what);
                        break;
                    default:
                        // Any other choice answers the page with null right away, ending its file
                        // input, and drops the stored callback so a later result cannot answer it
                        // a second time.
                        filePathCallback.onReceiveValue(null);
                        mUploadMessageListener.setUploadMessages(null);
                        break;
                }
            }
        });
        mUploadImgDialog.show();
        // true tells the WebView this client keeps the callback and will answer it.
        return true;
    }
}
