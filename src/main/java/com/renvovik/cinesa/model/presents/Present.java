/*
 * Gson fills the JSON fields, and the setters let code change a present after parsing, including
 * its display flag.
 */
package com.renvovik.cinesa.model.presents;

import com.google.gson.annotations.SerializedName;

/**
 * One present of the card's catalogue; every value is kept as the text the service sends.
 */
public class Present {

    /**
     * The id is text, so matching presents takes equals, not ==.
     */
    @SerializedName("idregalo")
    private String id;

    @SerializedName("tipo")
    private String type;

    @SerializedName("nombre")
    private String name;

    @SerializedName("descripcion")
    private String description;

    /**
     * Points arrive as text, so sums or comparisons need parsing first; compared as text, "100"
     * sorts before "20".
     */
    @SerializedName("puntos")
    private String points;

    @SerializedName("imagen")
    private String image;

    /**
     * Not in the JSON; PresentArrayAdapter marks the first present of each type.
     */
    private boolean isFirst;

    public Present() {
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getPoints() {
        return points;
    }

    public String getImage() {
        return image;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Every parsed present starts with false here until this is called, since Gson leaves a field
     * with no JSON key at its initial value.
     */
    public void setFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }
}
