/*
 * Wraps the server's list of document fields under the key "DocumentFields", extending
 * ResponseBean. The list is parcelled with writeTypedList and rebuilt element by element through
 * DocumentData.CREATOR. Only the list itself goes through the parcel.
 */
package com.bravenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.bravenix.authentication.DocumentData;

import java.util.List;

public class DocumentsBean extends ResponseBean implements Parcelable{

    @SerializedName("DocumentFields")
    private List<DocumentData> documentDataList;

    /**
     * Each element is rebuilt by DocumentData.CREATOR, so DocumentData's own parcel order governs
     * the contents. A null list comes back as null.
     */
    protected DocumentsBean(Parcel in) {
        documentDataList = in.createTypedArrayList(DocumentData.CREATOR);
    }

    public static final Creator<DocumentsBean> CREATOR = new Creator<DocumentsBean>() {
        @Override
        public DocumentsBean createFromParcel(Parcel in) {
            return new DocumentsBean(in);
        }

        @Override
        public DocumentsBean[] newArray(int size) {
            return new DocumentsBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public List<DocumentData> getDocumentDataList() {
        return documentDataList;
    }

    public void setDocumentDataList(List<DocumentData> documentDataList) {
        this.documentDataList = documentDataList;
    }

    @Override
    public String toString() {
        // super.toString() puts the inherited ResponseBean text ahead of the list.
        return "DocumentsBean{" +
                super.toString() +
                " documentDataList=" + documentDataList +
                '}';
    }

    /**
     * Only the document list is written, and the constructor reads back only that list.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(documentDataList);
    }
}
