/*
 * It has no setters: Gson fills code, msg and data by reflection, taking T from the type the
 * caller asks it to parse.
 */
package com.mitador.acbro.http;

/**
 * Envelope of the app server's JSON answers, read by Gson: {"code":200,"msg":"ok","data":...}.
 */
public class HttpResult<T> {
    private int code;
    private String msg;
    private T data;

    public T getData() {
        return this.data;
    }

    /**
     * Code 200 means the server handled the request.
     */
    public boolean isOk() {
        return this.code == 200;
    }
}
