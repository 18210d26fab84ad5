/*
 * Static entry points that wrap RequestBuilder. Each overload fills its missing arguments with
 * null and ends in the longest get or post form, which builds the request and enqueues it
 * asynchronously, so results arrive only through the passed HttpCallback.
 */
package com.mitador.acbro.http;

import java.io.File;
import java.util.Map;

public class HttpUtils {

    /**
     * get请求
     */
    public static void get(String url, HttpCallback httpCallback) {
        get(url,null,null,httpCallback);
    }

    public static void get(String url, Map<String, String> params, HttpCallback httpCallback) {
        get(url,params,null,httpCallback);
    }

    /**
     * get 请求
     */
    public static void get(String url, Map<String, String> params, Map<String, String> headers, HttpCallback httpCallback) {
        RequestBuilder build = new RequestBuilder(RequestBuilder.REQUEST_GET,url,params,headers,httpCallback);
        build.enqueue();
    }

    /**
     * 文件提交
     */
    public static void post(String url, Map<String,File> map,String mediaType, HttpCallback httpCallback) {
        post(url,map,mediaType,null,httpCallback);
    }

    /**
     * @param params 上传同时数据
     */
    public static void post(String url, Map<String,File> map,String mediaType,Map<String,String> params, HttpCallback httpCallback) {
        post(url,map,mediaType,params,null,httpCallback);
    }


    /**
     * @param params 上传同时携带的参数 如果不携带为null
     * @param headers 添加头部 如果没有头部为null
     * @param httpCallback 文件上传时回调
     */
    public static void post(String url, Map<String,File> map,String mediaType,Map<String,String> params,Map<String,String> headers, HttpCallback httpCallback) {
        // A non-null file map makes RequestBuilder build a multipart POST, with every file sent
        // under the given mediaType and params added as plain form fields.
        RequestBuilder build = new RequestBuilder(RequestBuilder.REQUEST_POST,url,params,map,mediaType,headers,httpCallback);
        build.enqueue();
    }

    public static void download(String url, HttpCallback.FileCallback httpCallback) {
        download(url,null,httpCallback);
    }

    /**
     * A download is a plain GET; FileCallback's parseResponse is what writes the body to disk, so
     * nothing download-specific happens here.
     */
    public static void download(String url, Map<String, String> params, HttpCallback.FileCallback httpCallback) {
        get(url,params,null,httpCallback);
    }
}
