/*
 * Describes one document field defined by the server and the images attached to it. Gson builds it
 * from JSON, and it travels between components as a Parcelable. The annotated fields carry the
 * server's label, key, directory, type, expiry settings and image limits, all as strings;
 * expiryDate and documentImageList have no annotation and start with defaults. writeToParcel and
 * the Parcel constructor must handle the fields in the same order, and the image list travels
 * through DocumentImage.CREATOR.
 */
package com.bravenix.authentication;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DocumentData implements Parcelable {
    /**
     * Android uses CREATOR to rebuild a DocumentData from a Parcel; newArray only allocates an
     * array of nulls.
     */
    public static final Creator<DocumentData> CREATOR = new Creator<DocumentData>() {
        @Override
        public DocumentData createFromParcel(Parcel in) {
            return new DocumentData(in);
        }

        @Override
        public DocumentData[] newArray(int size) {
            return new DocumentData[size];
        }
    };
    @SerializedName("field_label")
    private String fieldLabel;
    @SerializedName("field_key")
    private String fieldKey;
    @SerializedName("directory_name")
    private String directoryName;
    @SerializedName("type")
    private String type;
    /**
     * Flags and counts such as to_show_expiry_date, is_mandatory and the image counts stay raw
     * strings, so callers must parse or compare them.
     */
    @SerializedName("to_show_expiry_date")
    private String showExpiryDate;
    @SerializedName("is_mandatory")
    private String isFieldMandatory;
    @SerializedName("max_image_count")
    private String maxImage;
    @SerializedName("min_image_count")
    private String minImage;
    @SerializedName("expiry_date_key")
    private String expiryDateKey;
    /**
     * Without an annotation, Gson matches this by the name expiryDate. Gson builds the object
     * through the no-argument constructor, so if the JSON lacks the key the value stays empty
     * rather than null.
     */
    private String expiryDate = "";
    /**
     * Starts as an empty list, so getDocumentImageList is non-null for new and Gson-built objects
     * unless the JSON or setDocumentImageList supplies null.
     */
    List<DocumentImage> documentImageList = new ArrayList<>();

    public DocumentData() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, so adding or moving a field means changing
     * both methods.
     */
    protected DocumentData(Parcel in) {
        fieldLabel = in.readString();
        fieldKey = in.readString();
        directoryName = in.readString();
        type = in.readString();
        showExpiryDate = in.readString();
        isFieldMandatory = in.readString();
        maxImage = in.readString();
        minImage = in.readString();
        expiryDateKey = in.readString();
        expiryDate = in.readString();
        // Rebuilds each DocumentImage through its CREATOR; a list written as null comes back null.
        documentImageList = in.createTypedArrayList(DocumentImage.CREATOR);
    }

    public String getDirectoryName() {
        return directoryName;
    }

    public void setDirectoryName(String directoryName) {
        this.directoryName = directoryName;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getFieldKey() {
        return fieldKey;
    }

    public void setFieldKey(String fieldKey) {
        this.fieldKey = fieldKey;
    }

    public String getFieldLabel() {
        return fieldLabel;
    }

    public void setFieldLabel(String fieldLabel) {
        this.fieldLabel = fieldLabel;
    }

    public String getIsFieldMandatory() {
        return isFieldMandatory;
    }

    public void setIsFieldMandatory(String isFieldMandatory) {
        this.isFieldMandatory = isFieldMandatory;
    }

    public String getMaxImage() {
        return maxImage;
    }

    public void setMaxImage(String maxImage) {
        this.maxImage = maxImage;
    }

    public String getShowExpiryDate() {
        return showExpiryDate;
    }

    public void setShowExpiryDate(String showExpiryDate) {
        this.showExpiryDate = showExpiryDate;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMinImage() {
        return minImage;
    }

    public void setMinImage(String minImage) {
        this.minImage = minImage;
    }

    public String getExpiryDateKey() {
        return expiryDateKey;
    }

    public void setExpiryDateKey(String expiryDateKey) {
        this.expiryDateKey = expiryDateKey;
    }

    /**
     * Returns the stored list itself, not a copy, so adding images through it changes this object.
     */
    public List<DocumentImage> getDocumentImageList() {
        return documentImageList;
    }

    public void setDocumentImageList(List<DocumentImage> documentImageList) {
        this.documentImageList = documentImageList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(fieldLabel);
        parcel.writeString(fieldKey);
        parcel.writeString(directoryName);
        parcel.writeString(type);
        parcel.writeString(showExpiryDate);
        parcel.writeString(isFieldMandatory);
        parcel.writeString(maxImage);
        parcel.writeString(minImage);
        parcel.writeString(expiryDateKey);
        parcel.writeString(expiryDate);
        parcel.writeTypedList(documentImageList);
    }

    @Override
    public String toString() {
        return "DocumentData{" +
                "fieldLabel='" + fieldLabel + '\'' +
                ", fieldKey='" + fieldKey + '\'' +
                ", directoryName='" + directoryName + '\'' +
                ", type='" + type + '\'' +
                ", showExpiryDate='" + showExpiryDate + '\'' +
                ", isFieldMandatory='" + isFieldMandatory + '\'' +
                ", maxImage=" + maxImage +
                ", expiryDate='" + expiryDate + '\'' +
                ", documentImageList=" + documentImageList +
                '}';
    }
}
