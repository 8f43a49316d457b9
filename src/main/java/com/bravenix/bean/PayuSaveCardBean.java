/*
 * Holds the result of saving a card, read by Gson from "status", "msg", "cardToken", "card_number"
 * and "card_label"; the public fields and their getters and setters read and write the same values
 * without conversion.
 */
package com.bravenix.bean;

import com.google.gson.annotations.SerializedName;

public class PayuSaveCardBean {

      /**
       * status is an int, so Gson needs a JSON number or numeric string for it and leaves 0 when
       * the key is missing.
       */
      @SerializedName("status")
      public int status;

      @SerializedName("msg")
      public String msg;

      /**
       * Only this key is camel-case; the others use snake_case and each must match the response
       * spelling exactly.
       */
      @SerializedName("cardToken")
      public String cardToken;

      @SerializedName("card_number")
      public String card_number;

      @SerializedName("card_label")
      public String card_label;

    public String getCardToken() {
        return cardToken;
    }

    public String getCard_label() {
        return card_label;
    }

    public String getCard_number() {
        return card_number;
    }

    public String getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }

    public void setCardToken(String cardToken) {
        this.cardToken = cardToken;
    }

    public void setCard_label(String card_label) {
        this.card_label = card_label;
    }

    public void setCard_number(String card_number) {
        this.card_number = card_number;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "PayuSaveCardBean{" +
                "status=" + status +
                ", msg='" + msg + '\'' +
                ", cardToken='" + cardToken + '\'' +
                ", card_number='" + card_number + '\'' +
                ", card_label='" + card_label + '\'' +
                '}';
    }
}
