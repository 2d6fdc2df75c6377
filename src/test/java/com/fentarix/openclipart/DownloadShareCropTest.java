/*
 * Drives the search screen's image options dialog through Download, Share and Crop And Save, and
 * checks the bytes and files each action leaves behind. openOptions must run first in every test,
 * because it sets the activity and options fields that tap and runCropper use. Files on disk are
 * compared against served, the picture fetched straight from the test server. Gallery registration
 * is read from the content resolver's recorded inserts. Tests that expect a save grant storage
 * permission before openOptions; the first test leaves it ungranted to see the request.
 */
package com.fentarix.openclipart;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fentarix.openclipart.ui.ImageSearchActivity;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

/** Download, Share and Crop And Save from the image options dialog of a search. */
public class DownloadShareCropTest extends AppTestBase {
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private ImageSearchActivity activity;
    /**
     * Set by openOptions to the latest dialog after the thumbnail tap; tap searches this dialog,
     * so calling tap before openOptions throws.
     */
    private Dialog options;

    /** A leaf tile's search ("cat"), then a tap on the first thumbnail (id 1001) opens its options. */
    private void openOptions() throws Exception {
        Intent tile = new Intent(RuntimeEnvironment.getApplication(), ImageSearchActivity.class)
                .putExtra("intent_search_key", "cat").putExtra("intent_thumb_image_id", R.drawable.ic_cat_animal);
        activity = Robolectric.buildActivity(ImageSearchActivity.class, tile).setup().visible().get();
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        // Results load off the main thread, so the click waits until position 0 has a bound view
        // holder; without the wait, findViewHolderForAdapterPosition would return null.
        waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        options = ShadowDialog.getLatestDialog();
    }

    private void tap(String button) {
        findByText(options.getWindow().getDecorView(), button).performClick();
    }

    /**
     * Fetches the id 1001 picture directly from the test server, giving the exact bytes the app
     * should have downloaded, shared or cropped.
     */
    private static byte[] served() throws Exception {
        try (InputStream in = new URL(server.baseUrl() + "images/1001_640.png").openStream()) {
            return in.readAllBytes();
        }
    }

    private static File saved(String name) {
        return pictures("Openclipart/" + name);
    }

