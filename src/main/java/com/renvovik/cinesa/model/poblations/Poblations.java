/*
 * Gson model for a JSON object that carries a list under the key "poblaciones".
 */
package com.renvovik.cinesa.model.poblations;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Poblations {

    @SerializedName("poblaciones")
    private List<Poblation> poblations;

    public Poblations() {
        // Starts with an empty list, so a new object reports no entries rather than null.
        setPoblations(new ArrayList<Poblation>());
    }

    public List<Poblation> getPoblations() {
        return poblations;
    }

    public void setPoblations(List<Poblation> poblations) {
        this.poblations = poblations;
    }
}
