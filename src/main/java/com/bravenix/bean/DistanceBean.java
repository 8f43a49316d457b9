package com.bravenix.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the Google Distance Matrix answer, in Google's own field names: one row per
 * origin, one element per destination, each with a distance (value in metres) and a duration
 * (value in seconds), both also as display text.
 */
public class DistanceBean {

    @SerializedName("rows")
    private List<Rows> rows;

    public List<Rows> getRows() {
        return rows;
    }

    /**
     * Results for one origin.
     */
    public static class Rows {

        @SerializedName("elements")
        private List<Elements> elements;

        public List<Elements> getElements() {
            return elements;
        }
    }

    /**
     * Result for one origin and destination pair. distance and duration are absent (null) when
     * Google found no route for the pair.
     */
    public static class Elements {

        @SerializedName("distance")
        private Distance distance;
        @SerializedName("duration")
        private Duration duration;

        public Distance getDistance() {
            return distance;
        }

        public Duration getDuration() {
            return duration;
        }
    }

    /**
     * value is in metres; text is the localized display form, for example "5.2 km".
     */
    public static class Distance {

        @SerializedName("text")
        private String text;
        /** Kotlin callers read the field as a Long; Java callers take the int from getValue. */
        @SerializedName("value")
        public long value;

        public String getText() {
            return text;
        }

        public int getValue() {
            return (int) value;
        }
    }

    /**
     * value is in seconds; text is the localized display form, for example "12 mins".
     */
    public static class Duration {

        @SerializedName("text")
        private String text;
        /** Kotlin callers read the field as a Long; Java callers take the int from getValue. */
        @SerializedName("value")
        public long value;

        public String getText() {
            return text;
        }

        public int getValue() {
            return (int) value;
        }
    }
}
