// Replacement for CropImage of Android-Image-Cropper (com.theartofdev.edmodo:android-image-cropper, not
// served by any registry): the same entry points (activity(Uri)...start(Activity), the request and error
// codes, getActivityResult(Intent)); the cropping is in CropImageActivity.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.Serializable;

@SuppressWarnings("deprecation")
public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;
    public static final String CROP_IMAGE_EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    public static final String CROP_IMAGE_EXTRA_FORMAT = "CROP_IMAGE_EXTRA_FORMAT";
    public static final String CROP_IMAGE_EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";

    private CropImage() {}

    public static ActivityBuilder activity(Uri uri) { return new ActivityBuilder(uri); }

    /** null when the intent is null or carries no result. */
    public static ActivityResult getActivityResult(Intent data) {
        return data == null ? null : (ActivityResult) data.getSerializableExtra(CROP_IMAGE_EXTRA_RESULT);
    }

    public static final class ActivityBuilder {
        private final Uri source;
        private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;

        private ActivityBuilder(Uri source) { this.source = source; }

        public ActivityBuilder setOutputCompressFormat(Bitmap.CompressFormat format) {
            this.format = format;
            return this;
        }

        /**
         * Only the source uri and output format travel in the intent; the library's builder
         * carries many more crop options, such as aspect ratio and shape.
         */
        public Intent getIntent(Context context) {
            return new Intent(context, CropImageActivity.class)
                    .putExtra(CROP_IMAGE_EXTRA_SOURCE, source).putExtra(CROP_IMAGE_EXTRA_FORMAT, format.name());
        }

        public void start(Activity activity) {
            activity.startActivityForResult(getIntent(activity), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    /** A Serializable extra: the output uri on success, or the error. */
    public static final class ActivityResult implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * The uri is kept as a string so that the result can be Serializable; the library's
         * ActivityResult is a Parcelable instead.
         */
        private final String uri;
        private final Exception error;

        public ActivityResult(Uri uri, Exception error) {
            this.uri = uri == null ? null : uri.toString();
            this.error = error;
        }

        public Uri getUri() { return uri == null ? null : Uri.parse(uri); }
        public Exception getError() { return error; }
    }
}
