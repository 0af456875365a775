/*
 * Contract for starting the image picker or the camera. The host passes activity results to
 * notifyActivityResult, and the listener then receives either an intent or a photo path, each
 * possibly null.
 */
package com.veldavan.ruyin.extend.module.filechooser;

import android.content.Intent;
import android.support.annotation.Nullable;

public interface IWXFileChooser {
    void chooseFile(OnFileChooseListener listener);

    void openCamera(OnFileChooseListener listener);

    void notifyActivityResult(int requestCode, int resultCode, Intent data);



    public interface OnFileChooseListener{


        void onFileChoose(@Nullable Intent data);

        void onCamera(@Nullable String data);
    }


}
