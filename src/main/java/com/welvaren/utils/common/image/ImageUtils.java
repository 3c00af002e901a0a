/*
 * Image helpers for uploads. openImagePicker starts the gallery picker. With the returned URI,
 * getPathFromUri finds the file and decodeBitmap reads it. scaleBitmap shrinks the image,
 * saveBitmap writes a JPEG copy into the cache, and recycleBitmap frees the memory. There is no
 * shared state; getPathFromUri and saveBitmap log failures and return null.
 */
package com.welvaren.utils.common.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.welvaren.utils.Ut;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Picking, reading, scaling and saving the images that pages upload.
 */
public class ImageUtils {

    public static void openImagePicker(Activity activity, int requestCode) {
        // The picked image comes back in the activity's onActivityResult under requestCode.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The file path behind a file: or content: URI, or null.
     */
    public static String getPathFromUri(Context ctx, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // Asks the content provider for its DATA column, the file path; a provider without
            // that column or without a row gives null.
            cursor = ctx.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            Ut.logBaseException(e);
        } finally {
            // The cursor is closed on every path, including when a found path is returned from
            // inside the try.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public static Bitmap decodeBitmap(String path) {
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    /**
     * The bitmap with its longest side at most maxSide, aspect kept; the same bitmap when it is
     * small enough.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxSide) {
        if (bitmap == null) {
            return null;
        }
        // Example: 4000×3000 with maxSide 1000 gives scale 0.25 and a 1000×750 result; Math.max(1,
        // …) keeps a thin side from rounding to 0, e.g. 4000×1 becomes 1000×1.
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest <= maxSide) {
            // The caller may get back the same object, so it must not recycle the input while it
            // still needs the result.
            return bitmap;
        }
        float scale = (float) maxSide / longest;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /**
     * Saves the bitmap as a JPEG in the app's cache; its file Uri, or null.
     */
    public static Uri saveBitmap(Context ctx, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Named by the current time in milliseconds, inside getCacheDir.
        File file = new File(ctx.getCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // JPEG quality 90 out of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return Uri.fromFile(file);
        } catch (Exception e) {
            Ut.logBaseException(e);
            return null;
        } finally {
            // Closed before the Uri reaches the caller, because finally runs before the return
            // completes.
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
