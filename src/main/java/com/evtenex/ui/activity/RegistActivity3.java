/*
 * Collects up to eight registration photos, one per numbered slot (1 to 8), and uploads them one
 * after another before submitting the profile. pathMap gives each slot a local file. A tap on a
 * slot records that slot in currentPosition and current, then opens PickPhotoDialog.
 * onActivityResult displays the returned image and saves it into the slot's file, except slot 7,
 * which goes through CropActivity first. next() checks the required slots, then starts a chain of
 * UI messages 0x100100 to 0x100107, one per slot, which uploadPhotoCall advances after each
 * successful upload. The end of the chain sends background message 0x100100, which submits
 * SetProfileTask and on success finishes every registration activity.
 */
package com.evtenex.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtenex.R;
import com.evtenex.app.MCApplication;
import com.evtenex.base.BaseNavigationFragmentActivity;
import com.evtenex.entity.PhotoEntity;
import com.evtenex.protocol.SetProfileTask;
import com.evtenex.ui.dialog.PickPhotoDialog;
import com.evtenex.utils.AppUtils;
import com.evtenex.utils.BitmapUtils;
import com.evtenex.utils.FileUtils;
import com.evtenex.utils.LogUtils;
import com.evtenex.utils.PreferenceUtils;
import com.evtenex.utils.UserManager;
import com.framework.base.AppException;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册第三步
 */
public class RegistActivity3 extends BaseNavigationFragmentActivity implements View.OnClickListener {

    /**
     * Slot views 1 to 8, filled by ViewUtils.inject in onCreate; loadData picks one by PhotoEntity
     * type, and onActivityResult uses whichever one was tapped.
     */
    @ViewInject(R.id.iv1)
    private ImageView iv1;
    @ViewInject(R.id.iv2)
    private ImageView iv2;
    @ViewInject(R.id.iv3)
    private ImageView iv3;
    @ViewInject(R.id.iv4)
    private ImageView iv4;
    @ViewInject(R.id.iv5)
    private ImageView iv5;
    @ViewInject(R.id.iv6)
    private ImageView iv6;
    @ViewInject(R.id.iv7)
    private ImageView iv7;
    @ViewInject(R.id.iv8)
    private ImageView iv8;

    /**
     * Read from the "car" extra; when true, the label gets an asterisk and next() also requires
     * slot 8 while isPhotoEmpty is true.
     */
    private boolean isHaveCar;
    /**
     * Options for slot images: memory and disk caching, EXIF orientation, RGB_565 bitmaps, and
     * corners rounded by the d_6 dimension.
     */
    private DisplayImageOptions display;

    @SuppressLint("UseSparseArrays")
    private Map<Integer, String> pathMap = new HashMap<Integer, String>();
    /**
     * Slot last tapped, default 1. onActivityResult uses it to route each result, so it must still
     * name the same slot when the result arrives.
     */
    private int currentPosition = 1;
    /**
     * View last tapped; null until the first tap, and until then hideText() does nothing.
     */
    private ImageView current;
    /**
     * Stays true unless loadData finds photos already on the user. While true, next() enforces the
     * required slots and the chain's end reports a new registration; once false, those checks are
     * skipped and edits are reported instead.
     */
    private boolean isPhotoEmpty = true;

