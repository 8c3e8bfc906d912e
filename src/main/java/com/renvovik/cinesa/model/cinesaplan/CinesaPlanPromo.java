/*
 * Describes one plan promotion as parsed by Gson from JSON: its id, name, texts, display order,
 * image and link URLs, and the cinemas where it applies. CinesaPlan reads the cinema list through
 * getCinemas and isOnCinema to list cinemas and to filter promotions by cinema.
 */
package com.renvovik.cinesa.model.cinesaplan;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Modelo usado para cada una de las promociones del Cinesaplan
 */

public class CinesaPlanPromo {

    /**
     * Each field is filled from the JSON key named in its annotation, so renaming a field is
     * harmless but changing an annotation stops that value from being read.
     */
    @SerializedName("idplan")
    private int id;
    @SerializedName("nombreplan")
    private String name;
    @SerializedName("descricion")
    private String description;
    @SerializedName("htmlcupo")
    private String html;
    /**
     * Display order value as given in the JSON; nothing in this class sorts by it.
     */
    @SerializedName("orden")
    private int order;
    @SerializedName("urlimagenbanner")
    private String urlImageBanner;
    @SerializedName("urlimagenbannerlarge")
    private String urlImageBannerLarge;
    @SerializedName("urlimagenlista")
    private String urlImageList;
    @SerializedName("urlimagendetalle")
    private String urlImageDetail;
    @SerializedName("enlace")
    private String link;
    /**
     * Cinemas where this promotion can be used; isOnCinema and CinesaPlan.getCinemas both iterate
     * over it, so it has to be set to a non-null list before those calls.
     */
    @SerializedName("cines")
    private List<CinesaPlanCinema> cinemas;

    /* Getters and Setters */

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getHtml() {
        return html;
    }

    public int getOrder() {
        return order;
    }

    public String getUrlImageBanner() {
        return urlImageBanner;
    }

    public String getUrlImageBannerLarge() {
        return urlImageBannerLarge;
    }

    public String getUrlImageList() {
        return urlImageList;
    }

    public String getUrlImageDetail() {
        return urlImageDetail;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setUrlImageBanner(String urlImageBanner) {
        this.urlImageBanner = urlImageBanner;
    }

    public void setUrlImageBannerLarge(String urlImageBannerLarge) {
        this.urlImageBannerLarge = urlImageBannerLarge;
    }

    public void setUrlImageList(String urlImageList) {
        this.urlImageList = urlImageList;
    }

    public void setUrlImageDetail(String urlImageDetail) {
        this.urlImageDetail = urlImageDetail;
    }

    public String getLink() {
        return link;
    }

    public List<CinesaPlanCinema> getCinemas() {
        return cinemas;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setCinemas(List<CinesaPlanCinema> cinemas) {
        this.cinemas = cinemas;
    }

    /* Métodos */

    /**
     * Método usado para verificar una promoción específica está accesible en un cine específico.
     * @param id ID del cine a verificar.
     * @return "true" si la promoción está accesible en el cine. "false" en otro caso.
     */
    public boolean isOnCinema(int id) {
        // Linear scan that stops at the first cinema whose id equals the given one, and an empty
        // list gives false; with cinemas 3 and 7, id 7 returns true on the second step and id 4
        // returns false.
        for (CinesaPlanCinema cpc : this.getCinemas()) {
            if (cpc.getId() == id) {
                return true;
            }
        }
        return false;
    }
}
