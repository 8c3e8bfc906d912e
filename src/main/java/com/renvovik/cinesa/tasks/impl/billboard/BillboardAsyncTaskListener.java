/*
 * Callbacks for a billboard request: the parsed billboard together with its originating criteria,
 * or an error message.
 */
package com.renvovik.cinesa.tasks.impl.billboard;

import com.renvovik.cinesa.model.billboard.BillboardCinema;
import com.renvovik.cinesa.model.criteria.Criteria;

public interface BillboardAsyncTaskListener {

    void onBillboardReceived(BillboardCinema billboard, Criteria criteria);
    void onBillboardError(String error);

}
