/*
 * Response bean that adds one staticpages object, bound to the JSON key staticpages, on top of
 * whatever ResponseBean supplies.
 */
package com.bravenix.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StaticPageBean extends ResponseBean {

    @Expose
    @SerializedName("staticpages")
    private StaticPagesBean staticpages;

    public StaticPagesBean getStaticpages() {
        return staticpages;
    }

    public void setStaticpages(StaticPagesBean staticpages) {
        this.staticpages = staticpages;
    }

    /**
     * Prints only staticpages; inherited fields are not included.
     */
    @Override
    public String toString() {
        return "StaticPageBean{" +
                "staticpages=" + staticpages +
                '}';
    }
}
