/*
 * Plain data holder for one download, built from a table row by the full constructor or through
 * setters as a task is created and updated. The numeric fields mix boxed and primitive types: the
 * boxed ones can be null, while status and fileType read 0 on a fresh instance. Because fileName
 * is unique in the table, two tasks can never share a file name.
 */
package com.mitador.acbro.bean;

/**
 * 下载任务. Rows of the DOWN_TASK table (see dao/DownTaskDao); the file name is unique.
 * status: 1 paused, 2 done, 3 new or running. fileType: the category from
 * util.FileUtils.getFileCategory. fileSize is -1 when the length is unknown.
 */
public class DownTask {
    private Long id;
    private String url;
    /**
     * fileType is derived from this name by FileUtils.getFileCategory, so renaming changes the
     * icon category.
     */
    private String fileName;
    /**
     * Boxed; -1 stands for an unknown length, so work that divides progress by fileSize must check
     * for it first, and CommonUtils.formatFileSize(-1) would print "-1B".
     */
    private Long fileSize;
    private Long progress;
    private String filePath;
    /**
     * Primitive, so a DownTask from the no-arg constructor starts at 0, which is none of 1, 2 or 3
     * until it is set.
     */
    private int status;
    /**
     * Passed to CommonUtils.getFileTypeIcon, which maps 1 to 6 to drawables and works out any
     * other value from the file name.
     */
    private int fileType;
    /**
     * Boxed and possibly null; CommonUtils.formatDateTime takes a primitive long, so callers check
     * for null before passing it.
     */
    private Long time;
    private String mimeType;

    /**
     * Arguments follow the column order that DownTaskDao.readEntity reads.
     */
    public DownTask(Long id, String url, String fileName, Long fileSize, Long progress, String filePath, int status, int fileType, Long time, String mimeType) {
        this.id = id;
        this.url = url;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.progress = progress;
        this.filePath = filePath;
        this.status = status;
        this.fileType = fileType;
        this.time = time;
        this.mimeType = mimeType;
    }

    public DownTask() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Long getFileSize() {
        return this.fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public Long getProgress() {
        return this.progress;
    }

    public void setProgress(Long progress) {
        this.progress = progress;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getFileType() {
        return this.fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public Long getTime() {
        return this.time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getMimeType() {
        return this.mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
}