    private static String lastGalleryPath(Activity a) {
        // Each insert the app made through this activity's resolver is recorded in order, so the
        // last one is the most recent gallery registration; with no insert, get(-1) throws, so
        // callers use this only after a save.
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(a.getContentResolver()).getInsertStatements();
        ShadowContentResolver.InsertStatement last = inserts.get(inserts.size() - 1);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, last.getUri());
        // The DATA column holds the file path the app registered, which tests compare with the
        // file found on disk.
        return last.getContentValues().getAsString(MediaStore.MediaColumns.DATA);
    }

    /** The cropper the app started crops its window; its result goes back to the search screen. */
    private void runCropper() throws Exception {
        // The cropper is started for a result only after the tap's work runs, so the start is
        // polled for rather than expected at once.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, started.requestCode);
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, started.intent).setup().get();
        View crop = findByText(cropper.getWindow().getDecorView(), "Crop");
        // When no view carries the text "Crop", the click is skipped and whatever result the
        // cropper already holds is passed back, which is how the error case reaches the app.
        if (crop != null) crop.performClick();
        // Hands the cropper's result code and intent to the search screen as if the cropper had
        // finished, under the same intent it was started with.
        shadowOf(activity).receiveResult(started.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        idle();
    }

    @Test
    public void downloadWithoutPermissionAsksForItAndSavesNothing() throws Exception {
        openOptions();
        tap("Download");
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Request code 100 is the one the test passes back to onRequestPermissionsResult below.
        assertEquals(100, request.requestCode);
        assertArrayEquals(new String[]{WRITE}, request.requestedPermissions);
        // The options dialog is still the latest one, so no progress dialog opened before
        // permission was given.
        assertSame("no download progress dialog", options, ShadowDialog.getLatestDialog());
        // No file appeared under the name the download uses.
        assertFalse(saved("pixabay_clip_1001.png").exists());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        // Granting does not start the download by itself; the app only tells the user to tap
        // Download again.
        activity.onRequestPermissionsResult(100, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Storage permission granted. Please download again.", lastToast());
    }

    @Test
    public void downloadSavesTheServedPictureToTheGallery() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        openOptions();
        tap("Download");
        // The download runs in the background, and the success toast marks its end.
        waitFor(() -> "Image Downloaded Successfully..".equals(lastToast()));
        File file = saved("pixabay_clip_1001.png");
        assertArrayEquals(served(), Files.readAllBytes(file.toPath()));
        assertEquals(file.getPath(), lastGalleryPath(activity));
    }

    @Test
    public void downloadWhereTheFolderCannotBeMadeSavesNothing() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        // A link to nowhere: the folder neither exists nor can be made.
        Files.createSymbolicLink(saved("").toPath(), saved("../gone").toPath());
        openOptions();
        tap("Download");
        // Taken straight after the tap, while the download's dialog is the latest one; its closing
        // marks the end of the failed attempt.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        assertNotEquals("Image Downloaded Successfully..", lastToast());
        // The content resolver recorded no gallery insert.
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
    }

    @Test
    public void shareSendsTheServedPictureThroughTheFileProvider() throws Exception {
        ComponentName app = new ComponentName("com.example.chat", "com.example.chat.Send");
        // An activity that accepts SEND with the default category and any image type is
        // registered, so the share intent has a receiver in the package manager.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
        openOptions();
        tap("Share");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        // The started intent is the SEND itself, not a chooser wrapped around it.
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.fentarix.openclipart.fileprovider", uri.getAuthority());
        // Opening the URI through the resolver proves the file provider maps it to the same bytes
        // the server serves.
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(served(), in.readAllBytes());
        }
    }

    @Test
    public void cropSavesCrop1Crop2ThenCrop3InTheGallery() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        openOptions();
        tap("Crop And Save");
        runCropper();
        assertEquals("Image Cropped and Saved Successfully..", lastToast());
        File first = saved("pixabay_clip_1001_crop_1.png");
        // ISO-8859-1 maps each byte to one char, so the first four bytes compare directly against
        // the PNG file signature.
        assertEquals("\u0089PNG", new String(Files.readAllBytes(first.toPath()), 0, 4, "ISO-8859-1"));
        assertEquals(first.getPath(), lastGalleryPath(activity));
        byte[] png = served();
        Bitmap source = BitmapFactory.decodeByteArray(png, 0, png.length), crop = decode(first);
        assertEquals(512, crop.getWidth());
        // Source pixel (320, 400) equals crop pixel (256, 336), so the 512-wide crop starts 64
        // pixels right of and 64 pixels below the source's corner.
        assertEquals(source.getPixel(320, 400), crop.getPixel(256, 336));

        tap("Crop And Save");
        runCropper();
        File second = saved("pixabay_clip_1001_crop_2.png");
        assertEquals(second.getPath(), lastGalleryPath(activity));
        assertEquals(source.getPixel(320, 400), decode(second).getPixel(256, 336));

        // Keeps the bytes of _crop_2 to prove that the third crop leaves it untouched.
        byte[] secondBytes = Files.readAllBytes(second.toPath());
        Files.write(first.toPath(), new byte[]{7}); // marks _crop_1 so a rewrite would show
        tap("Crop And Save");
        runCropper();
        // The third crop takes the next free number, 3, and does not overwrite 1 or 2, as the two
        // byte checks below show.
        File third = saved("pixabay_clip_1001_crop_3.png");
        assertEquals(third.getPath(), lastGalleryPath(activity));
        assertEquals(source.getPixel(320, 400), decode(third).getPixel(256, 336));
        assertArrayEquals(secondBytes, Files.readAllBytes(second.toPath()));
        assertArrayEquals(new byte[]{7}, Files.readAllBytes(first.toPath()));
    }

    @Test
    public void cropperErrorIsLoggedAndNothingSaved() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        openOptions();
        tap("Crop And Save");
        // The start is awaited first, so the overwrite below lands before runCropper builds the
        // cropper.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        // The fetched file turns out unreadable: the cropper answers with its error result.
        Files.write(new File(activity.getFilesDir(), "testImage.png").toPath(), new byte[]{1, 2, 3});
        runCropper();
        assertFalse(saved("pixabay_clip_1001_crop_1.png").exists());
        assertNotEquals("Image Cropped and Saved Successfully..", lastToast());
        // The failure shows up only as a log line under the analytics tag that carries both
        // APP_ERROR and CROPPER_CROP_RESULT.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(l -> l.msg.contains("APP_ERROR") && l.msg.contains("CROPPER_CROP_RESULT")));
    }
}
