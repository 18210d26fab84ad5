/*
 * Stream helpers. closeQuietly closes any number of possibly-null streams, logging failures
 * instead of throwing. copyUriToFile reads a content Uri through the resolver and writes it to a
 * file through copyStream.
 */
package com.mitador.acbro.download;

import android.content.Context;
import android.net.Uri;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Null entries are skipped, and a close that fails does not stop the remaining ones from
     * closing.
     */
    public static void closeQuietly(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * copy Uri to File
     */
    public static void copyUriToFile(Context context, Uri src, File dest) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(src);
            if (in == null) {
                // When the resolver gives no stream, dest is not opened or created.
                return;
            }
            out = new FileOutputStream(dest);
            copyStream(in, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both streams close even when the copy fails part way.
            closeQuietly(in, out);
        }
    }

    private static void copyStream(InputStream in, OutputStream out)
            throws IOException {
        // Copies in 100-byte chunks. Errors propagate to copyUriToFile, which logs them and keeps
        // whatever was already written.
        final int BUFFER_SIZE = 100;
        byte[] buffer = new byte[BUFFER_SIZE];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        out.flush();
    }


}
