/*
 * Reads a picked image's stream into a byte array and turns such bytes back into a Bitmap.
 * getBytes consumes and closes the stream it is given, and getImage decodes the whole array.
 */
package com.obriria.tradejini.Utills;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Profile image bytes: read from a picked image's stream, decoded from what the database stores.
 */
public class ImageUtils {
    /**
     * Copies in 8 KB chunks until read returns -1. The finally block closes the stream even when a
     * read throws, so callers must not reuse it afterwards.
     */
    public static byte[] getBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        try {
            while ((n = inputStream.read(buffer)) != -1) out.write(buffer, 0, n);
        } finally {
            inputStream.close();
        }
        return out.toByteArray();
    }

    /**
     * The array must not be null, since its length is read. BitmapFactory returns null when the
     * bytes are not a decodable image.
     */
    public static Bitmap getImage(byte[] image) {
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }
}
