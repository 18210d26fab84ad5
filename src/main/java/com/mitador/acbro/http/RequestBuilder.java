/*
 * Turns a method, URL, params, headers and optional files into one OkHttp request at construction
 * time and sends it with enqueue. The constructor stores every input and calls buildRequest.
 * buildRequest picks a query string for GET, a JSON or form body for POST, PUT and DELETE, or an
 * upload body when any file input is set. enqueue then hands the built request to the OkHttpClient
 * created for it and routes the outcome to the HttpCallback.
 */
package com.mitador.acbro.http;

import android.net.Uri;
import android.text.TextUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * 表单提交
 * 1. get post put delete
 * 2. 支持key-value 类型的params 或者json 类型的params 或者文件
 * 3. 不能同时 提交Json 与 params 有json时忽略params
 * 4. 支持单文件上传(更新进度) 多文件上传 按key上传多个文件
 * 5. 支持添加 header
 */
public class RequestBuilder {
    public static final String REQUEST_GET = "GET";
    public static final String REQUEST_POST = "POST";
    public static final String REQUEST_DELETE = "DELETE";
    public static final String REQUEST_PUT = "PUT";
    /**
     * Only one file input is used: buildUpload checks file, then files, then fileMap, and ignores
     * the rest.
     */
    private Map<String,File> fileMap;
    private List<File> files;
    private File file;
    private String url;
    private String jsonBody;
    private String method;
    private Map<String,String> params;
    private String fileKey;
    private String mediaType;
    private OkHttpClient client;
    private Request.Builder requestBuilder;
    private Request request;
    private Map<String,String> headers;
    private HttpCallback callback;

    /**
     * Plain request without files; jsonBody stays null, so a body method sends params as a form.
     */
    RequestBuilder(String method, String url, Map<String, String> params, Map<String, String> headers, HttpCallback httpCallback){
        this(method,url,null,null,null,null,null,null,params,headers,httpCallback);
    }

    RequestBuilder(String method, String url, Map<String,String> params,Map<String, File> fileMap, String mediaType, Map<String, String> headers, HttpCallback httpCallback){
        this(method,url,null,null,null,null,fileMap,mediaType,params,headers,httpCallback);
    }

    /**
     * buildRequest must run last, after every field is assigned, because it reads them all.
     */
    private RequestBuilder(String method,String url,String jsonBody,File file,List<File> files,String fileKey,Map<String,File> fileMap,String mediaType,Map<String,String> params,Map<String,String> headers,HttpCallback httpCallback){
        this.method  = method;
        this.url = url;
        this.jsonBody = jsonBody;
        this.file = file;
        this.files = files;
        this.fileKey = fileKey;
        this.fileMap = fileMap;
        this.mediaType = mediaType;
        this.params = params;
        this.headers = headers;
        this.callback = httpCallback;
        buildRequest();
    }

    /**
     * 创建请求
     */
    private void buildRequest(){
        // A new client per request; nothing is shared between RequestBuilder instances.
        client = new OkHttpClient();
        requestBuilder = new Request.Builder();

        // With any file input the method argument is not consulted and buildUpload sets the body.
        // A method string outside the four constants sets no body, leaving the builder's default
        // GET.
        if (file == null && files == null && fileMap == null){
            switch (method){
                case RequestBuilder.REQUEST_GET:
                    appendQuery();
                    break;
                case RequestBuilder.REQUEST_POST:
                    requestBuilder.post(buildBody());
                    break;
                case RequestBuilder.REQUEST_PUT:
                    requestBuilder.put(buildBody());
                    break;
                case RequestBuilder.REQUEST_DELETE:
                    requestBuilder.delete(buildBody());
                    break;
            }
        }else {
            buildUpload();
        }
        // The URL is applied after the switch because appendQuery rewrites url for GET.
        requestBuilder.url(url);

        if (headers != null)
            addHeaders();

        request = requestBuilder.build();
    }

    /**
     * 有json时提交json 否则提交params表单
     */
    private RequestBody buildBody(){
        // A non-empty jsonBody wins and params are ignored. Otherwise params become a form body,
        // and null params give an empty form, so POST, PUT and DELETE still carry a body.
        if (!TextUtils.isEmpty(jsonBody))
            return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonBody);

