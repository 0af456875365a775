/*
 * Lets JavaScript upload images to a server. upload opens the multi-image picker, openCamera takes
 * a photo, and uploadBill takes a path it is given; all three end in an UploadTask. The task
 * compresses each image, posts it as multipart form data with an x-auth-token header, and collects
 * the file key the server returns. The JS callback then gets result "success" with a JSON string
 * of SelectedImage entries, or result "cancel" with a message. The chooser started last is held in
 * fileChooser, and onActivityResult must reach it for picker and camera results to come back.
 */
package com.veldavan.ruyin.extend.module.filechooser;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.veldavan.ruyin.commons.BitmapHelper;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class WXFileChooserModule extends WXModule {
    /**
     * Overwritten with the current instance id on each upload or openCamera call.
     */
    public static String MODULE_ID;
    private IWXFileChooser fileChooser;

    /**
     * Skips the picker: the given path is wrapped as a single ImageItem and uploaded at once. The
     * callback gets the same success or failure replies as upload, but never "over".
     */
    @JSMethod
    public void uploadBill(String uploadUrl, String token, String id,String path, final JSCallback onChoose){
        ArrayList<ImageItem> images = new ArrayList<>();

        ImageItem image = new ImageItem();
        image.path = path;
        images.add(image);

        new UploadTask(uploadUrl, token,id,images,onChoose).execute();
    }

    /**
     * count is the number of images the page already holds, and the choice is refused when count
     * plus the newly picked images exceeds 20. Each call makes a new WXFileChooser that replaces
     * fileChooser, so only this call's picker result is delivered.
     */
    @JSMethod
    public void upload(final String uploadUrl, final String token, final String id, final int count, final JSCallback onChoose){

        MODULE_ID = mWXSDKInstance.getInstanceId();
        fileChooser = new WXFileChooser(mWXSDKInstance);

        final Map<String, Object> ret = new HashMap<>();

        fileChooser.chooseFile(new IWXFileChooser.OnFileChooseListener() {
            @Override
            public void onFileChoose(@Nullable Intent result) {

                if (result != null) {

                    // No intent, a null list or an empty list are all answered as a cancel.
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) result.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);

                    if(images != null) {



                        if (images.size() > 0) {
                            // Example: count 18 with 3 picked gives 21, over 20, so "over" with
                            // message "count" is returned and nothing uploads; 18 with 2 picked
                            // gives exactly 20 and goes ahead.
                            if ((count + images.size()) > 20) {
                                ret.put("result", "over");  //已有数量加新选数量超过上限 20
                                ret.put("message", "count");
                                onChoose.invoke(ret);
                            } else {
                                new UploadTask(uploadUrl, token,id,images,onChoose).execute();
                            }

                        } else {
                            ret.put("result", "cancel");
                            ret.put("message", "canceled");
                            onChoose.invoke(ret);
                        }

                    }else{
                        ret.put("result", "cancel");
                        ret.put("message", "canceled");
                        onChoose.invoke(ret);
                    }
                }else{
                    ret.put("result", "cancel");
                    ret.put("message", "canceled");
                    onChoose.invoke(ret);
                }



            }

            // Left empty because WXFileChooser calls onCamera only for camera requests, and this
            // listener is registered through chooseFile.
            @Override
            public void onCamera(@Nullable String data) {

            }
        });

    }

    /**
     * The token is the only header, and it is sent with every upload request.
     */
    private Headers setHeaders(String token) {
        Headers.Builder headersBuilder = new Headers.Builder();
        headersBuilder.add("x-auth-token", token);
        return headersBuilder.build();
    }

    /**
     * Each UploadTask gets its own default client through this call in its field initializer.
     */
    private OkHttpClient initClient() {

        return new OkHttpClient();
    }

    private void uploadFiles() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        return chain.proceed(chain.request());
                    }
                })
                .connectTimeout(4000, TimeUnit.MILLISECONDS)
                .readTimeout(4000, TimeUnit.MILLISECONDS)
                .writeTimeout(4000, TimeUnit.MILLISECONDS)
                .build();


        File file = new File("");

        RequestBody fileBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), file);
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", "test.jpg", fileBody)
                .addFormDataPart("group", "group1")
                .addFormDataPart("type", "22")
                .addFormDataPart("systemId", "EES")
                .addFormDataPart("descInfo", "")
                .addFormDataPart("updateBy", "")
                .build();
        Request uploadFileRequest = new Request.Builder()
                .url("")
                .post(requestBody)
                .build();

    }

    /**
     * Opens the camera and, once a photo exists, uploads it with the same task that upload uses;
     * the 20-image limit is not checked here.
     */
    @JSMethod
    @WXModuleAnno(moduleMethod = true, runOnUIThread = true)
    public void openCamera(final String uploadUrl, final String token, final String id, final JSCallback onChoose) {
        MODULE_ID = mWXSDKInstance.getInstanceId();
        fileChooser = new WXFileChooser(mWXSDKInstance);

        final Map<String, Object> ret = new HashMap<>();

        fileChooser.openCamera(new IWXFileChooser.OnFileChooseListener() {
            @Override
            public void onFileChoose(@Nullable Intent result) {
                // The camera was cancelled.
                ret.put("result", "cancel");
                ret.put("message", "canceled");
                onChoose.invoke(ret);
            }

            @Override
            public void onCamera(@Nullable String path) {

                // A null path or a file that is not on disk both fall through to result "cancel"
                // with message "failed".
                if (path != null) {
                    File f = new File(path);
                    if (f.exists()) {
                        BitmapHelper.compressBitmap(path, 120, 200, false);


                        ArrayList<ImageItem> imageItems = new ArrayList<>();
                        ImageItem item = new ImageItem();
                        item.path = path;
                        imageItems.add(item);

                        // The upload runs in the background and replies later, so the return below
                        // keeps the failure reply from also being sent.
                        new UploadTask(uploadUrl, token,id,imageItems,onChoose).execute();

                        //通知图库更新
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri contentUri = Uri.fromFile(f);
                        mediaScanIntent.setData(contentUri);
                        mWXSDKInstance.getContext().sendBroadcast(mediaScanIntent);
                        return;
                    }
                }
                // No photo was taken.
                ret.put("result", "cancel");
                ret.put("message", "failed");
                onChoose.invoke(ret);
            }
        });
    }

    /**
     * Weex delivers activity results here, and without this forwarding no picker or camera
     * listener would be called. fileChooser stays null until upload or openCamera has run.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (fileChooser != null) {
            fileChooser.notifyActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Runs one upload batch. doInBackground sends each image in turn with a blocking call off the
     * main thread, and onPostExecute replies to JavaScript once, on the main thread. Each task
     * owns its client, headers and reply map, so separate calls do not share this state.
     */
    class UploadTask extends AsyncTask<Void, Void, ArrayList<SelectedImage>> {

        private OkHttpClient client = initClient();
        private Headers headers = null;
        final Map<String, Object> ret = new HashMap<>();
        private String token;
        private String id;
        private JSCallback onChoose;
        private ArrayList<ImageItem> images;
        private String uploadUrl;
        private String client_version;
        private String os_version;
        private String api_version;

        public UploadTask(String uploadUrl, String token,String id,ArrayList<ImageItem> images,JSCallback onChoose){
            this.token = token;
            this.id = id;
            this.onChoose = onChoose;
            this.images = images;
            this.uploadUrl = uploadUrl;

            // Built once here and reused for every image in the batch.
            headers = setHeaders(token);
        }

        @Override
        protected void onPostExecute(ArrayList<SelectedImage> selectedImages) {
            super.onPostExecute(selectedImages);
            // doInBackground always returns a list, so this is never null; an empty list means the
            // batch failed.
            if(selectedImages.size()>0) {

                ret.put("result", "success");
                // data is a JSON string made by Gson, e.g.
                // [{"fileKey":"k1","reimNo":"","fileName":"a.jpg"}], not a nested object, so the
                // page must parse it.
                ret.put("data", new Gson().toJson(selectedImages));
                onChoose.invoke(ret);

            }else{
                ret.put("result", "cancel");
                ret.put("message", "failed");
                onChoose.invoke(ret);
            }
        }

        @Override
        protected ArrayList<SelectedImage> doInBackground(Void... params) {

            ArrayList<SelectedImage> selected = new ArrayList<SelectedImage>();
            // With no images the loop is skipped and the final check compares 0 with 0, so an
            // empty list is returned and onPostExecute reports "failed".
            if (images.size() > 0) {


                for (ImageItem item : images) {
                    String desPath = BitmapHelper.compressBitmap(item.path, 768, 1024, false);
                    File file = new File(desPath);

                    MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder();
                    multipartBodyBuilder.setType(MultipartBody.FORM);
                    // The file sent is the one at the path compressBitmap returned, named after
                    // that file; a null media type means the part carries no Content-Type of its
                    // own.
                    multipartBodyBuilder.addFormDataPart("file", file.getName(), RequestBody.create(null,file));
                    multipartBodyBuilder.addFormDataPart("group", "group1");
                    multipartBodyBuilder.addFormDataPart("type", "22");
                    multipartBodyBuilder.addFormDataPart("systemId", "EES");
                    multipartBodyBuilder.addFormDataPart("descInfo", "");
                    // updateBy carries the id passed from JavaScript; the other form fields are
                    // the same for every file.
                    multipartBodyBuilder.addFormDataPart("updateBy", id);

                    Request uploadFileRequest = new Request.Builder()
                            .url(uploadUrl)
                            .post(multipartBodyBuilder.build())
                            .headers(headers)
                            .build();

                    try {
                        // execute blocks until the server answers or the call fails, which is
                        // acceptable here only because doInBackground runs off the main thread.
                        Response r = client.newCall(uploadFileRequest).execute();
                        String body = r.body().string();
                        boolean ok = r.isSuccessful();

                        // An image counts as uploaded only when the HTTP status is successful and
                        // the JSON body's retCode is the string "200"; its file key is read from
                        // "data". A non-JSON body, a missing key or an I/O failure only prints a
                        // stack trace and skips that image.
                        if(ok) {
                            try {
                                JSONObject dataResult = new JSONObject(body);

                                if(dataResult.getString("retCode").equals("200")){

                                    SelectedImage si = new SelectedImage();
                                    si.fileKey = dataResult.getString("data");
                                    si.fileName = file.getName();
                                    selected.add(si);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }


            }
            // One image that did not upload fails the whole choice, so the page is never told of
            // success with images missing.
            return selected.size() == images.size() ? selected : new ArrayList<SelectedImage>();
        }

        class Test {
            public String name;
        }
    }

    /**
     * One uploaded file as reported to JavaScript; nothing in this file assigns reimNo, so it is
     * always sent as an empty string.
     */
    public class SelectedImage {
        public String fileKey;
        public String reimNo ="";
        public String fileName;
    }
}
