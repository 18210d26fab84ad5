/*
 * Stateless static helpers used across screens; nothing is kept between calls. Bitmaps become PNG
 * bytes, and a gallery pick comes back as a content uri that getPathFromUri turns into a readable
 * file path, copying the content into the cache folder when it has to. getFileIcon and
 * getFileTypeIcon share one switch from FileUtils categories to drawables. getDateCategory splits
 * visit times at local midnights for grouping history.
 */
package com.mitador.acbro.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;

import com.mitador.acbro.bean.Bookmark;
import com.mitador.acbro.startup.BookmarkManager;
import com.polairs.browser.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Small static helpers: favicon bytes, the soft keyboard, picking an image, sizes, dates and the
 * drawables for file types and search engines.
 */
public class CommonUtils {

    /**
     * PNG bytes, read back with BitmapFactory.decodeByteArray.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The quality of 100 is ignored for PNG, which is lossless, so decoding the bytes gives
        // back the same pixels.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public static void showKeyboard(View editText, Context context) {
        // Focus comes first because showSoftInput acts on the focused view; with SHOW_IMPLICIT the
        // system may still decline to show the keyboard.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(View editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flag 0 hides the keyboard however it was opened; the window token ties the request
            // to the view's window, so it has no effect while the view is not attached.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Opens the gallery; the picked image's content uri comes back to the activity's
     * onActivityResult under requestCode.
     */
    public static void openImagePicker(Activity activity, int requestCode) {
        activity.startActivityForResult(createImagePickIntent(), requestCode);
    }

    /**
     * Same as above, with the result going to the fragment's onActivityResult.
     */
    public static void openImagePicker(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(createImagePickIntent(), requestCode);
    }

    private static Intent createImagePickIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return intent;
    }

    /**
     * The file path of a file or content uri. A content uri without a readable MediaStore path is
     * copied into the cache folder first. Never null: "" when the content cannot be read.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        String path = null;
        Cursor cursor = null;
        try {
            // Asks the provider for the DATA column; a provider that throws or returns no row
            // leaves path null, and the method falls through to the copy.
            cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the cursor is released even when getString throws.
            if (cursor != null) cursor.close();
        }
        // A path the provider reports but the app cannot read also falls through to the copy.
        if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
            return path;
        }
        // The suffix comes from the uri's MIME type, so image/jpeg gives a copy ending in .jpg; an
        // unknown type gives a name with no extension.
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        File copy = new File(context.getCacheDir(),
                "img_" + System.currentTimeMillis() + (extension == null ? "" : "." + extension));
        // Try-with-resources closes both streams; a null stream from openInputStream makes in.read
        // throw, which lands in the catch.
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return copy.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure it returns the provider's path if one was found, even an unreadable one,
            // and "" otherwise.
            return path == null ? "" : path;
        }
    }

    /**
     * A root folder (type 1, pid 0), saved so that it has an id.
     */
    public static Bookmark createDefaultBookmark(Context context) {
        Bookmark bookmark = new Bookmark();
        bookmark.setTitle(context.getString(R.string.common_default_dir));
        bookmark.setType(1);
        bookmark.setPid(0);
        bookmark.setBookmark_date(System.currentTimeMillis());
        // Saved before returning so the caller can use it straight away as a parent folder, with
        // pid 0 placing it at the root.
        BookmarkManager.getInstance(context).saveByTitle(bookmark);
        return bookmark;
    }

    /**
     * 0 today, 1 yesterday, 2 the day before yesterday, 3 older or unknown.
     */
    public static int getDateCategory(Long visitDate) {
        if (visitDate == null) return 3;
        // Truncating to local midnight makes each category a calendar day rather than a 24-hour
        // span.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        // Each pass moves the boundary back one day: a visit at 23:00 yesterday fails today's
        // midnight on pass 0 and passes yesterday's on pass 1, returning 1. A future time counts
        // as today.
        for (int category = 0; category < 3; category++) {
            if (visitDate >= day.getTimeInMillis()) {
                return category;
            }
            // DAY_OF_YEAR arithmetic on Calendar rolls back across month and year ends.
            day.add(Calendar.DAY_OF_YEAR, -1);
        }
        return 3;
    }

    /**
     * A drawable id by resource name, 0 when there is none.
     */
    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static String formatFileSize(long size) {
        // Boundaries are exclusive: 1023 gives "1023B", 1024 gives "1.00KB", and 1536 gives
        // "1.50KB"; Locale.US keeps the decimal point a dot on every device.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024.0);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024));
        }
        return String.format(Locale.US, "%.2fGB", size / (1024.0 * 1024 * 1024));
    }

    /**
     * The icon of a file category from FileUtils.getFileCategory: 1 music, 2 video, 3 picture,
     * 4 apk, 5 document, 6 other. Any other type is worked out from the file name.
     */
    public static int getFileTypeIcon(String fileName, int type) {
        switch (type) {
            case 1:
                return R.drawable.file_music;
            case 2:
                return R.drawable.file_video;
            case 3:
                return R.drawable.file_image;
            case 4:
                return R.drawable.file_apk;
            case 5:
                return R.drawable.file_doc;
            case 6:
                return R.drawable.file_other;
            default:
                return getFileIcon(fileName);
        }
    }

    public static int getFileIcon(String fileName) {
        // Routed back through getFileTypeIcon so that category numbers and drawables stay in one
        // switch.
        return getFileTypeIcon(fileName, FileUtils.getFileCategory(fileName));
    }

    public static String formatDateTime(long time) {
        // Uses the device's default time zone; a new formatter per call avoids sharing
        // SimpleDateFormat, which is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }
}
