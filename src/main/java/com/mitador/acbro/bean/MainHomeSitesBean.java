/*
 * Parcelable holder for one home-page site entry: an icon URL, a display name and a target URL,
 * all public fields.
 */
package com.mitador.acbro.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 主页site bean
 */

public class MainHomeSitesBean implements Parcelable{
    public String mIconUrl;
    public String mSiteName;
    public String mUrl;

    public MainHomeSitesBean() {
    }

    /**
     * Reads the three strings in the order writeToParcel writes them: icon URL, then name, then
     * URL. A field written as null comes back as null.
     */
    protected MainHomeSitesBean(Parcel in) {
        this.mIconUrl = in.readString();
        this.mSiteName = in.readString();
        this.mUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mIconUrl);
        dest.writeString(this.mSiteName);
        dest.writeString(this.mUrl);
    }

    public static final Creator<MainHomeSitesBean> CREATOR = new Creator<MainHomeSitesBean>() {
        @Override
        public MainHomeSitesBean createFromParcel(Parcel source) {
            return new MainHomeSitesBean(source);
        }

        @Override
        public MainHomeSitesBean[] newArray(int size) {
            return new MainHomeSitesBean[size];
        }
    };
}
