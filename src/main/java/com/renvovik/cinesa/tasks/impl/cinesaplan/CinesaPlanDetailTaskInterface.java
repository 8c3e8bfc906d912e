/*
 * Contract for registering the promo listener and passing a selected promo through either of two
 * entry methods.
 */
package com.renvovik.cinesa.tasks.impl.cinesaplan;

import com.renvovik.cinesa.model.cinesaplan.CinesaPlanPromo;

public interface CinesaPlanDetailTaskInterface {
    void setCinesaPlanDetailTaskListener(CinesaPlanDetailTaskListener listener);
    void getCinesaPlan(CinesaPlanPromo promo);
    void setCinesaPlan(CinesaPlanPromo promo);
}
