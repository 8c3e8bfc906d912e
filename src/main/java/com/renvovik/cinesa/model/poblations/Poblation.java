/*
 * Gson fills a town's code and name from the "codigo" and "nombre" keys; PreferencesFragment
 * compares the code with the user's zone to mark the chosen town.
 */
package com.renvovik.cinesa.model.poblations;

import com.google.gson.annotations.SerializedName;

/**
 * One town: its code (the user's zone) and its name.
 */
public class Poblation {

    @SerializedName("codigo")
    private int code;

    @SerializedName("nombre")
    private String name;

    public Poblation() {
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }
}
