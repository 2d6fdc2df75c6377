/*
 * Drives the photo editor opened from the home screen's second tile: picking a photo, adding a
 * bookmarked clipart as a layer, adding and editing text, undo and redo, and saving. openEditor
 * must run first in each test, because it sets the editor and canvas fields the helpers use.
 * Picked photos come back as a chooser result that points at a PNG written to the cache. Bookmarks
 * are written into the database before the editor opens. The RealGetBitmap shadow applies to the
 * whole class, so the picked photo decodes to its real pixels.
 */
package com.fentarix.openclipart;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fentarix.openclipart.photoeditor.TextEditorDialogFragment;
import com.fentarix.openclipart.storage.BookmarkData;
import com.fentarix.openclipart.ui.CategoryActivity;
import com.fentarix.openclipart.ui.MyClipartsActivity;
import com.fentarix.openclipart.ui.PhotoEditorActivity;
import com.raizlabs.android.dbflow.config.FlowManager;

import ja.burhanrashid52.photoeditor.PhotoEditorView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.UUID;

/** The photo editor, opened from the home screen's "Add Clipart To Image" tile. */
@Config(shadows = PhotoEditorTest.RealGetBitmap.class)
public class PhotoEditorTest extends AppTestBase {
    /** Robolectric's MediaStore shadow gives a blank 100x100 bitmap: this runs the platform's getBitmap. */
    @Implements(MediaStore.Images.Media.class)
    public static class RealGetBitmap {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) {
            // The reflector with Direct calls the real static getBitmap rather than the shadowed
            // one, so the bitmap is decoded from the URI's actual bytes.
            return reflector(Media.class).getBitmap(resolver, uri);
        }

