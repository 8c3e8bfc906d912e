/*
 * Fetches a cinema's billboard on a new background thread and hands the result to one registered
 * listener. getBillboard appends the cinema id from the criteria to the webservice_base_url
 * resource, downloads the response through CinesaUtils.fromUrl and maps the JSON onto
 * BillboardCinema with Gson. Success and any caught exception reach the listener on that worker
 * thread, not the caller's, so setBillboardAsyncTaskListener must be called first.
 */
package com.renvovik.cinesa.tasks.impl.billboard;

import com.renvovik.cinesa.BaseApplication;
import com.renvovik.cinesa.R;
import com.renvovik.cinesa.manager.logger.impl.LoggerManager;
import com.renvovik.cinesa.model.billboard.BillboardCinema;
import com.renvovik.cinesa.model.criteria.Criteria;
import com.renvovik.cinesa.utils.CinesaUtils;
import com.google.gson.Gson;

public class BillboardAsyncTask implements BillboardAsyncTaskInterface {

    private static BillboardAsyncTask _instance;
    /**
     * Static, so the last listener set is the one every later request reports to.
     */
    private static BillboardAsyncTaskListener mListener;

    private BillboardAsyncTask() {
    }

    public static synchronized BillboardAsyncTask Instance() {
        if (null == _instance) {
            _instance = new BillboardAsyncTask();
        }
        return _instance;
    }

    @Override
    public void setBillboardAsyncTaskListener(BillboardAsyncTaskListener listener) {
        mListener = listener;
    }

    @Override
    public void getBillboard(final Criteria criteria) {
        try {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    LoggerManager.Instance().debug("Obteniendo billboard...");
                    try {
                        // For cinema id 12 the request goes to the base URL followed by
                        // /?accion=cartelera&cine=12&sesion=1.
                        BillboardCinema billboard = new Gson().fromJson(CinesaUtils.fromUrl(BaseApplication.getContext().getResources().getString(R.string.webservice_base_url) + "/?accion=cartelera&cine=" + criteria.getIdCinema() + "&sesion=1"), BillboardCinema.class);
                        mListener.onBillboardReceived(billboard, criteria);
                    } catch (Exception e) {
                        mListener.onBillboardError(e.toString());
                    }
                }
            });
            t.start();
        } catch (Exception e) {
            mListener.onBillboardError(e.toString());
        }
    }
}
