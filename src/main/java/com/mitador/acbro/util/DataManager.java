/*
 * A process-wide singleton holds three selection lists: list screens add and remove items as they
 * are ticked, and footers read a copy back to act on it, then clear. Adding ignores an object
 * already in the list. The clearing methods accept any context but keep only its application
 * context. They post their work to the main looper and return before anything is cleared;
 * clearAllDataAsync combines the other two with removal of cookies and web storage.
 */
package com.mitador.acbro.util;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;

import com.mitador.acbro.bean.Bookmark;
import com.mitador.acbro.bean.DownTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The selection shared between list screens and their footers (bookmarks, download tasks, files),
 * and the clearing of browsing data chosen in settings. The getters hand back copies, so callers
 * may clear the selection while they still use the list.
 */
public class DataManager {
    /**
     * Created lazily on the first getInstance; the lists live as long as the process, so a screen
     * clears its selection when it is done.
     */
    private static DataManager instance;

    private final List<Bookmark> bookmarks = new ArrayList<>();
    private final List<DownTask> downTasks = new ArrayList<>();
    private final List<File> files = new ArrayList<>();

    public static DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    public void addBookmark(Bookmark bookmark) {
        // contains uses equals, which Bookmark does not override, so only the same object counts
        // as a duplicate; two Bookmark objects for one row are both added.
        if (!bookmarks.contains(bookmark)) {
            bookmarks.add(bookmark);
        }
    }

    public void removeBookmark(Bookmark bookmark) {
        // Also matches by identity; removing an object that is not in the list changes nothing.
        bookmarks.remove(bookmark);
    }

    public List<Bookmark> getBookmarks() {
        // A shallow copy: the Bookmark objects themselves are shared, so edits to them show in
        // both lists.
        return new ArrayList<>(bookmarks);
    }

    public void clearBookmarks() {
        bookmarks.clear();
    }

    public void addDownTask(DownTask task) {
        if (!downTasks.contains(task)) {
            downTasks.add(task);
        }
    }

    public void removeDownTask(DownTask task) {
        downTasks.remove(task);
    }

    public List<DownTask> getDownTasks() {
        return new ArrayList<>(downTasks);
    }

    public void clearDownTasks() {
        downTasks.clear();
    }

    public void addFile(File file) {
        // File.equals compares paths, so a second File object for a path already selected is not
        // added.
        if (!files.contains(file)) {
            files.add(file);
        }
    }

    public void removeFile(File file) {
        files.remove(file);
    }

    public List<File> getFiles() {
        return new ArrayList<>(files);
    }

    public void clearFiles() {
        files.clear();
    }

    /**
     * Clears the form data WebView keeps for autofill. Runs on the main thread after the caller
     * returns.
     */
    public void clearFormDataAsync(Context context) {
        // The application context keeps the posted task from holding an activity after it closes.
        final Context appContext = context.getApplicationContext();
        // Posted to the main looper because WebView classes expect the UI thread; posting also
        // defers the work when the caller is already on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> WebViewDatabase.getInstance(appContext).clearFormData());
    }

    /**
     * Clears the WebView cache (memory and disk), then deletes the rest of the app's cache folder
     * on a worker thread.
     */
    public void clearCacheAsync(Context context) {
        final Context appContext = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(() -> {
            // A throwaway WebView is built only to reach clearCache, which clears the cache shared
            // by all of the app's WebViews, and is destroyed straight after.
            WebView webView = new WebView(appContext);
            webView.clearCache(true);
            webView.destroy();
            // Deleting files runs on a worker thread so the main thread is not blocked; it starts
            // only after clearCache has run, and it also removes the image copies made by
            // CommonUtils.getPathFromUri.
            new Thread(() -> deleteChildren(appContext.getCacheDir())).start();
        });
    }

    /**
     * Clears form data, the cache, every cookie and all web storage (local storage, databases).
     */
    public void clearAllDataAsync(Context context) {
        final Context appContext = context.getApplicationContext();
        // Both helpers post first, so on the main queue form data and cache are cleared before the
        // cookie and storage step below.
        clearFormDataAsync(appContext);
        clearCacheAsync(appContext);
        new Handler(Looper.getMainLooper()).post(() -> {
            CookieManager cookieManager = CookieManager.getInstance();
            // removeAllCookies and flush exist from API 21; older releases need CookieSyncManager
            // created before sync is called.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The null callback means completion is not awaited.
                cookieManager.removeAllCookies(null);
                cookieManager.flush();
            } else {
                CookieSyncManager.createInstance(appContext);
                cookieManager.removeAllCookie();
                CookieSyncManager.getInstance().sync();
            }
            WebStorage.getInstance().deleteAllData();
        });
    }

    private static void deleteChildren(File dir) {
        // listFiles returns null for a missing or unreadable folder, and dir itself may be null;
        // both cases stop here.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            // Children are emptied first because File.delete fails on a non-empty folder; the
            // folder passed in at the top is kept.
            if (child.isDirectory()) {
                deleteChildren(child);
            }
            child.delete();
        }
    }
}