        @ForType(MediaStore.Images.Media.class)
        interface Media {
            /**
             * Static marks a static method of MediaStore.Images.Media, and Direct makes the call
             * skip any shadow.
             */
            @Static @Direct Bitmap getBitmap(ContentResolver resolver, Uri uri);
        }
    }

    private PhotoEditorActivity editor;
    private PhotoEditorView canvas;

    private void openEditor() {
        CategoryActivity home = Robolectric.buildActivity(CategoryActivity.class).setup().visible().get();
        idle();
        // Position 1 of the home grid is asserted to be the "Add Clipart To Image" tile before it
        // is tapped.
        View tile = ((RecyclerView) home.findViewById(R.id.categoryRecyclerView)).findViewHolderForAdapterPosition(1).itemView;
        assertNotNull(findByText(tile, "Add Clipart To Image"));
        tile.performClick();
        // The editor is built from the intent the tile started, so it sees the same extras a real
        // launch would.
        editor = Robolectric.buildActivity(PhotoEditorActivity.class, shadowOf(home).getNextStartedActivity()).setup().visible().get();
        idle();
        canvas = editor.findViewById(R.id.photoEditorView);
    }

    private void click(int button) {
        editor.findViewById(button).performClick();
        // Each click is followed by running the main looper, so the dialogs and layers it posts
        // are in place before the next step.
        idle();
    }

    /** A blue 400x300 photo comes back to the chooser that the Picture button sends. */
    private void pickPhoto() throws Exception {
        click(R.id.btnImageSelect);
        // The Picture button wraps a GET_CONTENT for any image type in a chooser, and both intents
        // are checked before a result is sent back.
        ShadowActivity.IntentForResult chooser = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent get = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertEquals("image/*", get.getType());
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        File file = new File(editor.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result carries a file URI to the PNG just written and is delivered under the chooser
        // intent, so the editor matches it to its request.
        shadowOf(editor).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
    }

    private TextEditorDialogFragment textDialog() {
        // Returns the open text dialog fragment, or null once it has closed; tests use the null to
        // check that Done dismissed it.
        for (Fragment f : editor.getSupportFragmentManager().getFragments())
            if (f instanceof TextEditorDialogFragment) return (TextEditorDialogFragment) f;
        return null;
    }

    /** Types the text, taps a colour swatch and picks a font in the open text dialog, then Done. */
    private void fillTextDialog(String text, int swatch, int font) {
        // requireView throws if no text dialog is open, so this must follow a tap on Add Text or a
        // long press on a text layer.
        View root = textDialog().requireView();
        ((EditText) root.findViewById(R.id.add_text_edit_text)).setText(text);
        ((LinearLayout) root.findViewById(R.id.add_text_color_picker)).getChildAt(swatch).performClick();
        ((Spinner) root.findViewById(R.id.add_text_font_spinner)).setSelection(font);
        // The spinner's selection is delivered through the looper, so the looper runs before Done
        // reads it.
        idle();
        root.findViewById(R.id.add_text_done).performClick();
        idle();
    }

    private void addText(String text) {
        click(R.id.btnAddText);
        // Swatch 2 gives red text and font 0 is Sans, as the text test below shows.
        fillTextDialog(text, 2, 0);
    }

    private TextView layerText(String text) {
        return (TextView) findByText(canvas, text);
    }

    private static void bookmark(int id, String path) {
        // Each row gets a fresh random id, so several bookmarks can be inserted in one test.
        BookmarkData row = new BookmarkData();
        row.id = UUID.randomUUID();
        row.clipart_id = id;
        row.imageThumbUrl = server.baseUrl() + "images/" + id + "_150.png";
        row.imageFullFilePath = path;
        FlowManager.getModelAdapter(BookmarkData.class).insert(row);
    }

    @Test
    public void selectPictureShowsItInTheEditor() throws Exception {
        openEditor();
        pickPhoto();
        Bitmap shown = ((BitmapDrawable) canvas.getSource().getDrawable()).getBitmap();
        assertEquals(400, shown.getWidth());
        assertEquals(Color.BLUE, shown.getPixel(200, 150));
    }

    @Test
    public void clipartButtonAddsADownloadedBookmarkAsALayer() throws Exception {
        // The clipart is placed in the same Pictures subfolder, under the same name, that the
        // search screen's download uses.
        File clip = pictures("Openclipart/pixabay_clip_1001.png");
        clip.getParentFile().mkdirs();
        Bitmap green = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(clip)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        bookmark(1001, clip.getPath());
        // A second bookmark with no file path.
        bookmark(1002, null);
        openEditor();
        // The layer count is taken beforehand, so the new layer's index equals this count.
        int layers = canvas.getChildCount();
        click(R.id.btnAddClipart);
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        MyClipartsActivity bookmarks = Robolectric.buildActivity(MyClipartsActivity.class, pick.intent).setup().visible().get();
        RecyclerView list = bookmarks.findViewById(R.id.recyclerView);
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);

        // The row at position 1 returns nothing: it opens the options dialog with Crop And Save
        // and leaves the bookmarks screen open.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        assertFalse(bookmarks.isFinishing());
        Dialog options = ShadowDialog.getLatestDialog();
        assertNotNull(findByText(options.getWindow().getDecorView(), "Crop And Save"));
        options.dismiss();

        // The row at position 0 finishes the bookmarks screen with the downloaded file's path in
        // its result.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(bookmarks.isFinishing());
        Intent result = shadowOf(bookmarks).getResultIntent();
        assertEquals(clip.getPath(), result.getStringExtra("intent_return_data_clipart_path"));
        // The bookmarks screen's result is handed back to the editor under the intent the editor
        // started.
        shadowOf(editor).receiveResult(pick.intent, shadowOf(bookmarks).getResultCode(), result);
        idle();
        assertEquals(layers + 1, canvas.getChildCount());
        ImageView layer = canvas.getChildAt(layers).findViewById(ja.burhanrashid52.photoeditor.R.id.imgPhotoEditorImage);
        // The layer's bitmap is green at (32, 32), the middle of the 64 by 64 clipart written
        // above.
        assertEquals(Color.GREEN, ((BitmapDrawable) layer.getDrawable()).getBitmap().getPixel(32, 32));
    }

    @Test
    public void textIsAddedWithColourAndFontThenEditedByLongPress() {
        openEditor();
        click(R.id.btnAddText);
        Spinner fonts = textDialog().requireView().findViewById(R.id.add_text_font_spinner);
        fonts.setSelection(1);
        idle();
        // The spinner list wraps the selected font in "> <" and shows the others by plain name;
        // index 1 is Serif and index 0 is Sans.
        assertEquals("> Serif <", ((TextView) fonts.getAdapter().getView(1, null, fonts)).getText().toString());
        assertEquals("Sans", ((TextView) fonts.getAdapter().getView(0, null, fonts)).getText().toString());
        fillTextDialog("Hello", 2, 1);
        // Done closes the text dialog.
        assertNull(textDialog());
        TextView hello = layerText("Hello");
        // Swatch 2 maps to red and font 1 to the serif typeface.
        assertEquals(Color.RED, hello.getCurrentTextColor());
        assertEquals(Typeface.SERIF, hello.getTypeface());
        MaterialDialog howTo = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The first text added brings a how-to dialog.
        assertEquals("How to edit Text", howTo.getTitleView().getText().toString());
        howTo.dismiss();
        addText("Again");
        // After a second text, no other MaterialDialog has been shown, so the how-to appeared only
        // once.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertTrue(d == howTo || !(d instanceof MaterialDialog));

        View layer = hello;
        while (layer.getParent() != canvas) layer = (View) layer.getParent();
        long t = SystemClock.uptimeMillis();
        layer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // One second of looper time between down and up passes the long-press timeout, and the
        // long press opens the text dialog for editing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        layer.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
        // The dialog opens filled with the layer's current text and colour.
        EditText field = textDialog().requireView().findViewById(R.id.add_text_edit_text);
        assertEquals("Hello", field.getText().toString());
        assertEquals(Color.RED, field.getCurrentTextColor());
        fillTextDialog("World", 5, 0);
        // Done changed the existing layer's text to World; swatch 5 gives blue.
        assertNull(layerText("Hello"));
        assertEquals(Color.BLUE, layerText("World").getCurrentTextColor());
    }

    @Test
    public void undoTakesBackTheLastLayerAndRedoRestoresIt() {
        openEditor();
        addText("One");
        addText("Two");
        // Undo removes only the most recent layer, and Redo brings that same layer back.
        click(R.id.btnUndo);
        assertNull(layerText("Two"));
        assertNotNull(layerText("One"));
        click(R.id.btnRedo);
        assertNotNull(layerText("Two"));
    }

    @Test
    public void saveAsksThenWritesThePictureWithItsLayers() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openEditor();
        pickPhoto();
        addText("Hello");
        click(R.id.btnSave);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String prefix = "Image Saved Successfully to ";
        waitFor(() -> lastToast() != null && lastToast().startsWith(prefix));
        // The success toast ends with the saved file's path, which is parsed out here.
        File saved = new File(lastToast().substring(prefix.length()));
        assertEquals(pictures("Openclipart_Editor"), saved.getParentFile());
        // The name is "openclip_edit_photo_" followed by digits and .png.
        assertTrue(saved.getName().matches("openclip_edit_photo_\\d+\\.png"));
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(editor.getContentResolver()).getInsertStatements();
        // The last gallery insert registers the saved file's path.
        assertEquals(saved.getPath(), inserts.get(inserts.size() - 1).getContentValues().getAsString(MediaStore.MediaColumns.DATA));
        Bitmap png;
        try (InputStream in = new FileInputStream(saved)) {
            png = BitmapFactory.decodeStream(in);
        }
        int blue = 0, red = 0;
        for (int x = 0; x < png.getWidth(); x++)
            for (int y = 0; y < png.getHeight(); y++) {
                if (png.getPixel(x, y) == Color.BLUE) blue++;
                if (png.getPixel(x, y) == Color.RED) red++;
            }
        // The blue photo must cover more than half of the picture and some red text pixels must be
        // present, which shows the layers were drawn onto the photo.
        assertTrue(blue > png.getWidth() * png.getHeight() / 2);
        assertTrue(red > 0);
        // The saved picture keeps the picked photo's width of 400.
        assertEquals(png.getWidth(), ((BitmapDrawable) canvas.getSource().getDrawable()).getBitmap().getWidth());
        // After saving, the text layer is no longer found in the canvas.
        assertNull(layerText("Hello"));
    }

    @Test
    public void saveWhereTheFolderCannotBeMadeSaysItFailed() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A link to nowhere: the folder neither exists nor can be made.
        Files.createSymbolicLink(pictures("Openclipart_Editor").toPath(), pictures("gone").toPath());
        openEditor();
        click(R.id.btnSave);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Failed to save Image", lastToast());
        // The latest dialog is no longer showing after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void saveWithoutPermissionWritesNothing() {
        openEditor();
        click(R.id.btnSave);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Without permission, the save asks for it with request code 100 and never makes the
        // folder.
        assertEquals(100, shadowOf(editor).getLastRequestedPermission().requestCode);
        assertFalse(pictures("Openclipart_Editor").exists());
    }
}
