/*
 * Receives the promo passed to the detail task.
 */
package com.renvovik.cinesa.tasks.impl.cinesaplan;

import com.renvovik.cinesa.model.cinesaplan.CinesaPlanPromo;

public interface CinesaPlanDetailTaskListener {
    void onCinesaPlanPromoClicked(CinesaPlanPromo promoSelected);
}
