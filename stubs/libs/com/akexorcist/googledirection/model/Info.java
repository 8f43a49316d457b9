/*
 * Stand-in for GoogleDirectionLibrary (com.akexorcist:googledirectionlibrary), which can't be had
 * here: a distance or duration as display text.
 */
package com.akexorcist.googledirection.model;

import com.google.gson.annotations.SerializedName;

public class Info {
    @SerializedName("text")
    private String text;

    public String getText() {
        return text;
    }
}
