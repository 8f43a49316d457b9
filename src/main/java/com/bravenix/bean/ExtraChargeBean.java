/*
 * Maps the JSON response that carries the extra-charge percentage, a Charges object, a rental
 * flag, a distance incentive base fare, and the status and message. Gson fills the outer fields by
 * key, and the accessors only read or replace them. Two inner classes, Kmcharge and Timecharge,
 * describe per-distance and per-time charge entries, with all prices kept as strings. Neither
 * inner class is referenced by a field of this class. Unlike the other beans here, none of these
 * types implements Serializable or Parcelable.
 */
package com.bravenix.bean;

import com.google.gson.annotations.SerializedName;

public class ExtraChargeBean {


    /**
     * Parsed as an int, so a missing key gives 0 and a fractional value such as 12.5 cannot be
     * read.
     */
    @SerializedName("extra_charge_percent")
    private int extraChargePercent;

    /**
     * The charges key must hold a JSON object that fits Charges. It is null when the key is
     * absent.
     */
    @SerializedName("charges")
    private Charges charges;

    @SerializedName("response_status")
    private String responseStatus;

    @SerializedName("message")
    private String message;

    /**
     * The rental flag stays as text, so its meaning depends on how callers compare the string.
     */
    @SerializedName("is_rental")
    private String isRental;

    /**
     * The incentive base fare arrives as a string and has to be parsed before any arithmetic.
     */
    @SerializedName("distance_incentive_base_fare")
    private String distanceIncentiveBaseFare;

    public Charges getCharges() {
        return charges;
    }

    public String getDistanceIncentiveBaseFare() {
        return distanceIncentiveBaseFare;
    }

    public int getExtraChargePercent() {
        return extraChargePercent;
    }

    public String getIsRental() {
        return isRental;
    }

    public String getMessage() {
        return message;
    }

    public String getResponseStatus() {
        return responseStatus;
    }

    public void setCharges(Charges charges) {
        this.charges = charges;
    }

    public void setDistanceIncentiveBaseFare(String distanceIncentiveBaseFare) {
        this.distanceIncentiveBaseFare = distanceIncentiveBaseFare;
    }

    public void setExtraChargePercent(int extraChargePercent) {
        this.extraChargePercent = extraChargePercent;
    }

    public void setIsRental(String isRental) {
        this.isRental = isRental;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResponseStatus(String responseStatus) {
        this.responseStatus = responseStatus;
    }


    /**
     * Kmcharge is a non-static inner class, so Java code can only create one through an existing
     * ExtraChargeBean instance, for example outer.new Kmcharge().
     */
    public class Kmcharge{

        @SerializedName("car_price_per_mile")
        private String carPricePerMile;

        @SerializedName("charge_type")
        private String chargeType;

        /**
         * The km bounds and the per-mile price are strings. Ordering or range checks must parse
         * them first, because comparing the text would sort "10" before "9".
         */
        @SerializedName("maximum_km")
        private String maximumKm;

        @SerializedName("minimum_km")
        private String minimumKm;

        public String getCarPricePerMile() {
            return carPricePerMile;
        }

        public String getChargeType() {
            return chargeType;
        }

        public String getMaximumKm() {
            return maximumKm;
        }

        public String getMinimumKm() {
            return minimumKm;
        }

        public void setCarPricePerMile(String carPricePerMile) {
            this.carPricePerMile = carPricePerMile;
        }

        public void setChargeType(String chargeType) {
            this.chargeType = chargeType;
        }

        public void setMaximumKm(String maximumKm) {
            this.maximumKm = maximumKm;
        }

        public void setMinimumKm(String minimumKm) {
            this.minimumKm = minimumKm;
        }

    }

    /**
     * Timecharge is also a non-static inner class tied to an outer instance. It groups the base,
     * per-mile, per-minute and wait prices for one charge type.
     */
    public class Timecharge{

        @SerializedName("car_base_fare")
        private String carBaseFare;

        @SerializedName("car_price_per_mile")
        private String carPricePerMile;

        @SerializedName("car_price_per_minute")
        private String carPricePerMinute;

        @SerializedName("car_wait_charge")
        private String carWaitCharge;

        @SerializedName("charge_type")
        private String chargeType;

        /**
         * The start and end times are ints, so a missing key gives 0. Their unit is not fixed by
         * this code.
         */
        @SerializedName("endtime")
        private int endtime;

        @SerializedName("starttime")
        private int starttime;


        public String getCarBaseFare() {
            return carBaseFare;
        }

        public String getCarPricePerMile() {
            return carPricePerMile;
        }

        public String getCarPricePerMinute() {
            return carPricePerMinute;
        }

        public String getCarWaitCharge() {
            return carWaitCharge;
        }

        public String getChargeType() {
            return chargeType;
        }

        public int getEndtime() {
            return endtime;
        }

        public int getStarttime() {
            return starttime;
        }

        public void setCarBaseFare(String carBaseFare) {
            this.carBaseFare = carBaseFare;
        }

        public void setCarPricePerMile(String carPricePerMile) {
            this.carPricePerMile = carPricePerMile;
        }

        public void setCarPricePerMinute(String carPricePerMinute) {
            this.carPricePerMinute = carPricePerMinute;
        }

        public void setCarWaitCharge(String carWaitCharge) {
            this.carWaitCharge = carWaitCharge;
        }

        public void setChargeType(String chargeType) {
            this.chargeType = chargeType;
        }

        public void setEndtime(int endtime) {
            this.endtime = endtime;
        }

        public void setStarttime(int starttime) {
            this.starttime = starttime;
        }
    }



}
