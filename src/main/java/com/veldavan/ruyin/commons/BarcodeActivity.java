/*
 * Opens the camera when the activity resumes and releases it when it pauses. In between, it
 * decodes each preview frame with ZXing until one frame holds a code, then finishes with that
 * code's text. A typed code takes the other route, through the OK button. Both routes end in
 * finishWith, which sets the result code and the "result" extra. The two result codes are fields
 * so that a subclass can set them before it calls super.onCreate.
 */
package com.veldavan.ruyin.commons;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.veldavan.ruyin.R;

import java.io.IOException;

/**
 * Scans a QR code from the camera's preview frames (result code 100) or takes a code typed by
 * hand (101), and returns its text in "result".
 */
public class BarcodeActivity extends AppCompatActivity implements Camera.PreviewCallback, SurfaceHolder.Callback {
    /**
     * Protected so that a subclass can change them. They must be set before super.onCreate,
     * because the button listener made there reads them on click.
     */
    protected int scanResultCode = 100;
    protected int manualResultCode = 101;
    private Camera camera;
    private SurfaceHolder holder;
    /**
     * A single reader is reused for every frame. It is reset after each attempt so that no state
     * carries over to the next frame.
     */
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode);
        holder = ((SurfaceView) findViewById(R.id.preview)).getHolder();
        holder.addCallback(this);
        final EditText code = findViewById(R.id.et_code);
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field does nothing, so the activity stays open.
                if (!TextUtils.isEmpty(code.getText())) {
                    finishWith(manualResultCode, code.getText().toString());
                }
            }
        });
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            camera = Camera.open();
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (RuntimeException e) {
            // No camera, or no permission: the code can still be typed.
            camera = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the callback before stopping and releasing means no frame reaches
        // onPreviewFrame after release. Setting camera to null stops surfaceCreated from touching
        // a released camera.
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Wraps the whole frame. This relies on the preview's default NV21 layout, whose first
        // width*height bytes are the luminance plane that ZXing reads.
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            finishWith(scanResultCode, result.getText());
        } catch (ReaderException e) {
            // No code in this frame: wait for the next one.
        } finally {
            // Runs both after a hit and after a miss, which keeps the reused reader ready for the
            // next frame.
            reader.reset();
        }
    }

    private void finishWith(int resultCode, String text) {
        setResult(resultCode, new Intent().putExtra("result", text));
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // If the camera failed to open there is no preview to attach, and the typed field still
        // works.
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
