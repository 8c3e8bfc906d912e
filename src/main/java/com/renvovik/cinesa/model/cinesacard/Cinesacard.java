package com.renvovik.cinesa.model.cinesacard;

import com.google.gson.annotations.SerializedName;

/**
 * Card data the login returns: the client's account under "ClientInfo".
 */
public class Cinesacard {

    /**
     * Null when the login response has no "ClientInfo" key.
     */
    @SerializedName("ClientInfo")
    private ClientInfo clientInfo;

    public Cinesacard() {
    }

    public ClientInfo getClientInfo() {
        return clientInfo;
    }
}
