/*
 * Parcelable wrapper around a list of EngineBean, so a whole engine list can be passed in one
 * Parcel.
 */
package com.mitador.acbro.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 搜索引擎列表
 */

public class SearchEngineBean implements Parcelable {
    /**
     * 搜索引擎列表
     */
    private List<EngineBean> engineList;

    public List<EngineBean> getEngineList() {
        return this.engineList;
    }

    public void setEngineList(List<EngineBean> engineList) {
        this.engineList = engineList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes the count and then each engine through its own writeToParcel; a
        // null list is written as a count of -1.
        dest.writeTypedList(this.engineList);
    }

    public SearchEngineBean() {
    }

    protected SearchEngineBean(Parcel in) {
        // createTypedArrayList rebuilds each element through EngineBean.CREATOR and returns null
        // when the count is -1, so a null list survives the round trip.
        this.engineList = in.createTypedArrayList(EngineBean.CREATOR);
    }

    public static final Creator<SearchEngineBean> CREATOR = new Creator<SearchEngineBean>() {
        @Override
        public SearchEngineBean createFromParcel(Parcel source) {
            return new SearchEngineBean(source);
        }

        @Override
        public SearchEngineBean[] newArray(int size) {
            return new SearchEngineBean[size];
        }
    };
}
