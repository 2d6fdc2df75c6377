// Replacement for CropImageActivity of Android-Image-Cropper (com.theartofdev.edmodo:android-image-cropper).
// Shows the image with Crop / Cancel buttons. Crop cuts the cropper's initial window (10% margin on every
// side) into a cache-dir file and returns RESULT_OK; an undecodable source returns the error code at once.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.*;

@SuppressWarnings("deprecation")
public class CropImageActivity extends Activity {
    private Bitmap bitmap;
    private Bitmap.CompressFormat format;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        Uri source = getIntent().getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE);
        try (InputStream in = getContentResolver().openInputStream(source)) {
            format = Bitmap.CompressFormat.valueOf(getIntent().getStringExtra(CropImage.CROP_IMAGE_EXTRA_FORMAT));
            bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) throw new IOException("Failed to decode image: " + source);
        } catch (Exception e) {
            finishWith(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, null, e);
            return;
        }
        ImageView image = new ImageView(this);
        image.setImageBitmap(bitmap);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(image, new LinearLayout.LayoutParams(-1, 0, 1f));
        // Plain Crop and Cancel buttons replace the library's menu, which also offers rotate and
        // flip.
        root.addView(button("Crop", v -> crop()));
        root.addView(button("Cancel", v -> finish()));
        setContentView(root);
    }

    private Button button(String text, View.OnClickListener onClick) {
        Button b = new Button(this);
        b.setText(text);
        b.setOnClickListener(onClick);
        return b;
    }

    private void crop() {
        // The window cannot be moved or resized here; the library lets the user adjust it before
        // cropping.
        int w = bitmap.getWidth(), h = bitmap.getHeight(), x = Math.round(w * 0.1f), y = Math.round(h * 0.1f);
        // Cropping and writing run on the main thread, where the library does them in a background
        // task.
        Bitmap out = Bitmap.createBitmap(bitmap, x, y, Math.max(1, w - 2 * x), Math.max(1, h - 2 * y));
        String ext = format == Bitmap.CompressFormat.PNG ? ".png" : format == Bitmap.CompressFormat.JPEG ? ".jpg" : ".webp";
        try {
            File file = File.createTempFile("cropped", ext, getCacheDir());
            try (OutputStream os = new FileOutputStream(file)) {
                if (!out.compress(format, 90, os)) throw new IOException("Failed to write " + file);
            }
            finishWith(RESULT_OK, Uri.fromFile(file), null);
        } catch (IOException e) {
            finishWith(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, null, e);
        }
    }

    private void finishWith(int resultCode, Uri uri, Exception error) {
        setResult(resultCode, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImage.ActivityResult(uri, error)));
        finish();
    }
}
