/*
 * Plain data holder for one bookmark entry, filled either by the full constructor from a table row
 * or by the no-arg constructor plus setters, as Gson and CommonUtils.createDefaultBookmark do.
 * Entries form a tree through pid: a folder's children are the rows whose pid equals its id. The
 * class adds no behaviour, so every rule about type values lives in the code that reads it.
 */
package com.mitador.acbro.bean;

/**
 * 书签. Rows of the BOOKMARK table (see dao/BookmarkDao); also read by Gson from the home_site
 * asset (title, url, iconUrl, type, pid). type: 1 folder, 2 bookmark, 3 home-page shortcut,
 * 4 the "More" cell, which is never stored. pid is the id of the parent folder, 0 at the root.
 */
public class Bookmark {
    /**
     * Boxed, so it is null on a bookmark built with the no-arg constructor before it is stored.
     */
    private Long id;
    private String title;
    private String url;
    private byte[] icon;
    /**
     * Epoch milliseconds, as createDefaultBookmark stores System.currentTimeMillis().
     */
    private Long bookmark_date;
    /**
     * May be null; CommonUtils.getDateCategory puts a null date in category 3.
     */
    private Long visit_date;
    private String iconUrl;
    /**
     * Primitive, so it is 0 on an instance from the no-arg constructor until set, and 0 is none of
     * the listed types.
     */
    private int type;
    /**
     * Primitive long, so an entry whose pid was never set has 0 and sits at the root.
     */
    private long pid;

    /**
     * Arguments follow the column order that BookmarkDao.readEntity reads.
     */
    public Bookmark(Long id, String title, String url, byte[] icon, Long bookmark_date, Long visit_date, String iconUrl, int type, long pid) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.icon = icon;
        this.bookmark_date = bookmark_date;
        this.visit_date = visit_date;
        this.iconUrl = iconUrl;
        this.type = type;
        this.pid = pid;
    }

    public Bookmark() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public byte[] getIcon() {
        return this.icon;
    }

    public void setIcon(byte[] icon) {
        this.icon = icon;
    }

    public Long getBookmark_date() {
        return this.bookmark_date;
    }

    public void setBookmark_date(Long bookmark_date) {
        this.bookmark_date = bookmark_date;
    }

    public Long getVisit_date() {
        return this.visit_date;
    }

    public void setVisit_date(Long visit_date) {
        this.visit_date = visit_date;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getPid() {
        return this.pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }
}