        FormBody.Builder builder = new FormBody.Builder();
        if (params != null){
            for (String key:params.keySet()){
                builder.add(key,params.get(key));
            }
        }
        return builder.build();
    }

    /**
     * get 请求 把params拼接到url上
     */
    private void appendQuery(){
        if (params == null) return;
        url += url.contains("?") ? "&" : "?";
        for (String key:params.keySet()){
            url += key + "=" + Uri.encode(params.get(key)) +"&";
        }
        url = url.substring(0,url.length() - 1);
    }


    private void buildUpload(){
        // A single file with no params is sent as the raw body; with params it goes into a
        // multipart form under fileKey.
        if (file != null){
            if (params == null)
                buildSingleFile();
            else buildFileWithParams();
        }else if (files != null){
            buildFileList();
        }else if (fileMap != null){
            buildFileMap();
        }
    }

    private void buildSingleFile(){
        if (file == null || !file.exists()) return;
        RequestBody requestBody = RequestBody.create(MediaType.parse(mediaType), file);
        // Only the single-file paths are wrapped for upload progress; file lists and file maps
        // post without progress updates.
        requestBuilder.post(new ProgressRequestBody(requestBody, callback));
    }

    private void buildFileWithParams(){
        if (params == null || file == null) return;
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        for (String key:params.keySet()){
            builder.addFormDataPart(key,params.get(key));
        }
        builder.addFormDataPart(fileKey,file.getName(),RequestBody.create(MediaType.parse(mediaType), file));
        requestBuilder.post(new ProgressRequestBody(builder.build(),callback));
    }

    private void buildFileList(){
        if (files == null) return;
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        if (params != null){
            for (String key:params.keySet()){
                builder.addFormDataPart(key,params.get(key));
            }
        }
        for (File file1:files){
            builder.addFormDataPart(fileKey,file1.getName(),RequestBody.create(MediaType.parse(mediaType), file1));
        }
        requestBuilder.post(builder.build());
    }

    private void buildFileMap(){
        if (fileMap == null) return;
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        if (params != null){
            for (String key:params.keySet()){
                builder.addFormDataPart(key,params.get(key));
            }
        }
        for (String key:fileMap.keySet()){
            // Each map key becomes the form field name and each file keeps its own name as
            // filename; every part shares the same mediaType.
            builder.addFormDataPart(key,fileMap.get(key).getName(),RequestBody.create(MediaType.parse(mediaType), fileMap.get(key)));
        }
        requestBuilder.post(builder.build());
    }

    private void addHeaders(){
        if (headers == null) return;
        for (String key:headers.keySet()){
            requestBuilder.addHeader(key,headers.get(key));
        }
    }

    /**
     * 包装请求体 写入时回调上传进度
     */
    private static class ProgressRequestBody extends RequestBody {
        /**
         * Delegates type and length to the wrapped body and only intercepts the bytes written, so
         * the request sent is the same as the unwrapped one.
         */
        private final RequestBody body;
        private HttpCallback callback;
        private BufferedSink sink;
        ProgressRequestBody(RequestBody body,HttpCallback httpCallback) {
            this.body = body;
            this.callback = httpCallback;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // A fresh counting sink is built for each sink passed in, so a retried write goes to
            // the new sink and counts from 0.
            this.sink = Okio.buffer(wrapSink(sink));
            body.writeTo(this.sink);
            this.sink.flush();
        }

        private Sink wrapSink(BufferedSink sink){
            return new ForwardingSink(sink){
                // Upload progress is a fraction: 4096 of 8192 bytes posts 0.5. totalLength is
                // fetched on the first write and then kept.
                long bytesWritten = 0L;
                long totalLength = 0L;
                @Override
                public void write(okio.Buffer source, long byteCount) throws IOException {
                    // Bytes are forwarded before counting, so any reported amount has already been
                    // passed to the underlying sink.
                    super.write(source, byteCount);
                    if (totalLength == 0L)
                        totalLength = ProgressRequestBody.this.contentLength();
                    bytesWritten += byteCount;
                    final float progress = bytesWritten * 1f / totalLength;
                    HttpCallback.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onProgress(progress, totalLength);
                        }
                    });
                }
            };
        }
    }

    void enqueue(){
        // OkHttp runs both callbacks on its own worker thread, which is why notifySuccess can
        // parse there before posting to the main thread.
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null)
                    callback.notifyFailure(call,e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Without a callback the response is closed here so its connection is released.
                if (callback != null)
                    callback.notifySuccess(call,response);
                else response.close();
            }
        });
    }
}
