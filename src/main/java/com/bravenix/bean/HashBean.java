/*
 * Carries nine hash strings from a JSON response, one for each payment or saved-card operation:
 * payment, merchant codes, value-added services, payment details, verification, and getting,
 * saving, editing and deleting user cards. Gson fills each field by its annotated key. The class
 * only stores and returns the values and never computes or checks them. A key missing from the
 * response leaves its field null, which a caller cannot tell apart from an empty response.
 */
package com.bravenix.bean;

import com.google.gson.annotations.SerializedName;

public class HashBean {

    /**
     * Each key maps to one field. A renamed or misspelled key in the JSON leaves that field null
     * without raising any error.
     */
    @SerializedName("payment_hash")
    private String paymentHash;

    @SerializedName("get_merchant_ibibo_codes_hash")
    private String merchantIbiboCodesHash;

    @SerializedName("vas_for_mobile_sdk_hash")
    private String vasForMobileSdkHash;

    @SerializedName("payment_related_details_for_mobile_sdk_hash")
    private String paymentRelatedDetailsForMobileSdkHash;

    @SerializedName("verify_payment_hash")
    private String verifyPaymentHash;

    @SerializedName("delete_user_card_hash")
    private String deleteUserCardHash;

    @SerializedName("get_user_cards_hash")
    private String getUserCardsHash;

    @SerializedName("edit_user_card_hash")
    private String editUserCardHash;

    @SerializedName("save_user_card_hash")
    private String saveUserCardHash;

    public String getDeleteUserCardHash() {
        return deleteUserCardHash;
    }

    public String getEditUserCardHash() {
        return editUserCardHash;
    }

    /**
     * The field name already begins with get, so bean-style tools see this property as
     * getUserCardsHash rather than userCardsHash.
     */
    public String getGetUserCardsHash() {
        return getUserCardsHash;
    }

    public String getMerchantIbiboCodesHash() {
        return merchantIbiboCodesHash;
    }

    public String getPaymentHash() {
        return paymentHash;
    }

    public String getPaymentRelatedDetailsForMobileSdkHash() {
        return paymentRelatedDetailsForMobileSdkHash;
    }

    public String getSaveUserCardHash() {
        return saveUserCardHash;
    }

    public String getVasForMobileSdkHash() {
        return vasForMobileSdkHash;
    }

    public String getVerifyPaymentHash() {
        return verifyPaymentHash;
    }

    public void setDeleteUserCardHash(String deleteUserCardHash) {
        this.deleteUserCardHash = deleteUserCardHash;
    }

    public void setEditUserCardHash(String editUserCardHash) {
        this.editUserCardHash = editUserCardHash;
    }

    public void setGetUserCardsHash(String getUserCardsHash) {
        this.getUserCardsHash = getUserCardsHash;
    }

    public void setMerchantIbiboCodesHash(String merchantIbiboCodesHash) {
        this.merchantIbiboCodesHash = merchantIbiboCodesHash;
    }

    public void setPaymentHash(String paymentHash) {
        this.paymentHash = paymentHash;
    }

    public void setPaymentRelatedDetailsForMobileSdkHash(String paymentRelatedDetailsForMobileSdkHash) {
        this.paymentRelatedDetailsForMobileSdkHash = paymentRelatedDetailsForMobileSdkHash;
    }

    public void setSaveUserCardHash(String saveUserCardHash) {
        this.saveUserCardHash = saveUserCardHash;
    }

    public void setVasForMobileSdkHash(String vasForMobileSdkHash) {
        this.vasForMobileSdkHash = vasForMobileSdkHash;
    }

    public void setVerifyPaymentHash(String verifyPaymentHash) {
        this.verifyPaymentHash = verifyPaymentHash;
    }

    /**
     * Prints all nine values, so this output contains every hash the response delivered.
     */
    @Override
    public String toString() {
        return "HashBean{" +
                "paymentHash='" + paymentHash + '\'' +
                ", merchantIbiboCodesHash='" + merchantIbiboCodesHash + '\'' +
                ", vasForMobileSdkHash='" + vasForMobileSdkHash + '\'' +
                ", paymentRelatedDetailsForMobileSdkHash='" + paymentRelatedDetailsForMobileSdkHash + '\'' +
                ", verifyPaymentHash='" + verifyPaymentHash + '\'' +
                ", deleteUserCardHash='" + deleteUserCardHash + '\'' +
                ", getUserCardsHash='" + getUserCardsHash + '\'' +
                ", editUserCardHash='" + editUserCardHash + '\'' +
                ", saveUserCardHash='" + saveUserCardHash + '\'' +
                '}';
    }
}
