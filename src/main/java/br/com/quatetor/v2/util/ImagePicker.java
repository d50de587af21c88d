package br.com.quatetor.v2.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Picks the partner image from the gallery and stores it in the app's private files.
 */
public class ImagePicker {

    private static final String TAG = "ImagePicker";
    private static final String IMAGE_FILE = "parceiro.png";

    public static Intent getPickImageIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        return intent;
    }

    /**
     * Returns null when the pick was cancelled or the image could not be read.
     */
    public static Bitmap getImageFromResult(Context context, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return null;
        }
        try (InputStream in = context.getContentResolver().openInputStream(data.getData())) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Log.e(TAG, "", e);
            return null;
        }
    }

    /**
     * Writes the bitmap as PNG over the previous partner image and returns its file.
     */
    public static File storeImage(Bitmap bitmap, Context context) {
        File file = new File(context.getFilesDir(), IMAGE_FILE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
        return file;
    }
}
