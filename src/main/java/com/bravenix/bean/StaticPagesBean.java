package com.bravenix.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A static page's body, HTML shown in a web view.
 */
public class StaticPagesBean {

    @Expose
    @SerializedName("content")
    private String content;

    public String getContent() {
        return content;
    }

    /**
     * StaticPageBean's toString prints this object.
     */
    @Override
    public String toString() {
        return "StaticPagesBean{" +
                "content='" + content + '\'' +
                '}';
    }
}
