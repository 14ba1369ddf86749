/*
 * Saves a bitmap as a lossless PNG file under a given directory and reports where it went.
 */
package com.zenbevio.ddzjdb;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtilcll {
    /** Writes the bitmap as a PNG named name in dir; returns its path, or null when it can't be written. */
    public static String saveFile(Context context, String dir, String name, Bitmap bitmap) {
        File folder = new File(dir);
        // The result of mkdirs is ignored; if the folder cannot be made, opening the stream throws
        // and null is returned.
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) ? file.getPath() : null;
        } catch (IOException e) {
            return null;
        }
    }
}
