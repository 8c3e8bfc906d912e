/*
 * Describes one cinema as parsed from Spanish-keyed JSON, plus distance, visible and isfavourite,
 * which carry no key annotation and are set through setters. Coordinates are kept as strings and
 * turned into floats on demand by the F getters. Instances pass between components as Parcelables,
 * and the Parcel constructor reads fields in exactly the order writeToParcel writes them.
 */
package com.renvovik.cinesa.model.cinemas;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Cinema implements Parcelable {
    /**
     * Field initializers act as defaults: Gson builds the object through the no-arg constructor,
     * so a key missing from the JSON leaves these values in place.
     */
    @SerializedName("nombre")
    private String name = "";
    @SerializedName("codigo")
    private int code = 0;
    @SerializedName("latitud")
    private String latitude = "0.0";
    @SerializedName("longitud")
    private String longitude = "0.0";
    @SerializedName("direccion")
    private String address = "";
    @SerializedName("direccion_calle")
    private String street = "";
    @SerializedName("direccion_num")
    private String number = "0";
    @SerializedName("direccion_cp")
    private String postalcode = "00000";
    @SerializedName("direccion_poblacion")
    private String poblation = "";
    @SerializedName("precios")
    private String prizes = "0";
    /**
     * Filled in by Cinemas.setCinemas from CinesaUtils.distanceTo and used there as the sort key.
     */
    private float distance = 0.0f;

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    private boolean visible;
    private boolean isfavourite;

    public Cinema() {
    }

    public String getName() {
        return name;
    }

    public int getCode() {
        return code;
    }

    public String getLatitude() {
        return latitude;
    }

    public float getLatitudeF() {
        // A null string gives 0; otherwise Float.valueOf parses it, so "40.42" gives 40.42f and a
        // non-numeric value throws NumberFormatException.
        return latitude == null ? 0.0f : Float.valueOf(latitude);
    }

    public String getLongitude() {
        return longitude;
    }

    public float getLongitudeF() {
        // Same rule as getLatitudeF: null gives 0 and a non-numeric string throws.
        return longitude == null ? 0.0f : Float.valueOf(longitude);
    }

    public String getAddress() {
        return address;
    }

    public String getStreet() {
        return street;
    }

    public String getNumber() {
        return number;
    }

    public String getPostalcode() {
        return postalcode;
    }

    public String getPoblation() {
        return poblation;
    }

    public String getPrizes() {
        return prizes;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPostalcode(String postalcode) {
        this.postalcode = postalcode;
    }

    public void setPoblation(String poblation) {
        this.poblation = poblation;
    }

    public void setPrizes(String prizes) {
        this.prizes = prizes;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isIsfavourite() {
        return isfavourite;
    }

    public void setIsfavourite(boolean isfavourite) {
        this.isfavourite = isfavourite;
    }

    /**
     * Reads must match the order in writeToParcel exactly, so a new field has to be added to both
     * at the same position; a later mismatch shifts every following read.
     */
    protected Cinema(Parcel in) {
        name = in.readString();
        code = in.readInt();
        latitude = in.readString();
        longitude = in.readString();
        address = in.readString();
        street = in.readString();
        number = in.readString();
        postalcode = in.readString();
        poblation = in.readString();
        prizes = in.readString();
        distance = in.readFloat();
        // The two booleans come back as bytes, and any non-zero byte means true.
        visible = in.readByte() != 0x00;
        isfavourite = in.readByte() != 0x00;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(code);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(address);
        dest.writeString(street);
        dest.writeString(number);
        dest.writeString(postalcode);
        dest.writeString(poblation);
        dest.writeString(prizes);
        dest.writeFloat(distance);
        // Each boolean is written as one byte, 0x01 for true and 0x00 for false.
        dest.writeByte((byte) (visible ? 0x01 : 0x00));
        dest.writeByte((byte) (isfavourite ? 0x01 : 0x00));
    }

    public static final Parcelable.Creator<Cinema> CREATOR = new Parcelable.Creator<Cinema>() {
        @Override
        public Cinema createFromParcel(Parcel in) {
            return new Cinema(in);
        }

        @Override
        public Cinema[] newArray(int size) {
            return new Cinema[size];
        }
    };
}
