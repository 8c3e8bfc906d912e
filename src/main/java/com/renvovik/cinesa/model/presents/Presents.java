package com.renvovik.cinesa.model.presents;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson maps the JSON key "regalos" onto this list; a fresh instance holds an empty list.
 */
public class Presents {

    @SerializedName("regalos")
    private List<Present> presents;

    /**
     * When the JSON lacks "regalos", Gson keeps this empty list, so getPresents is not null in
     * that case.
     */
    public Presents() {
        presents = new ArrayList<Present>();
    }

    public List<Present> getPresents() {
        return presents;
    }
}
