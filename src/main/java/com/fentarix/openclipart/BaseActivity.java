/*
 * Base activity that the app's screens build on, holding shared setup, dialogs and an image-crop
 * flow. onCreate prepares SharedPref and a FirebaseHelper, which the crop result handling later
 * uses for events. A subclass sets imageId and calls cropImage, then onActivityResult receives the
 * cropper's answer and saveUriToFile copies the cropped image into an unused file name. That name
 * is found by getNextCountForFilename bumping a numeric counter. Storage permission, toasts,
 * banner ads and a blocking spinner are small helpers for subclasses.
 */
package com.fentarix.openclipart;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.fentarix.openclipart.utils.FAEvents;
import com.fentarix.openclipart.utils.FileUtils;
import com.fentarix.openclipart.utils.FirebaseHelper;
import com.fentarix.openclipart.utils.SharedPref;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;

public class BaseActivity extends AppCompatActivity {
    protected FirebaseHelper firebaseHelper;
    /**
     * Identifier of the image being cropped, used both in the saved file name and in the logged
     * event; -1 until a subclass assigns it, so it should be set before cropImage.
     */
    protected int imageId = -1;
    private ProgressDialog mProgressDialog;
    /**
     * Request code passed with the storage permission request, so a subclass can match the
     * permission answer to it.
     */
    protected static final int WRITE_PERMISSION = 100;

    private static final String TAG = "BaseActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPref.init(this);
        // Created here and used by onActivityResult and getNextCountForFilename, so subclasses
        // must call super.onCreate before any crop result can arrive.
        firebaseHelper = new FirebaseHelper(this);
    }
    protected void initGoogleAds(AdView mAdView){
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }
    /**
     * Returns true at once when access is already held or the device is below API 23, where
     * install-time grants apply. Otherwise it starts a permission request and returns false, and
     * the user's answer arrives later through the permission callback under WRITE_PERMISSION.
     */
    public boolean isWriteStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG, "Permission is granted");
                return true;
            } else {

                Log.v(TAG, "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_PERMISSION);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation

            Log.v(TAG, "Permission is granted");
            return true;
        }
    }

    public void toastMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void toastLongMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Opens the cropper on the given file with PNG output; its result comes back through
     * onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    protected void cropImage(File imgFile){
        CropImage
                .activity(Uri.fromFile(imgFile))
                .setOutputCompressFormat(Bitmap.CompressFormat.PNG)
                .start(this);
    }
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only cropper results are handled here; a cancelled crop matches neither branch below and
        // is ignored silently.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                if(result != null) {
                    saveUriToFile(result.getUri());
                    firebaseHelper.logCustomEvent(FAEvents.CROPPED_AND_SAVED, String.valueOf(imageId));
                    toastMsg("Image Cropped and Saved Successfully..");
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                if(result != null) {
                    Exception error = result.getError();
                    firebaseHelper.logErrorEvent(error.getMessage(), "CROPPER_CROP_RESULT");
                } else {
                    firebaseHelper.logErrorEvent("Error is Null", "CROPPER_CROP_RESULT");
                }
            }
        }
    }

    /**
     * Starts from the "_crop_1" name and, while that file exists, asks for the next counter. The
     * last four characters are cut off first, such as a four-character extension, so the counter
     * ends the string that gets split.
     */
    private void saveUriToFile(Uri uri) {
        String filePath = FileUtils.getImagePath(imageId, "_crop_1");
        File file = new File(filePath);
        while(file.exists()) {
            // increment the counter in the end of the file path and save
            filePath = getNextCountForFilename(filePath.substring(0, filePath.length() -4));
            file = new File(filePath);
        }

        // The cropper returns a file Uri, so its path is read directly as a local file.
        FileUtils.copyFile(new File(uri.getPath()), file);

        // add to the gallery
        FileUtils.addImageToGallery(file.getPath(), this);
    }

    /**
     * Splits on underscores and parses the final piece as the counter, then rebuilds the path from
     * imageId. For example, a name ending in "_crop_1" yields 1, which becomes "_crop_2". If
     * parsing fails, the error is logged and the input string comes back unchanged.
     */
    private String getNextCountForFilename(String filePath) {
        // split with _ and get the counter part, increment and create a new name with the next counter
        String[] strArr = filePath.split("_");
        if (strArr.length > 0) {
            try {
                int count = Integer.parseInt(strArr[strArr.length-1]);
                count++;
                filePath = FileUtils.getImagePath(imageId, "_crop_" + count);
            } catch (NumberFormatException e) {
                firebaseHelper.logErrorEvent("NumberFormatException: split file", "CROPPER_CROP_RENAME");
                e.printStackTrace();
            }
        } else {
            firebaseHelper.logErrorEvent("split file returned empty", "CROPPER_CROP_RENAME");
        }
        return filePath;
    }

    /**
     * Each call builds a new non-cancelable spinner and overwrites the field, so hideLoading
     * dismisses only the most recent one.
     */
    protected void showLoading(String msg) {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(msg);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

    }

    protected void hideLoading() {
        if(mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
}
