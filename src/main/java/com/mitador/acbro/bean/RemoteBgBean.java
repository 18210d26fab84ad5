/*
 * It has no setters or constructor arguments: Gson fills path and name by reflection, and callers
 * only read them.
 */
package com.mitador.acbro.bean;

/**
 * 网络背景. One picture of the server's background list, read by Gson: path is the picture's URL.
 */
public class RemoteBgBean {
    private String path;
    private String name;

    public String getPath() {
        return this.path;
    }

    public String getName() {
        return this.name;
    }
}
