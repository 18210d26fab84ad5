/*
 * Describes one search engine: a nullable Long id, a name, a URL, three icon sources stored as
 * strings, and a custom flag. It implements Parcelable so it can be put in Intents and Bundles,
 * and SearchEngineBean uses its CREATOR to rebuild whole lists. writeToParcel and the Parcel
 * constructor must keep the same field order, because Parcel reads are positional.
 */
package com.mitador.acbro.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 搜索引擎URL
 */

public class EngineBean implements Parcelable {
    /**
     * 主键id
     */
    private Long id;
    /**
     * 引擎名称
     */
    private String engineName;
    /**
     * 引擎地址
     * 例如：https://www.google.com/search?q=%s
     */
    private String engineUrl;
    /**
     * 本地Icon
     */
    private String engineIconResId;
    /**
     * 文本Icon
     */
    private String engineTextIcon;
    /**
     * 网络图片Icon
     */
    private String engineIconUrl;
    /**
     * 是否是自定义
     */
    private boolean isCustomEngine;

    /**
     * Arguments follow the field order; a null id is allowed because the field is a boxed Long.
     */
    public EngineBean(Long id, String engineName, String engineUrl, String engineIconResId, String engineTextIcon, String engineIconUrl, boolean isCustomEngine) {
        this.id = id;
        this.engineName = engineName;
        this.engineUrl = engineUrl;
        this.engineIconResId = engineIconResId;
        this.engineTextIcon = engineTextIcon;
        this.engineIconUrl = engineIconUrl;
        this.isCustomEngine = isCustomEngine;
    }

    public EngineBean(){}

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEngineName() {
        return this.engineName;
    }

    public void setEngineName(String engineName) {
        this.engineName = engineName;
    }

    public String getEngineUrl() {
        return this.engineUrl;
    }

    public void setEngineUrl(String engineUrl) {
        this.engineUrl = engineUrl;
    }

    public String getEngineIconResId() {
        return this.engineIconResId;
    }

    public void setEngineIconResId(String engineIconResId) {
        this.engineIconResId = engineIconResId;
    }

    public String getEngineTextIcon() {
        return this.engineTextIcon;
    }

    public void setEngineTextIcon(String engineTextIcon) {
        this.engineTextIcon = engineTextIcon;
    }

    public String getEngineIconUrl() {
        return this.engineIconUrl;
    }

    public void setEngineIconUrl(String engineIconUrl) {
        this.engineIconUrl = engineIconUrl;
    }

    public boolean getIsCustomEngine() {
        return this.isCustomEngine;
    }

    public void setIsCustomEngine(boolean isCustomEngine) {
        this.isCustomEngine = isCustomEngine;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used for id because it records a type tag and can carry null, which
        // writeLong cannot.
        dest.writeValue(this.id);
        dest.writeString(this.engineName);
        dest.writeString(this.engineUrl);
        dest.writeString(this.engineIconResId);
        dest.writeString(this.engineTextIcon);
        dest.writeString(this.engineIconUrl);
        // The flag is written as one byte, 1 or 0, and read back with any non-zero byte meaning
        // true.
        dest.writeByte(this.isCustomEngine ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the seven values in exactly the order writeToParcel wrote them. Reordering two
     * writeString calls without the matching reads would, for example, put the URL into
     * engineName.
     */
    protected EngineBean(Parcel in) {
        // Long's class loader is passed so readValue can rebuild the boxed value, or null.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.engineName = in.readString();
        this.engineUrl = in.readString();
        this.engineIconResId = in.readString();
        this.engineTextIcon = in.readString();
        this.engineIconUrl = in.readString();
        this.isCustomEngine = in.readByte() != 0;
    }

    /**
     * Used by Parcel to rebuild instances; newArray only allocates an empty array of the given
     * size.
     */
    public static final Creator<EngineBean> CREATOR = new Creator<EngineBean>() {
        @Override
        public EngineBean createFromParcel(Parcel source) {
            return new EngineBean(source);
        }

        @Override
        public EngineBean[] newArray(int size) {
            return new EngineBean[size];
        }
    };
}
