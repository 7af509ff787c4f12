// Stand-in for com.esafirm.imagepicker.features.ImagePicker (not served): picks images through the system's picker
// and hands back their file paths (content the picker hands out is copied to the cache dir first).
package com.esafirm.imagepicker.features;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.esafirm.imagepicker.model.Image;
import com.jaldavan.utility.AppController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImagePicker {

    private final Fragment fragment;
    private boolean multiple = true;

    private ImagePicker(Fragment fragment) {
        this.fragment = fragment;
    }

    public static ImagePicker create(Fragment fragment) {
        return new ImagePicker(fragment);
    }

    /** The system picker always returns as soon as the pick is made. */
    public ImagePicker returnMode(ReturnMode mode) {
        return this;
    }

    public ImagePicker single() {
        multiple = false;
        return this;
    }

    public void start(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        fragment.startActivityForResult(intent, requestCode);
    }

    /** The picked images of a picker result; empty when nothing was picked. */
    public static List<Image> getImages(Intent data) {
        List<Image> images = new ArrayList<>();
        ClipData clip = data == null ? null : data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++)
                add(images, clip.getItemAt(i).getUri());
        } else if (data != null && data.getData() != null) {
            add(images, data.getData());
        }
        return images;
    }

    private static void add(List<Image> images, Uri uri) {
        String path = uri.getScheme() == null || "file".equals(uri.getScheme()) ? uri.getPath() : copy(uri);
        if (path != null)
            images.add(new Image(path));
    }

    private static String copy(Uri uri) {
        Context context = AppController.getInstance();
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            File file = File.createTempFile("picked", ".jpg", context.getCacheDir());
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; )
                    out.write(buffer, 0, n);
            }
            return file.getPath();
        } catch (Exception e) {
            return null;
        }
    }
}
