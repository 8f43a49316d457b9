/*
 * Holds one image attached to a document field: its location as a URI string and as a File, the
 * directory and field key it belongs to, and its file name. It is Parcelable so it can travel
 * inside DocumentData's list, and only the four string fields go through the parcel.
 */
package com.bravenix.authentication;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class DocumentImage implements Parcelable {

    /**
     * DocumentData's createTypedArrayList uses this to rebuild each list entry.
     */
    public static final Creator<DocumentImage> CREATOR = new Creator<DocumentImage>() {
        @Override
        public DocumentImage createFromParcel(Parcel in) {
            return new DocumentImage(in);
        }

        @Override
        public DocumentImage[] newArray(int size) {
            return new DocumentImage[size];
        }
    };
    private String imageUri;
    /**
     * writeToParcel does not write this, so a copy rebuilt from a Parcel has a null imageFile and
     * code reading such a copy must not rely on it.
     */
    private File imageFile;
    private String directoryName;
    private String fieldKey;
    private String fileName;

    public DocumentImage() {

    }

    /**
     * Reads the strings in the order writeToParcel writes them: imageUri, directoryName, fieldKey,
     * fileName.
     */
    protected DocumentImage(Parcel in) {
        imageUri = in.readString();
        directoryName = in.readString();
        fieldKey = in.readString();
        fileName = in.readString();
    }

    public String getDirectoryName() {
        return directoryName;
    }

    public void setDirectoryName(String directoryName) {
        this.directoryName = directoryName;
    }

    public String getFieldKey() {
        return fieldKey;
    }

    public void setFieldKey(String fieldKey) {
        this.fieldKey = fieldKey;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public File getImageFile() {
        return imageFile;
    }

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(imageUri);
        parcel.writeString(directoryName);
        parcel.writeString(fieldKey);
        parcel.writeString(fileName);
    }

    @Override
    public String toString() {
        return "DocumentImage{" +
                "imageUri='" + imageUri + '\'' +
                ", imageFile=" + imageFile +
                ", directoryName='" + directoryName + '\'' +
                ", fieldKey='" + fieldKey + '\'' +
                ", fileName='" + fileName + '\'' +
                '}';
    }
}
