/*
 * Plain data holder for one custom background picture, built from a table row by the full
 * constructor or field by field through the setters. Because uri is unique in the table, one
 * picture is stored at most once, whatever its type.
 */
package com.mitador.acbro.bean;

/**
 * 自定义背景. Rows of the CUSTOM_BG table (see dao/CustomBgDao); the URI is unique.
 * type: 1 remote picture, 2 local picture URI. size is in bytes.
 */
public class CustomBg {
    /**
     * Boxed, so it is null on an instance from the no-arg constructor before it is stored.
     */
    private Long id;
    private String uri;
    private int type;
    private int index;
    /**
     * Long rather than int, so byte counts above about 2 GB do not overflow;
     * CommonUtils.formatFileSize takes the same long.
     */
    private long size;
    private String name;

    /**
     * Arguments follow the column order that CustomBgDao.readEntity reads.
     */
    public CustomBg(Long id, String uri, int type, int index, long size, String name) {
        this.id = id;
        this.uri = uri;
        this.type = type;
        this.index = index;
        this.size = size;
        this.name = name;
    }

    public CustomBg() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUri() {
        return this.uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public long getSize() {
        return this.size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
