/*
 * Carries one user's settings as a Gson-mapped object, with each field read from and written to
 * the JSON key in its @SerializedName annotation. The no-argument constructor fills zone, username
 * and password from string resources and zeroes the rest, so the application context must exist
 * before any User is built. Favourite cinemas are kept as a list of integer ids, which isFavourite
 * searches.
 */
package com.renvovik.cinesa.model.user;

import com.renvovik.cinesa.BaseApplication;
import com.renvovik.cinesa.R;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class User {

    @SerializedName("zone")
    private int zone;

    @SerializedName("username")
    private String username;

    @SerializedName("password")
    private String password;

    @SerializedName("cinemas")
    private List<Integer> cinemas;

    @SerializedName("latitude")
    private double latitude;

    @SerializedName("longitude")
    private double longitude;

    @SerializedName("lastInterstitial")
    private long lastInterstitial;

    @SerializedName("ultimaCarga")
    private long ultimaCarga;

    public User() {
        // The zone resource is parsed from text, so a non-numeric value there throws
        // NumberFormatException here.
        zone = Integer.valueOf(BaseApplication.getContext().getResources().getString(R.string.user_zone_default)).intValue();
        username = BaseApplication.getContext().getResources().getString(R.string.user_username_default);
        password = BaseApplication.getContext().getResources().getString(R.string.user_password_default);
        // Starting with an empty list lets isFavourite answer false instead of failing before
        // setCinemas is ever called.
        cinemas = new ArrayList<Integer>();
        latitude = 0.0;
        longitude = 0.0;
        lastInterstitial = 0L;
        ultimaCarga = 0L;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public int getZone() {
        return zone;
    }

    /**
     * Hands back the stored list itself, so changes a caller makes to it alter this user's
     * favourites.
     */
    public List<Integer> getCinemas() {
        return cinemas;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setZone(int zone) {
        this.zone = zone;
    }

    public void setCinemas(List<Integer> cinemas) {
        this.cinemas = cinemas;
    }

    /**
     * The int is boxed and matched by equals; with cinemas [3, 7], isFavourite(7) is true and
     * isFavourite(5) is false.
     */
    public boolean isFavourite(int id) {
        return cinemas.contains(id);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public long getLastInterstitial() {
        return lastInterstitial;
    }

    public void setLastInterstitial(long lastInterstitial) {
        this.lastInterstitial = lastInterstitial;
    }

    public long getUltimaCarga() {
        return ultimaCarga;
    }

    public void setUltimaCarga(long ultimacarga) {
        this.ultimaCarga = ultimacarga;
    }
}
