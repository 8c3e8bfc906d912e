package com.renvovik.cinesa.model.cinesaplan;

import com.google.gson.annotations.SerializedName;

/**
 * Modelo usado para cada cine en el que una promoción está disponible
 */

public class CinesaPlanCinema {

    /**
     * Cinema id from "idcine". It stays 0 when the key is absent.
     */
    @SerializedName("idcine")
    private int id;

    public int getId() {
        return id;
    }
}
