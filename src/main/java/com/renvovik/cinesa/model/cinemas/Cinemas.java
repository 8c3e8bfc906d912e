/*
 * Keeps the cinemas from the "cines" key sorted nearest first. setCinemas stamps each cinema's
 * distance and only then sorts, so the order always reflects the distances just computed.
 */
package com.renvovik.cinesa.model.cinemas;

import com.renvovik.cinesa.utils.CinesaUtils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class Cinemas {
    @SerializedName("cines")
    private List<Cinema> cinemas;

    public Cinemas() {
        setCinemas(new ArrayList<Cinema>());
    }

    public List<Cinema> getCinemas() {
        return cinemas;
    }

    public void setCinemas(List<Cinema> cinemas) {
        // Distances must be set before the sort below, which reads them; the list passed in is
        // sorted itself, not a copy.
        for (Cinema c : cinemas) {
            c.setDistance(CinesaUtils.distanceTo(c));
        }
        this.cinemas = cinemas;
        orderCinemasByDistance();
    }

    /**
     * Removes from the stored list, in place, every cinema whose code is not in id and returns
     * that same list; an empty array empties it, and later calls can only narrow it further.
     */
    public List<Cinema> getCinemasFiltered(int[] id) {
        Iterator<Cinema> iterator = cinemas.iterator();
        while (iterator.hasNext()) {
            Cinema c = iterator.next();
            boolean exists = false;
            for (int i = 0; i < id.length; i++) {
                if (c.getCode() == id[i]) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                iterator.remove();
            }
        }
        return cinemas;
    }

    private void orderCinemasByDistance() {
        Collections.sort(cinemas, new Comparator<Cinema>() {
            @Override
            public int compare(Cinema c1, Cinema c2) {
                // Float.compareTo gives ascending distance, so the closest cinema comes first.
                return new Float(c1.getDistance()).compareTo(new Float(c2.getDistance()));
            }
        });
    }
}
