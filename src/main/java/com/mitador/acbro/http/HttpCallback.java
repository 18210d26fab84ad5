/*
 * Adapts OkHttp's background callbacks into results delivered on the Android main thread. The
 * network layer calls notifySuccess or notifyFailure from its worker thread; notifySuccess runs
 * parseResponse there and then posts onSuccess. Failures and progress updates are posted through
 * the one static mainHandler shared by every instance. Subclasses only choose how a body becomes a
 * result: StringCallback reads it as text, while FileCallback streams it to disk and reports
 * download progress.
 */
package com.mitador.acbro.http;

import android.os.Handler;
import android.os.Looper;

import okhttp3.Call;
import okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class HttpCallback<T> {

    /**
     * Bound to the main looper, so every Runnable posted here, whether from a callback or from
     * RequestBuilder's upload progress, runs on the UI thread.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Callable from any thread; onFailure itself always runs on the main thread.
     */
    public void notifyFailure(final Call call, final Exception e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onFailure(call, e);
            }
        });
    }

    public void notifySuccess(Call call, Response response) {
        // An error status (404, 500 ...) is a failure: its body is neither parsed nor delivered.
        if (!response.isSuccessful()) {
            response.close();
            notifyFailure(call, new IOException("HTTP " + response.code()));
            return;
        }
        // Parsing happens here before posting, so blocking reads and file writes stay off the main
        // thread. Only the parsed result is posted; a parse that throws is posted as a failure.
        final T result;
        try {
            result = parseResponse(call, response);
        } catch (RuntimeException e) {
            notifyFailure(call, e);
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onSuccess(result);
            }
        });
    }

    /**
     * Runs on the thread that called notifySuccess. To report failure it must throw a
     * RuntimeException, which notifySuccess turns into onFailure.
     */
    public abstract T parseResponse(Call call, Response response);


    /**
     * No-op by default. FileCallback passes a percentage from 0 to 100, while RequestBuilder's
     * upload wrapper passes a fraction from 0 to 1; both pass the total byte count.
     */
    public void onProgress(float progress, long total) { }

    public abstract void onFailure(Call call, Exception e);

    public abstract void onSuccess(T t);


    /**
     * onSuccess receives the body as a String.
     */
    public static abstract class StringCallback extends HttpCallback<String>{

        @Override
        public String parseResponse(Call call, Response response) {
            return readString(call,response);
        }

        public String readString(Call call, Response response)  {
            try {
                // On IOException onFailure runs instead of onSuccess.
                return response.body().string();
            } catch (IOException e) {
                throw new RuntimeException("failure", e);
            }
        }
    }

    /**
     * Writes the body to destDir/fileName, replacing any existing file. onSuccess gets that File;
     * if any step threw, onFailure runs instead.
     */
    public static abstract class FileCallback extends HttpCallback<File>{

        private final String destDir;
        private final String fileName;

        @Override
        public File parseResponse(Call call, Response response) {
            return writeToFile(call, response);
        }

        public FileCallback(String destDir, String fileName) {
            this.destDir = destDir;
            this.fileName = fileName;
        }

        public File writeToFile(Call call, Response response) {
            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;
            // Copying uses reads of up to 8192 bytes and posts one progress update per read; for a
            // 20000-byte body, a full first read reports 8192 * 100 / 20000 = 40.96.
            int chunk = 8192;
            byte[] bytes = new byte[chunk];
            long downLoaded = 0;
            try {
                inputStream = response.body().byteStream();
                long total = response.body().contentLength();
                File dir = new File(destDir);
                if (!dir.exists())
                    dir.mkdirs();
                File file = new File(dir, fileName);
                fileOutputStream = new FileOutputStream(file);
                int len = 0;
                while ((len = inputStream.read(bytes)) != -1) {
                    downLoaded += len;
                    fileOutputStream.write(bytes, 0, len);
                    // Copied to a final local because the posted Runnable runs later and must
                    // report the count as of this read.
                    final long finalDownLoaded = downLoaded;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onProgress(finalDownLoaded * 100f / total, total);
                        }
                    });
                }
                fileOutputStream.flush();
                return file;

            } catch (Exception e) {
                e.printStackTrace();
                // Any failure is rethrown unchecked, and notifySuccess catches it and delivers it
                // through onFailure.
                throw new RuntimeException(e);
            } finally {
                try {
                    // Runs whether the copy finished or threw; close errors are swallowed so they
                    // cannot replace the result or the original exception.
                    response.body().close();
                    if (inputStream != null)
                        inputStream.close();
                } catch (IOException e) {
                }
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }
}
