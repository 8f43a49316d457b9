package com.bravenix.bean;

import com.google.gson.annotations.SerializedName;

/**
 * It contains the user cards details which is received from server
 */

public class UserCards {
    /**
     * Has no accessors, so the value is only reachable by reflection such as Gson.
     */
    @SerializedName("user_cards")
    private String userCards;
}
