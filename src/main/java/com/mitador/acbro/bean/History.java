/*
 * Plain data holder for one history row, filled by the full constructor from the table or through
 * setters when a page is recorded.
 */
package com.mitador.acbro.bean;

/**
 * 浏览历史. Rows of the HISTORY table (see dao/HistoryDao); the URL is unique.
 */
public class History {
    private Long id;
    private String title;
    /**
     * Unique, so the table holds at most one row per URL.
     */
    private String url;
    private byte[] icon;
    /**
     * Compared against local midnights by CommonUtils.getDateCategory to group history into today,
     * yesterday, the day before and older; null counts as older.
     */
    private Long visit_date;

    /**
     * Arguments follow the column order that HistoryDao.readEntity reads.
     */
    public History(Long id, String title, String url, byte[] icon, Long visit_date) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.icon = icon;
        this.visit_date = visit_date;
    }

    public History() {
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

    public Long getVisit_date() {
        return this.visit_date;
    }

    public void setVisit_date(Long visit_date) {
        this.visit_date = visit_date;
    }
}
