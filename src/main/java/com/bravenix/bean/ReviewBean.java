/*
 * Extends the generic reply with a list of review entries read from the detail key. Each
 * ReviewArrayBean holds a driver name and image, a date, a rating and reason texts as raw strings.
 * Parcelling is inherited unchanged from ResponseBean, so reviewList is not part of the parcel.
 */
package com.bravenix.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ReviewBean extends ResponseBean {
    /**
     * Stays null when the reply has no detail key, since no initial list is set here.
     */
    @SerializedName("detail")
    public ArrayList<ReviewArrayBean> reviewList;

    /**
     * Wraps the parent's text, so the result nests ResponseBean{...} inside ReviewBean{...} and
     * then lists the reviews.
     */
    @Override
    public String toString() {
        return "ReviewBean{" +
                super.toString() +
                " reviewList=" + reviewList +
                '}';
    }

    /**
     * One review entry. Its public fields can be read directly or through the getters; both give
     * the same value.
     */
    public class ReviewArrayBean {
        /**
         * riderImage and riderName are filled from the driver_image and driver_name keys.
         */
        @SerializedName("driver_image")
        public String riderImage;
        @SerializedName("review_date")
        public String review_date;
        @SerializedName("driver_name")
        public String riderName;
        @SerializedName("feedback_reason_message")
        public String feedbackreason_message;
        @SerializedName("reason_text")
        public String reason_text;
        /**
         * The JSON key is spelled ratting, and the value stays a string, so callers parse it
         * before any numeric use.
         */
        @SerializedName("ratting")
        public String ratting;
        /**
         * Filled from the rqst_accpt_driver_userid key; getComment and setComment read and write
         * that value.
         */
        @SerializedName("rqst_accpt_driver_userid")
        public String comment;

        public String getComment() {
            return comment;
        }

        public String getFeedbackreason_message() {
            return feedbackreason_message;
        }

        public String getRatting() {
            return ratting;
        }

        public String getReason_text() {
            return reason_text;
        }

        public String getReview_date() {
            return review_date;
        }

        public String getRiderImage() {
            return riderImage;
        }

        public String getRiderName() {
            return riderName;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setFeedbackreason_message(String feedbackreason_message) {
            this.feedbackreason_message = feedbackreason_message;
        }

        public void setRatting(String ratting) {
            this.ratting = ratting;
        }

        public void setReason_text(String reason_text) {
            this.reason_text = reason_text;
        }

        public void setReview_date(String review_date) {
            this.review_date = review_date;
        }

        public void setRiderImage(String riderImage) {
            this.riderImage = riderImage;
        }

        public void setRiderName(String riderName) {
            this.riderName = riderName;
        }

        @Override
        public String toString() {
            return "ReviewArrayBean{" +
                    "riderImage='" + riderImage + '\'' +
                    ", review_date='" + review_date + '\'' +
                    ", riderName='" + riderName + '\'' +
                    ", feedbackreason_message='" + feedbackreason_message + '\'' +
                    ", reason_text='" + reason_text + '\'' +
                    ", ratting='" + ratting + '\'' +
                    ", comment='" + comment + '\'' +
                    '}';
        }
    }
}
