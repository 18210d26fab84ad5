/*
 * Builds Android intents to share text, files or download tasks with other apps and to open a file
 * in a viewer. The multi-item and open paths expose files as content URIs through the FileProvider
 * authority com.mitador.acbro.down on Android N and later, and as file URIs before that. A single
 * item goes through shareFile, which also resolves a MIME type, while several items go out
 * together as one ACTION_SEND_MULTIPLE.
 */
package com.mitador.acbro.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.mitador.acbro.bean.DownTask;
import com.polairs.browser.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareUtils {

    private static String TAG = ShareUtils.class.getName();

    public static void shareText(Context context, String content) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, content);
        shareIntent.setType("text/plain");
        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_title_url)));
    }


    public static void shareUris(Context context, ArrayList<Uri> uris) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("*/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        context.startActivity(intent);
    }

    public static void shareFiles(Context context, List<File> files) {
        // Null or empty lists do nothing; exactly one file goes through shareFile so it gets a
        // chooser and a resolved MIME type.
        if (files != null && files.size() != 0) {
            if (files.size() == 1) {
                shareFile(context, files.get(0).getAbsolutePath());
            } else {
                ArrayList<Uri> arrayList = new ArrayList();
                for (File file : files)
                    arrayList.add(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(context,"com.mitador.acbro.down",file):Uri.fromFile(file));
                shareUris(context, arrayList);
            }
        }
    }

    public static void shareTasks(Context context, List<DownTask> tasks) {
        if (tasks != null && tasks.size() != 0) {
            if (tasks.size() == 1) {
                // Same branching as shareFiles, but paths come from each task's getFilePath.
                shareFile(context, tasks.get(0).getFilePath());
            } else {
                ArrayList<Uri> arrayList = new ArrayList();
                for (DownTask task : tasks) {
                    final File file = new File(task.getFilePath());
                    arrayList.add(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(context,"com.mitador.acbro.down",file):Uri.fromFile(file));
                }
                shareUris(context, arrayList);
            }
        }
    }

    public static void shareFile(Context context, String filePath) {
        if (context == null || TextUtils.isEmpty(filePath)) {
            return;
        }
        // The URI comes from FileTypeUtil.getFileUri rather than the inline FileProvider check
        // used by the other methods.
        File file = new File(filePath);
        if (file != null && file.exists()) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            Uri uri = FileTypeUtil.getFileUri(context, file);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

            String type = null;
            if (uri != null && !TextUtils.isEmpty(uri.toString()))
                type = context.getContentResolver().getType(uri);
            if (TextUtils.isEmpty(type))
                type = FileTypeUtil.getFileType(filePath);
            intent.setDataAndType(uri, TextUtils.isEmpty(type)? "*/*":type);

            // startActivity failures, such as no app able to receive the share, are caught and
            // only logged.
            try {
                context.startActivity(Intent.createChooser(intent, file.getName()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void openFile(Context context,File file,String mimeType){
        // Android N and later need a FileProvider content URI; before N a plain file URI is used.
        viewUri(context,Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(context,"com.mitador.acbro.down",file):Uri.fromFile(file),mimeType,file.getName());
    }

    public static void viewUri(Context context,Uri uri,String mime,String title){
        final Intent intent = new Intent();
        // NEW_TASK, here and on the chooser, lets this start from a non-Activity context such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The read grant lets the chosen viewer open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(uri,TextUtils.isEmpty(mime) ? "*/*" : mime);
        context.startActivity(Intent.createChooser(intent, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void openTask(Context context,DownTask task){
        // The file opened is found by the task's file name through FileUtils.getExternalFile,
        // while the MIME type comes from the task's file path.
        openFile(context,FileUtils.getExternalFile(task.getFileName()),FileTypeUtil.getFileType(task.getFilePath()));
    }

    public static void openFile(Context context, File file) {
        openFile(context,file,FileTypeUtil.getFileType(file.getAbsolutePath()));
    }

}
