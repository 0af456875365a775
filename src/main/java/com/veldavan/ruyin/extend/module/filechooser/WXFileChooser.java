/*
 * Starts the image picker or the camera for a Weex instance and turns their activity results into
 * calls on the listener given to the latest chooseFile or openCamera. Each start call replaces
 * mCallback. openCamera stores its target file in path so that notifyActivityResult can check the
 * file after the camera returns. Request code 1 marks picker results and 2 marks camera results;
 * other codes, or results arriving before any start call, are dropped.
 */
package com.veldavan.ruyin.extend.module.filechooser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.taobao.weex.WXSDKInstance;

import java.io.File;

public class WXFileChooser implements IWXFileChooser {

    private WXSDKInstance mInstance;

    private static final int REQUEST_CODE_CHOOSE_FILE = 1;
    private static final String TEMP_IMAGE_FILE = "TEMP_CAPTURED_PICTURE.JPG";
    private static final int REQUEST_CODE_OPEN_CAMERA = 2;
    private ImagePicker imagePicker;
    private File path;

    public WXFileChooser(WXSDKInstance instance) {
        mInstance = instance;

        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setCrop(false);        //不裁剪
        imagePicker.setShowCamera(true);  //显示拍照按钮


        // Multi-select lets the picker return several images in one result; the upload module then
        // checks the total against its limit.
        imagePicker.setMultiMode(true);

    }

    private OnFileChooseListener mCallback;

    @Override
    public void chooseFile(OnFileChooseListener listener) {
        mCallback = listener;
        Intent intent = getPickIntent();
        ((Activity) mInstance.getContext()).startActivityForResult(intent, REQUEST_CODE_CHOOSE_FILE);

    }

    @Override
    public void openCamera(OnFileChooseListener listener) {
        mCallback = listener;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);


        // Creates the DCIM/camera folder under external storage when absent. The photo file is
        // named after the current time in milliseconds, so each capture gets a new name. It is
        // kept in path for the result check.
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/DCIM/camera");
        if (!file.exists()) {
            file.mkdir();
        }
        path = new File(file.getPath() + "/" + System.currentTimeMillis() + ".jpg");
        Uri imageUri = Uri.fromFile(path);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        ((Activity) mInstance.getContext()).startActivityForResult(intent, REQUEST_CODE_OPEN_CAMERA);
    }

    /**
     * picker intent
     */
    private Intent getPickIntent() {
        Intent intent = new Intent(mInstance.getContext(), ImageGridActivity.class);
        intent.setType("image/*");
        return intent;
    }





    /**
     * For the picker, RESULT_CODE_ITEMS passes the intent on and RESULT_CANCELED passes null; any
     * other code produces no callback. For the camera, RESULT_OK gives the photo path only if the
     * file now exists, otherwise null. A camera cancel is reported through onFileChoose(null), not
     * onCamera.
     */
    @Override
    public void notifyActivityResult(int requestCode, int resultCode, Intent data){

        if (mCallback != null && requestCode == REQUEST_CODE_CHOOSE_FILE) {
            if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
                mCallback.onFileChoose(data);
            } else if (resultCode == Activity.RESULT_CANCELED) {//返回，未选择
                mCallback.onFileChoose(null);
            }

        }else if (mCallback != null && requestCode == REQUEST_CODE_OPEN_CAMERA) {
            if (resultCode == Activity.RESULT_OK) {//拍照完成
                if (path != null && path.exists()) {
                    mCallback.onCamera(path.getAbsolutePath());
                }else{
                    mCallback.onCamera(null);
                }


            }else if(resultCode == Activity.RESULT_CANCELED){
                mCallback.onFileChoose(null);
            }
        }
    }

}
