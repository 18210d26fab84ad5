/*
 * Locates and lists files. It builds paths in the app's external directory or internal files
 * directory, lists a directory with folders first, and queries MediaStore by extension or media
 * type. It also maps a file name to a numeric category, reads JSON assets into beans and deletes
 * files. getExternalFile depends on getAppDirectory, which checks isExternalStorageMounted. The
 * media getters all go through queryFiles, and the two asset loaders share readAssetText.
 */
package com.mitador.acbro.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.mitador.acbro.bean.DefaultHomeSiteBean;
import com.mitador.acbro.bean.DownTask;
import com.mitador.acbro.bean.SearchEngineBean;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

    private static String TAG = "FileUtils";

    /**
     * These dotted suffixes take the form findFilesByExtension expects, where each one is matched
     * against the end of a stored path.
     */
    public final static String[] DOCUMENT_EXTENSIONS = {".doc", ".docx", ".ppt", ".pptx", ".xls", ".xlsx", ".pdf"};
    public final static String[] APK_EXTENSIONS = {".apk"};

    /**
     * Returns a File in the app directory without creating the file itself. mkdir makes only the
     * last directory level, so a missing parent leaves the directory absent; that failure and any
     * exception are ignored.
     */
    public static File getExternalFile(String fileName) {
        File file = new File(getAppDirectory());
        if (!file.exists()) {
            try {
                file.mkdir();
            } catch (Exception e) {
            }
        }
        return new File(file, fileName);
    }

    /**
     * Same as getExternalFile, but inside the Context's internal files directory.
     */
    public static File getInternalFile(Context activity, String fileName) {
        File file = activity.getFilesDir();
        if (!file.exists()) {
            try {
                file.mkdir();
            } catch (Exception e) {
            }
        }
        return new File(file, fileName);
    }

    public static String getAppDirectory() {
        //返回应用程序的工作目录
        if (isExternalStorageMounted()) {
            return (Environment.getExternalStorageDirectory().getAbsolutePath() + "/acbro");
        } else {
            // When external storage is not mounted, the download cache directory is used without
            // an acbro subfolder.
            return Environment.getDownloadCacheDirectory().getAbsolutePath();
        }
    }

    private static boolean isExternalStorageMounted() {
        //获取外部存储的存储状态
        String status = Environment.getExternalStorageState();

        // Only the exact MEDIA_MOUNTED state counts, so a read-only mount is treated as unmounted.
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断文件类型
     *
     * @param fileName
     */
    public static int getFileCategory(String fileName) {
        int type = -1;

        // Works in two steps: the suffix from the last dot picks a per-extension type, and that
        // type picks the category; no dot returns 6 at once. Matching is case-sensitive, so
        // "report.final.PDF" yields ".PDF", keeps type -1 and falls to category 6. Type 6 (.pdf)
        // becomes category 5, not 6.
        int suffixPoint = fileName.lastIndexOf(".");
        if (suffixPoint == -1) {
            return 6;    //未知文件类型
        }

        String fileSuffix = fileName.substring(suffixPoint);

        switch (fileSuffix) {
            case ".doc":
                type = 0;
                break;
            case ".docx":
                type = 1;
                break;
            case ".ppt":
                type = 2;
                break;
            case ".pptx":
                type = 3;
                break;
            case ".xls":
                type = 4;
                break;
            case ".xlsx":
                type = 5;
                break;
            case ".pdf":
                type = 6;
                break;
            case ".mp3":
                type = 8;
                break;
            case ".mp4":
                type = 9;
                break;
            case ".rm":
                type = 10;
                break;
            case ".avi":
                type = 11;
                break;
            case ".jpeg":
                type = 12;
                break;
            case ".jpg":
                type = 13;
                break;
            case ".png":
                type = 14;
                break;
            case ".bmp":
                type = 15;
                break;
            case ".webp":
                type = 16;
                break;
            case ".gif":
                type = 17;
                break;
            case ".apk":
                type = 7;
                break;
        }

        // From the types: category 5 for the Office and PDF suffixes, 4 for .apk, 1 for .mp3, 2
        // for .mp4, .rm and .avi, 3 for the image suffixes, and 6 for anything else.
        int category = -1;
        switch (type) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                category = 5;
                break;
            case 7:
                category = 4;
                break;
            case 8:
                category = 1;
                break;
            case 9:
            case 10:
            case 11:
                category = 2;
                break;
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
                category = 3;
                break;
            default:
                category = 6;
        }
        return category;
    }

    /**
     * 列出指定目录下的所有文件，并根据文件夹在前，文件在后排列
     *
     * @param path 文件夹路径
     */
    public static List<File> listFilesSorted(String path) {
        File dir;
        // An empty or null path means the external storage root, or null when storage is not
        // mounted; callers must handle that null separately from the empty list.
        if (TextUtils.isEmpty(path)) {
            if (isExternalStorageMounted()) {
                dir = Environment.getExternalStorageDirectory();
            } else {
                return null; //SD卡不存在
            }
        } else {
            dir = new File(path);
        }

        List<File> listFiles = new ArrayList<>();
        File[] files = dir.listFiles();
        // A path that is missing, not a directory or not readable gives no array and an empty list.
        if (files == null) return listFiles;
        // Two passes over the same array put directories first and then regular files, each in the
        // order listFiles returned, which is not sorted by name. Entries that are neither are left
        // out.
        for (File file : files) {
            if (file.isDirectory()) {
                listFiles.add(file);
            }
        }

        for (File file : files) {
            if (file.isFile()) {
                listFiles.add(file);
            }
        }

        return listFiles;
    }

    /**
     * 根据扩展名查找
     *
     * @param extensions 比如.jpg,.gif等
     */
    public static List<File> findFilesByExtension(Context context, String[] extensions) {
        List<File> pathList = new ArrayList<>();
        Uri fileUri = MediaStore.Files.getContentUri("external");
        String[] projection = new String[]{MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.TITLE};
        String sortOrder = MediaStore.Files.FileColumns.DATE_MODIFIED;
        String selection = "";
        String[] selectionArgs = new String[extensions.length];
        // Builds one LIKE term per extension, joined by OR, with a leading % so that only the end
        // of the path must match. For example, {".pdf", ".doc"} gives two DATA LIKE ? terms with
        // the args "%.pdf" and "%.doc".
        for (int i = 0; i < extensions.length; i++) {
            if (i != 0) {
                selection = selection + " OR ";
            }
            selection = selection + MediaStore.Files.FileColumns.DATA + " LIKE ?";
            selectionArgs[i] = "%" + extensions[i];
        }
        Cursor cursor = context.getContentResolver().query(fileUri, projection, selection, selectionArgs, sortOrder);
        // Unlike queryFiles, a missing cursor yields null here rather than an empty list.
        if (cursor == null) {
            return null;
        }

        // Rows come sorted by modification date in ascending order, so walking back from the last
        // row puts the most recently modified files first.
        if (cursor.moveToLast()) {
            do {
                String path = cursor.getString(0);
                pathList.add(new File(path));
            } while (cursor.moveToPrevious());
        }
        cursor.close();
        return pathList;
    }

    public static List<File> getAudioFiles(Context context) {
        List<File> fileList = new ArrayList<>();
        String[] projection = {MediaStore.Audio.Media.DATA};

        // External-volume results come before internal-volume ones; the three media getters differ
        // only in the table they query.
        fileList.addAll(queryFiles(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection));
        fileList.addAll(queryFiles(context, MediaStore.Audio.Media.INTERNAL_CONTENT_URI, projection));

        return fileList;
    }

    public static List<File> getVideoFiles(Context context) {
        List<File> fileList = new ArrayList<>();
        String[] projection = {MediaStore.Video.Media.DATA};

        fileList.addAll(queryFiles(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection));
        fileList.addAll(queryFiles(context, MediaStore.Video.Media.INTERNAL_CONTENT_URI, projection));

        return fileList;
    }

    public static List<File> getImageFiles(Context context) {
        List<File> fileList = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media.DATA};

        fileList.addAll(queryFiles(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection));
        fileList.addAll(queryFiles(context, MediaStore.Images.Media.INTERNAL_CONTENT_URI, projection));

        return fileList;
    }

    /**
     * The first projection column is read as a path for every row. The result is empty when the
     * query yields no cursor.
     */
    public static List<File> queryFiles(Context context, Uri fileUri, String[] projection) {
        List<File> pathList = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(fileUri, projection, null, null, null);
        if (cursor == null) {
            return pathList;
        }
        if (cursor.moveToFirst()) {
            do {
                String path = cursor.getString(0);
                pathList.add(new File(path));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return pathList;
    }

    /**
     * 读取本地搜索引擎列表文件
     */
    public static SearchEngineBean loadSearchEngine(Context activity){
        // An empty or blank asset, including a failed read that left nothing, returns the default
        // bean. A parse exception is swallowed and also keeps that default.
        String jsonStr = readAssetText(activity,"search_engine");
        SearchEngineBean searchEngineBean = new SearchEngineBean();
        if (TextUtils.isEmpty(jsonStr.trim()))return searchEngineBean;
        try {
            Gson gson = new Gson();
            searchEngineBean = gson.fromJson(jsonStr.trim(), SearchEngineBean.class);
        } catch (Exception e) {
        }
        return searchEngineBean;
    }

    /**
     * 读取本地默认首页
     */
    public static DefaultHomeSiteBean loadDefaultHomeSite(Context activity){
        // Same loading rules as loadSearchEngine, applied to the home_site asset.
        String jsonStr = readAssetText(activity,"home_site");
        DefaultHomeSiteBean defaultHomeSiteBean = new DefaultHomeSiteBean();
        if (TextUtils.isEmpty(jsonStr.trim())) return defaultHomeSiteBean;
        try {
            Gson gson = new Gson();
            defaultHomeSiteBean = gson.fromJson(jsonStr.trim(), DefaultHomeSiteBean.class);
        } catch (Exception e) {
        }
        return defaultHomeSiteBean;
    }

    /**
     * 获取Assets目录下的文件内容
     */
    private static String readAssetText(Context activity,String fileName){
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        AssetManager assetManager = activity.getAssets();
        try {
            reader = new BufferedReader(new InputStreamReader(assetManager.open(fileName)));
            String line = "";
            // readLine strips line terminators and lines are appended with no separator, so a
            // multi-line file comes back as a single line.
            while((line = reader.readLine()) != null){
                sb.append(line);
            }
            reader.close();

        } catch (IOException e) {
            // The exception is only printed; the caller gets whatever was read before it, possibly
            // an empty string.
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Only the files on disk are deleted; the tasks themselves are untouched and delete results
     * are ignored. A task not finished yet has no path, so its file is found by name.
     */
    public static void deleteTasks(List<DownTask> downTaskList) {
        for (DownTask task : downTaskList) {
            String filePath = task.getFilePath();
            // Resolving by name through getExternalFile may create the app directory as a side
            // effect.
            File file = filePath == null ? getExternalFile(task.getFileName()) : new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Delete failures are ignored, and the list itself is not changed.
     */
    public static void deleteFiles(List<File> fileList) {
        for (File file : fileList) {
            if (file.exists()) {
                file.delete();
            }
        }
    }
}
