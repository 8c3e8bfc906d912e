/*
 * Contract for requesting a billboard asynchronously and registering who receives the outcome.
 */
package com.renvovik.cinesa.tasks.impl.billboard;

import com.renvovik.cinesa.model.criteria.Criteria;

public interface BillboardAsyncTaskInterface {
    void setBillboardAsyncTaskListener(BillboardAsyncTaskListener listener);
    void getBillboard(Criteria criteria);
}
