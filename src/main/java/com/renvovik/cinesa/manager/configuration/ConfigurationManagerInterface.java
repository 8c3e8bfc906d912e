/*
 * Declares access to the single user profile, its saving and loading, rated-id tracking and
 * favourite cinemas.
 */
package com.renvovik.cinesa.manager.configuration;

import com.renvovik.cinesa.model.cinemas.Cinema;
import com.renvovik.cinesa.model.user.User;

public interface ConfigurationManagerInterface {
    User getUser();

    void saveUser();

    void loadUser();

    boolean setRated(String id);

    void addFavouriteCinema(Cinema c);

    void delFavouriteCinema(Cinema c);
}
