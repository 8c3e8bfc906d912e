/*
 * Wraps the list of plan promotions parsed from JSON and answers two questions about it: which
 * cinemas offer at least one promotion, and which promotions a given cinema offers.
 */
package com.renvovik.cinesa.model.cinesaplan;

import com.renvovik.cinesa.utils.CinesaUtils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Modelo usado para el Cinesaplan
 */

public class CinesaPlan {

    @SerializedName("promoscinesaplan")
    private List<CinesaPlanPromo> promotions;   /* Listado de promociones */

    public List<CinesaPlanPromo> getPromotions() {
        return promotions;
    }

    public void setPromotions(List<CinesaPlanPromo> promotions) {
        this.promotions = promotions;
    }

    /**
     * Collects the cinema ids of all promotions in first-seen order and drops repeats, then maps
     * each id through CinesaUtils.getCinema; for promotions at cinemas 3,5 and 5,7 the ids are
     * 3,5,7 and the array has three entries.
     */
    public String[] getCinemas() {
        List<Integer> cinemas = new ArrayList<Integer>();
        for (CinesaPlanPromo cpp : this.promotions) {
            for (CinesaPlanCinema c : cpp.getCinemas()) {
                if (!cinemas.contains(c.getId())) {
                    cinemas.add(c.getId());
                }
            }
        }
        String[] array = new String[cinemas.size()];
        int i = 0;
        for (int id : cinemas) {
            array[i++] = CinesaUtils.getCinema(id);
        }
        return array;
    }

    /**
     * Returns a new list, in the original order, of the promotions whose cinema list holds idCine;
     * it is empty when none match.
     */
    public List<CinesaPlanPromo> getPromotions(int idCine) {
        List<CinesaPlanPromo> promos = new ArrayList<CinesaPlanPromo>();
        for (CinesaPlanPromo cpp : this.promotions) {
            if (cpp.isOnCinema(idCine)){
                promos.add(cpp);
            }
        }
        return promos;
    }
}
