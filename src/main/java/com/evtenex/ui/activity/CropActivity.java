/*
 * Decodes the picture twice: once for its size only, then with a downscale factor. It crops the
 * centre square into the bitmap field and shows it; ok saves that field.
 */
package com.evtenex.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.evtenex.R;
import com.evtenex.base.BaseNavigationFragmentActivity;
import com.evtenex.utils.AppUtils;
import com.evtenex.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Crops the picture of the extra "path" (a file path or a content URI) to its centre square and,
 * on 确定, saves it to a new file whose path goes back in the result extra "result".
 */
public class CropActivity extends BaseNavigationFragmentActivity {
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop);
		setTitle("裁剪图片");
		setBackBackground(R.drawable.img_sample_back);
		try {
			Uri uri = Uri.parse(getIntent().getStringExtra("path"));
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, this pass only fills outWidth and outHeight.
			decode(uri, options);
			// For example, 4000x3000 gives 3000 / 800 = 3; a short side under 1600 gives 1, which
			// means no downscaling.
			options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / 800);
			options.inJustDecodeBounds = false;
			Bitmap src = decode(uri, options);
			int size = Math.min(src.getWidth(), src.getHeight());
			// For example, a 1000x750 image gives size 750 and offsets 125 and 0.
			bitmap = Bitmap.createBitmap(src, (src.getWidth() - size) / 2, (src.getHeight() - size) / 2, size, size);
			((ImageView) findViewById(R.id.iv)).setImageBitmap(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
			showToast("图片读取失败");
			finish();
		}
	}

	private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
		// A bare path (no scheme) or a file: URI is opened as a file; any other URI goes through
		// the content resolver.
		InputStream in = uri.getScheme() == null || "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath())
				: getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	public void ok(View view) {
		// The timestamp in the name keeps each crop from overwriting an earlier one.
		File file = new File(FileUtils.getImageCacheFile(), "crop" + System.currentTimeMillis() + ".jpg");
		if (!AppUtils.saveBitmap(bitmap, file)) {
			showToast("图片保存失败");
			return;
		}
		setResult(RESULT_OK, new Intent().putExtra("result", file.getAbsolutePath()));
		finish();
	}
}
