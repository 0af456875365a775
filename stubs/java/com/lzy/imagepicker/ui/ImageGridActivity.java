// Small working replacement for the lzy ImagePicker library, written from its callers.
package com.lzy.imagepicker.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.loader.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class ImageGridActivity extends AppCompatActivity {
    private static final int REQUEST_CAMERA = 1;

    private final ArrayList<ImageItem> images = new ArrayList<>();
    /**
     * Selection is kept only in this activity, with no selection limit checked, whereas the
     * library keeps it in the ImagePicker singleton and caps multi-mode picks.
     */
    private final ArrayList<ImageItem> selected = new ArrayList<>();
    private File cameraFile;
    private RecyclerView.Adapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ImagePicker picker = ImagePicker.getInstance();
        final boolean camera = picker.isShowCamera();
        final int size = getResources().getDisplayMetrics().widthPixels / 3;
        // Images are read straight from MediaStore into one flat list, with no folder switching
        // and no storage-permission request, unlike the library.
        loadImages();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.parseColor("#13b2ff"));
        TextView back = new TextView(this);
        back.setText("返回");
        back.setTextColor(Color.WHITE);
        back.setPadding(30, 30, 30, 30);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        bar.addView(back, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnItems(selected);
            }
        });
        bar.addView(done);
        root.addView(bar);

        RecyclerView grid = new RecyclerView(this);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public int getItemViewType(int position) {
                return camera && position == 0 ? 0 : 1;
            }

            @Override
            public int getItemCount() {
                return images.size() + (camera ? 1 : 0);
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View cell;
                if (viewType == 0) {
                    Button take = new Button(ImageGridActivity.this);
                    take.setText("拍照");
                    take.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            takePicture();
                        }
                    });
                    cell = take;
                } else {
                    FrameLayout frame = new FrameLayout(ImageGridActivity.this);
                    ImageView image = new ImageView(ImageGridActivity.this);
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    frame.addView(image, new FrameLayout.LayoutParams(size, size));
                    frame.addView(new CheckBox(ImageGridActivity.this), new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
                    cell = frame;
                }
                cell.setLayoutParams(new RecyclerView.LayoutParams(size, size));
                return new RecyclerView.ViewHolder(cell) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                if (holder.getItemViewType() == 0) return;
                final ImageItem item = images.get(position - (camera ? 1 : 0));
                FrameLayout frame = (FrameLayout) holder.itemView;
                ImageLoader loader = picker.getImageLoader();
                if (loader != null) {
                    loader.displayImage(ImageGridActivity.this, item.path, (ImageView) frame.getChildAt(0), size, size);
                }
                CheckBox box = (CheckBox) frame.getChildAt(1);
                box.setChecked(selected.contains(item));
                View.OnClickListener toggle = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In single mode a tap only replaces the selection and Done must still be
                        // pressed, whereas the library returns at once (or crops) on a single-mode
                        // tap.
                        if (!selected.remove(item)) {
                            if (!picker.isMultiMode()) selected.clear();
                            selected.add(item);
                        }
                        adapter.notifyDataSetChanged();
                    }
                };
                box.setOnClickListener(toggle);
                frame.setOnClickListener(toggle);
            }
        };
        grid.setAdapter(adapter);
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    private void loadImages() {
        Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (c == null) return;
        while (c.moveToNext()) {
            ImageItem item = new ImageItem();
            item.path = c.getString(0);
            item.name = c.getString(1);
            item.mimeType = c.getString(2);
            images.add(item);
        }
        c.close();
    }

    private void takePicture() {
        File dir = getExternalCacheDir();
        cameraFile = new File(dir != null ? dir : getCacheDir(), System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && cameraFile != null && cameraFile.exists()) {
            ImageItem item = new ImageItem();
            item.path = cameraFile.getAbsolutePath();
            item.name = cameraFile.getName();
            item.mimeType = "image/jpeg";
            ArrayList<ImageItem> list = new ArrayList<>();
            list.add(item);
            // The photo is returned as is, with no crop step even when the picker is set to crop.
            returnItems(list);
        }
    }

    private void returnItems(ArrayList<ImageItem> items) {
        Intent intent = new Intent();
        intent.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, new ArrayList<>(items));
        setResult(ImagePicker.RESULT_CODE_ITEMS, intent);
        finish();
    }
}