    /**
     * Set by any uploadPhoto call, even one that later fails; decides whether the edit message is
     * shown and the user is flagged to reload photos.
     */
    private boolean haveUpdate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist3);
        isHaveCar = getIntent().getBooleanExtra("car", false);
        // Looked up directly, because the injected fields are not set until ViewUtils.inject runs
        // below.
        TextView tv = (TextView) findViewById(R.id.tv_car);
        if (isHaveCar) {
            tv.setText("*上传车辆实拍照片");
        } else {
            tv.setText("上传车辆实拍照片");
        }
        // Must run after setContentView; iv1 to iv8 stay null before it, and loadData depends on
        // them.
        ViewUtils.inject(this);
        setTitle("注册");
        setBackBackground(R.drawable.img_sample_back);

        findViewById(R.id.iv1).setOnClickListener(this);
        findViewById(R.id.iv2).setOnClickListener(this);
        findViewById(R.id.iv3).setOnClickListener(this);
        findViewById(R.id.iv4).setOnClickListener(this);
        findViewById(R.id.iv5).setOnClickListener(this);
        findViewById(R.id.iv6).setOnClickListener(this);
        findViewById(R.id.iv7).setOnClickListener(this);
        findViewById(R.id.iv8).setOnClickListener(this);

        // Each slot gets a name that includes the current millis, e.g. slot 3 becomes
        // "<cache>/phone3<millis>.jpg", so on a new screen no slot has a file until a picked photo
        // is saved there.
        for (int i = 1; i <= 8; i++) {
            pathMap.put(i, FileUtils.getImageCacheFile() + "/phone" + String.valueOf(i)
                    + System.currentTimeMillis() + ".jpg");
        }
        display = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer((int) getResources().getDimension(R.dimen.d_6)))
                .build();

        // Runs after the slot views are injected and the options are built, because it displays
        // into both.
        loadData();
    }

    /**
     * Shows the user's existing photos. Each PhotoEntity type from 1 to 8 selects the matching
     * slot view, and that slot's label is hidden. An empty or missing list leaves isPhotoEmpty
     * true. A type outside 1 to 8 leaves iv null, and hideText(iv) ignores that.
     */
    private void loadData() {
        if (UserManager.getInstance().getUser() == null) {
            return;
        }
        List<PhotoEntity> list = UserManager.getInstance().getUser().getPhotoList();
        if (list == null || list.isEmpty()) {
            return;
        }
        // Set before the loop runs: any stored photo at all switches the screen into edit mode,
        // whatever the types turn out to be.
        isPhotoEmpty = false;
        for (PhotoEntity pe : list) {
            ImageView iv = null;
            switch (pe.getType()) {
                case 1:
                    iv = iv1;
                    break;
                case 2:
                    iv = iv2;
                    break;
                case 3:
                    iv = iv3;
                    break;
                case 4:
                    iv = iv4;
                    break;
                case 5:
                    iv = iv5;
                    break;
                case 6:
                    iv = iv6;
                    break;
                case 7:
                    iv = iv7;
                    break;
                case 8:
                    iv = iv8;
                    break;
                default:
                    break;
            }
            hideText(iv);
            ImageLoader.getInstance().displayImage(pe.getUrl(), iv, display);
        }

    }

    @Override
    public void onClick(View view) {
        // Kept so that onActivityResult can show the result in this view and hideText() can hide
        // its label.
        current = (ImageView) view;
        switch (view.getId()) {
            case R.id.iv1:
                currentPosition = 1;
                break;
            case R.id.iv2:
                currentPosition = 2;
                break;
            case R.id.iv3:
                currentPosition = 3;
                break;
            case R.id.iv4:
                currentPosition = 4;
                break;
            case R.id.iv5:
                currentPosition = 5;
                break;
            case R.id.iv6:
                currentPosition = 6;
                break;
            case R.id.iv7:
                currentPosition = 7;
                break;
            case R.id.iv8:
                currentPosition = 8;
                break;
            // An unexpected id leaves currentPosition at the previous slot, so the dialog opens
            // that slot's path.
            default:
                break;
        }
        // The dialog gets the slot's file path; the 101 branch below then looks for a file at
        // exactly that path.
        new PickPhotoDialog(this, pathMap.get(currentPosition)).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == RESULT_OK) {
            File file = new File(pathMap.get(currentPosition));
            // If no file is there, nothing is displayed and the slot stays empty for uploads.
            if (file.exists()) {
                // A photo taken again is written to the same file, so the image cached from the
                // earlier one is dropped first.
                MemoryCacheUtils.removeFromCache("file://" + file.getAbsolutePath(), ImageLoader.getInstance().getMemoryCache());
                DiskCacheUtils.removeFromCache("file://" + file.getAbsolutePath(), ImageLoader.getInstance().getDiskCache());
                // Slot 7 is not shown directly: it is sent to cropping, and its result comes back
                // as request 1110.
                if (currentPosition != 7) {
                    display(currentPosition,
                            "file://" + file.getAbsolutePath(), current);
                } else {
                    goCrop(file.getAbsolutePath());
                }
                hideText();
            }

        } else if (requestCode == 102 && resultCode == RESULT_OK) {
            // A null intent or a null URI throws inside this block; the exception is caught and
            // printed, and the slot is left unchanged.
            try {
                if (currentPosition != 7) {
                    // The image is loaded from the returned URI; display() then writes it into the
                    // slot's file, which is what the upload chain checks.
                    display(currentPosition, data.getData().toString(), current);
                } else {
                    goCrop(data.getData().toString());
                }
                hideText();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 1110 && resultCode == RESULT_OK) {
            // The cropped file comes back under "result". It is displayed without the slot's
            // options, and the slot's path is replaced so that slot 7 uploads the cropped file.
            ImageLoader.getInstance().displayImage("file://" + data.getStringExtra("result"),
                    current);
            pathMap.put(currentPosition, data.getStringExtra("result"));
        }
    }

    /**
     * Opens CropActivity on the given source path; the result is handled under request 1110 in
     * onActivityResult.
     */
    private void goCrop(String path) {
        Intent intent = new Intent(this, CropActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("backPath", true);
        startActivityForResult(intent, 1110);
    }

    /**
     * Loads path into iv. When loading completes, the bitmap is saved to the slot's file, then a
     * 400 by 200 thumbnail is read back from that file and saved over it, so the slot's file ends
     * up holding the reduced image. The position is passed as a final parameter so that a later
     * tap, which changes currentPosition, cannot redirect the save.
     */
    private void display(final int position, String path, ImageView iv) {
        ImageLoader.getInstance().displayImage(path, iv, display, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                AppUtils.saveBitmap(bitmap, new File(pathMap.get(position)));
                Bitmap thumbnail = BitmapUtils.getImageThumbnail(pathMap.get(position), 400, 200);
                AppUtils.saveBitmap(thumbnail, new File(pathMap.get(position)));

                LogUtils.e("Path     =" + pathMap.get(position));
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    /**
     * Hides child 1 of the tapped slot's FrameLayout parent. This requires each slot view to sit
     * in a FrameLayout with at least two children; any other parent makes the cast or getChildAt
     * fail.
     */
    private void hideText() {
        if (null != current) {
            ((FrameLayout) current.getParent()).getChildAt(1).setVisibility(View.GONE);
        }
    }

    private void hideText(ImageView iv) {
        if (null != iv) {
            ((FrameLayout) iv.getParent()).getChildAt(1).setVisibility(View.GONE);
        }
    }

    /**
     * Each message handles one slot: 0x100100 is slot 1, and so on through 0x100107 for slot 8. A
     * slot with a file starts its upload and waits for uploadPhotoCall to send the next message; a
     * slot without one sends the next message at once. For example, with files only in slots 1 and
     * 4: slot 1 uploads, then success skips slots 2 and 3 and goes to slot 4.
     */
    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case 0x100100:
                if (exists(pathMap.get(1))) {
                    showLoading("正在上传身份证正面", false);
                    uploadPhoto(pathMap.get(1), 1);
                } else
                    sendEmptyUiMessage(0x100101);
                break;
            case 0x100101:
                if (exists(pathMap.get(2))) {
                    showLoading("正在上传身份证反面");
                    uploadPhoto(pathMap.get(2), 2);
                } else
                    sendEmptyUiMessage(0x100102);
                break;
            case 0x100102:
                if (exists(pathMap.get(3))) {
                    showLoading("正在上传教练证正面");
                    uploadPhoto(pathMap.get(3), 3);
                } else
                    sendEmptyUiMessage(0x100103);
                break;
            case 0x100103:
                if (exists(pathMap.get(4))) {
                    showLoading("正在上传教练证反面");
                    uploadPhoto(pathMap.get(4), 4);
                } else
                    sendEmptyUiMessage(0x100104);
                break;
            case 0x100104:
                if (exists(pathMap.get(5))) {
                    showLoading("正在上传行车证正面");
                    uploadPhoto(pathMap.get(5), 5);
                } else
                    sendEmptyUiMessage(0x100105);
                break;
            case 0x100105:
                if (exists(pathMap.get(6))) {
                    showLoading("正在上传行车证反面");
                    uploadPhoto(pathMap.get(6), 6);
                } else
                    sendEmptyUiMessage(0x100106);
                break;
            case 0x100106:
                if (exists(pathMap.get(7))) {
                    showLoading("正在上传头像");
                    LogUtils.e("头像地址:" + pathMap.get(7));
                    uploadPhoto(pathMap.get(7), 7);
                } else
                    sendEmptyUiMessage(0x100107);
                break;
            // Last slot. Without a slot 8 file, the chain ends here and the profile is submitted
            // instead of waiting for an upload reply.
            case 0x100107:
                if (exists(pathMap.get(8))) {
                    showLoading("正在上传车辆实拍照片");
                    uploadPhoto(pathMap.get(8), 8);
                } else {
                    if (isPhotoEmpty) {
                        if (isHaveCar) {
                        } else {
                            // A new registration without a car reports success and submits the
                            // profile.
                            showToast("注册成功，等待资料审核");
                            sendEmptyBackgroundMessage(0x100100);
                        }
                    } else {
                        // In edit mode the user is flagged for photo reload only if some upload
                        // was started; the profile is submitted either way.
                        if (haveUpdate) {
                            UserManager.getInstance().getUser().setReLoadPhoto(true);
                            showToast("资料修改成功，等待重新审核");
                        }
                        sendEmptyBackgroundMessage(0x100100);
                    }

                }
                break;
        }
    }

    /**
     * Slots 1 to 4 are required only while isPhotoEmpty; the first missing one gets a toast and
     * stops here. With a car, slot 8 is also required. In edit mode every check passes, and the
     * chain starts even if no slot has a new file.
     */
    public void next(View view) {
        if (!exists(pathMap.get(1)) && isPhotoEmpty)
            showToast("请上传身份证正面");
        else if (!exists(pathMap.get(2)) && isPhotoEmpty)
            showToast("请上传身份证反面");
        else if (!exists(pathMap.get(3)) && isPhotoEmpty)
            showToast("请上传教练证正面");
        else if (!exists(pathMap.get(4)) && isPhotoEmpty)
            showToast("请上传教练证反面");
        else if (isHaveCar) {
            if (!exists(pathMap.get(8)) && isPhotoEmpty) {
                showToast("请上传车辆实拍照片");
            } else {
                showLoading();
                // Starts the upload chain at slot 1.
                sendEmptyUiMessage(0x100100);
            }
        } else {
            showLoading();
            sendEmptyUiMessage(0x100100);
        }
    }

    @Override
    public void uploadPhoto(String path, int type) {
        super.uploadPhoto(path, type);
        // Set when an upload starts, not when it succeeds.
        haveUpdate = true;
    }

    @Override
    public void uploadPhotoCall(int type, int statusCode, String msg) {
        super.uploadPhotoCall(type, statusCode, msg);
        // The chain moves on only when statusCode is 1 and the JSON "status" is 1. Type n then
        // sends the message for slot n + 1, and type 8 ends the chain and submits the profile. Any
        // other outcome, including a parse error, falls through to showHttpError and dismiss,
        // which stops the chain.
        if (statusCode == 1)
            try {
                JSONObject o = new JSONObject(msg);
                if (o.getInt("status") == 1) {
                    switch (type) {
                        case 1:
                            sendEmptyUiMessage(0x100101);
                            break;
                        case 2:
                            sendEmptyUiMessage(0x100102);
                            break;
                        case 3:
                            sendEmptyUiMessage(0x100103);
                            break;
                        case 4:
                            sendEmptyUiMessage(0x100104);
                            break;
                        case 5:
                            sendEmptyUiMessage(0x100105);
                            break;
                        case 6:
                            sendEmptyUiMessage(0x100106);
                            break;
                        case 7:
                            sendEmptyUiMessage(0x100107);
                            break;
                        case 8:
                            if (isPhotoEmpty) {
                                showToast("注册成功，等待资料审核");
                            } else {
                                if (haveUpdate) {
                                    showToast("资料修改成功，等待重新审核");
                                    UserManager.getInstance().getUser().setReLoadPhoto(true);
                                }
                            }
                            sendEmptyBackgroundMessage(0x100100);
                            break;
                    }
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        showHttpError();
        dismiss();
    }

    /**
     * Submits the profile with the saved "uid" and fixed argument values. The loading view is
     * dismissed on the UI thread whatever the result.
     */
    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case 0x100100:
                // 上传信息
                SetProfileTask.CommonResponse resp = null;
                try {
                    // A thrown AppException is printed and leaves resp null, which the check below
                    // treats as failure.
                    resp = new SetProfileTask().request(PreferenceUtils.getString(this, "uid"), null, null,
                            null, null, 0, null, null, 2, -1);
                } catch (AppException e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        dismiss();
                    }
                });
                // Not submitted: the steps stay open to try again.
                if (resp == null || !resp.isOk() || !resp.isStatusOk()) {
                    showHttpError();
                    break;
                }

                // On success every activity in MCApplication.regActivities is finished. The list
                // is then cleared so it keeps no finished activities, and this screen closes too.
                for (Activity ac : MCApplication.regActivities) {
                    ac.finish();
                }
                MCApplication.regActivities.clear();
                finish();

                break;
        }
    }

    /**
     * Assumes a non-null path; pathMap holds one for each slot from 1 to 8, so calls with those
     * keys are covered.
     */
    private boolean exists(String path) {
        return new File(path).exists();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
