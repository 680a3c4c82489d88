package com.evtenex.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 拍照 takes a picture into the given path (result 101 on the activity); 相册 picks an image from
 * the gallery (result 102, the image's URI as data).
 */
public class PickPhotoDialog extends CommonDialog {

	public PickPhotoDialog(final Activity activity, final String path) {
		super(activity, "选择图片", "拍照", "相册");
		setOnSureListener(new OnSureListener() {
			@Override
			public void onSure() {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes the picture to path; the caller reads it there on 101.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
				activity.startActivityForResult(intent, 101);
			}
		});
		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel() {
				Intent intent = new Intent(Intent.ACTION_PICK);
				// The gallery offers images only.
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				activity.startActivityForResult(intent, 102);
			}
		});
	}
}
