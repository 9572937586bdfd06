/*
 * A dialog with three buttons, for camera, gallery and cancel, that reports the choice to the
 * caller's Handler instead of acting on it. Each button gets its own listener holding a code, and
 * a click sends a Message whose what is that code. The dialog does not dismiss itself, so closing
 * it is left to whoever handles the messages.
 */
package com.talderix.yxcarrental.home;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.talderix.yxcarrental.R;

/**
 * 选择图片dialog
 */
public class UploadImgDialog extends Dialog {

    /**
     * The what values sent to the handler; callers must switch on these same constants.
     */
    public static final int OPEN_CAMERA_CODE = 2;
    public static final int OPEN_GALLERY_CODE = 1;
    public static final int OPEN_CANCEL = 12;
    private Button photograph;
    private Button album;
    private Button cancel;
    private Handler mHandler;

    public UploadImgDialog(Context context, Handler handler) {
        super(context, R.style.TransparentDialog);
        // The handler must be non-null by the time a button is clicked, because each click posts
        // to it.
        this.mHandler = handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_tip_upload_img);

        photograph = findViewById(R.id.photograph);
        album = findViewById(R.id.album);
        cancel = findViewById(R.id.cancel);
        photograph.setOnClickListener(new OnChildClickListener(OPEN_CAMERA_CODE));
        album.setOnClickListener(new OnChildClickListener(OPEN_GALLERY_CODE));
        cancel.setOnClickListener(new OnChildClickListener(OPEN_CANCEL));

        // Back and touches outside do not close it; the cancel button only sends OPEN_CANCEL to
        // the handler.
        this.setCancelable(false);
    }

    private class OnChildClickListener implements View.OnClickListener {

        private int type;

        public OnChildClickListener(int type) {
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            // Each click sends a new Message that carries only what, with no arguments or object.
            Message msg = new Message();
            msg.what = type;
            mHandler.sendMessage(msg);
        }
    }
}
