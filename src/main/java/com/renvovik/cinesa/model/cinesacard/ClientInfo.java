/*
 * Holds one customer's card account data as received in JSON, with Gson filling each field from
 * the key named in its SerializedName annotation. Every value, the amounts and dates included, is
 * kept as a String exactly as sent, with no parsing or checks.
 */
package com.renvovik.cinesa.model.cinesacard;

import com.google.gson.annotations.SerializedName;

/**
 * Modelo usado para administrar los datos referentes a la información
 * relacionada con la cuenta del cliente, puntos, tarjeta cinesa, vencimiento, etc
 */
public class ClientInfo {

    /**
     * The annotation names must match the JSON keys letter for letter, case included, or Gson
     * leaves the field at its constructor value.
     */
    @SerializedName("CinesacardNumber")
    private String cinesacardnumber;
    @SerializedName("Balance")
    private String balance;
    @SerializedName("ExpiryPoints")
    private String expirypoints;
    @SerializedName("ExpiryDate")
    private String expirydate;
    @SerializedName("ExpiryPoints2")
    private String expirypoints2;
    @SerializedName("ExpiryDate2")
    private String expirydate2;

    /* Constructor */
    public ClientInfo() {
        // Every field starts as an empty string, so a key missing from the JSON gives "" instead
        // of null, because Gson calls this no-argument constructor before filling the fields.
        cinesacardnumber="";
        balance="";
        expirypoints="";
        expirydate="";
        expirypoints2="";
        expirydate2="";
    }

    /* Getters and Setters */
    public String getCinesacardnumber() {
        return cinesacardnumber;
    }

    public String getBalance() {
        return balance;
    }

    public String getExpirypoints() {
        return expirypoints;
    }

    public String getExpirydate() {
        return expirydate;
    }

    public String getExpirypoints2() {
        return expirypoints2;
    }

    public String getExpirydate2() {
        return expirydate2;
    }

    public void setCinesacardnumber(String cinesacardnumber) {
        this.cinesacardnumber = cinesacardnumber;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setExpirypoints(String expirypoints) {
        this.expirypoints = expirypoints;
    }

    public void setExpirydate(String expirydate) {
        this.expirydate = expirydate;
    }

    public void setExpirypoints2(String expirypoints2) {
        this.expirypoints2 = expirypoints2;
    }

    public void setExpirydate2(String expirydate2) {
        this.expirydate2 = expirydate2;
    }
}
