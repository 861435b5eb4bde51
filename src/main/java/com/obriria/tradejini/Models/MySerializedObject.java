/*
 * Lets one KIFSHttpClient travel through an Android Parcel: writeToParcel writes the client as a
 * single value and CREATOR reads that value back into a new instance.
 */
package com.obriria.tradejini.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.obriria.tradejini.Connection.KIFSHttpClient;

public class MySerializedObject implements Parcelable {
    public KIFSHttpClient httpClient ;

    public MySerializedObject() {
    }

    public MySerializedObject(KIFSHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Parcel.writeValue marshals only types it supports, such as Parcelable or Serializable
        // objects, so the client must be one of these.
        parcel.writeValue(httpClient);
    }

    public static final Parcelable.Creator<MySerializedObject> CREATOR = new Parcelable.Creator<MySerializedObject>() {
        @Override
        public MySerializedObject createFromParcel(Parcel parcel) {
            MySerializedObject object = new MySerializedObject();
            // Reads back the one value written above, using the client class's loader so the cast
            // resolves.
            object.httpClient = (KIFSHttpClient)parcel.readValue(KIFSHttpClient.class.getClassLoader());

            return  object;
        }

        @Override
        public MySerializedObject[] newArray(int i) {
            return new MySerializedObject[i];
        }
    };

}
