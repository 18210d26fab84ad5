/*
 * Holds the list of Bookmark entries for the default home sites, read and replaced through a
 * getter and setter.
 */
package com.mitador.acbro.bean;

import java.util.List;

public class DefaultHomeSiteBean {
    private List<Bookmark> homeSiteList;

    public List<Bookmark> getHomeSiteList() {
        return homeSiteList;
    }

    public void setHomeSiteList(List<Bookmark> homeSiteList) {
        this.homeSiteList = homeSiteList;
    }
}
