/*
 * A dialog fragment that shows a single image. newInstance stores the URL in the fragment's
 * arguments, and onCreateView builds a plain ImageView and has Glide load that URL into it.
 */
package com.fentarix.openclipart.custom;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;

/**
 * Shows one image, loaded from the URL given to newInstance.
 */
public class ImagePopDialog extends DialogFragment {
    private static final String ARG_URL = "image_url";

    /**
     * The URL travels in the arguments bundle rather than a field, so it is still there when the
     * framework recreates the fragment.
     */
    public static ImagePopDialog newInstance(String imageUrl) {
        ImagePopDialog dialog = new ImagePopDialog();
        Bundle args = new Bundle();
        args.putString(ARG_URL, imageUrl);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getContext());
        // Adjusting view bounds lets the ImageView keep the loaded picture's aspect ratio.
        imageView.setAdjustViewBounds(true);
        Glide.with(this).load(requireArguments().getString(ARG_URL)).into(imageView);
        return imageView;
    }
}
