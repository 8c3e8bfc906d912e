package com.renvovik.cinesa.ui.fragments.cinesaplan;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.renvovik.cinesa.BaseApplication;
import com.renvovik.cinesa.R;
import com.renvovik.cinesa.adapter.CinesaPlanArrayAdapter;
import com.renvovik.cinesa.loaders.CinesaPlanListLoader;
import com.renvovik.cinesa.model.cinesaplan.CinesaPlanPromo;
import com.renvovik.cinesa.tasks.impl.cinesaplan.CinesaPlanDetailTask;
import com.renvovik.cinesa.utils.CinesaUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * CinesaPlanBannerListFragment
 * <p/>
 * This fragment display the Cinesaplan banners into MainActivity.
 */
@SuppressLint("ValidFragment")
public class CinesaPlanBannerListFragment extends SherlockFragment implements
        LoaderManager.LoaderCallbacks<List<CinesaPlanPromo>>,
        AdapterView.OnItemClickListener {
    private CinesaPlanArrayAdapter mAdapter;
    private String mCinema; // Name of the receive cinema.
    private int iCinema; // Code of the receive cinema.
    private TextView mCinesaPlanCinemaName; // TextView with the cinema name.
    private View mRootView; // Root view of this fragment layout.
    private List<CinesaPlanPromo> mData; // Cinesaplan data.
    private Timer timer;
    private TimerTask timerTask;

    /**
     * The cinema is kept in the arguments as well, so a fragment the system recreates gets it back.
     */
    public CinesaPlanBannerListFragment(String cinema) {
        super();
        this.mCinema = cinema;
        Bundle args = new Bundle();
        args.putString("cinema", cinema);
        setArguments(args);
    }

    // I need a default constructor, otherwise this fragment doesn't work.
    public CinesaPlanBannerListFragment() {
        super();
        this.mCinema = "";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // ProgressDialog control.
        if (BaseApplication.PROGRESS_DIALOG != null)
            BaseApplication.PROGRESS_DIALOG.dismiss();

        // Create an empty list for the filtered banners.
        mData = new ArrayList<CinesaPlanPromo>();

        // Get the cinema code.
        if (getArguments() != null)
            mCinema = getArguments().getString("cinema");
        iCinema = CinesaUtils.getCinema(mCinema);

        // The List<CinesaPlanPromo> of banners are loaded in a background
        // thread.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.cinema_billboard_promo_fragment,
                container, false);
        return mRootView;
    }

    @Override
    public Loader<List<CinesaPlanPromo>> onCreateLoader(int id, Bundle args) {
        return new CinesaPlanListLoader(getActivity());
    }

    /*
	 * (non-Javadoc)
     * 
	 * @see
	 * android.support.v4.app.LoaderManager.LoaderCallbacks#onLoadFinished(android
	 * .support.v4.content.Loader, java.lang.Object)
	 */
    @Override
    public void onLoadFinished(Loader<List<CinesaPlanPromo>> loader,
                               List<CinesaPlanPromo> data) {
        setData(data);
    }

    /**
     * setData
     * <p/>
     * This method create a filter for the Cinesaplan banners load.
     *
     * @param data The data list with all Cinesaplan banners.
     */
    private void setData(List<CinesaPlanPromo> data) {
        // First, we populate mData with the filter.
        if (data != null) {
            for (CinesaPlanPromo appEntry : data) {
                if (appEntry.isOnCinema(iCinema)) {
                    mData.add(appEntry);
                }
            }
        }

        // Cinema name.
        TextView tv = (TextView) mRootView
                .findViewById(R.id.txtBillboardFragmentCinemaTitle);
        tv.setVisibility(View.VISIBLE);
        tv.setText(mCinema);

        // Cinesaplan title (number of promo).
        TextView elements = (TextView) mRootView
                .findViewById(R.id.cinesaplanObjectElements);
        FrameLayout object = (FrameLayout) mRootView
                .findViewById(R.id.cinesaplanObject);

        // if the filter result is empty.
        if (mData.size() == 0) {
            elements.setVisibility(View.GONE);
            object.setVisibility(View.GONE);
        }

        // If there are banners availables.
        else {
            object.setVisibility(View.VISIBLE);

            // Generate the UI data.
            generateRandomAds();

            // Change the promo counter (plural/singular).
            if (mData.size() == 1)
                elements.setText("Promoción");
            else
                elements.setText(String.valueOf(mData.size()) + " promociones");

            ImageView arrow = (ImageView) mRootView
                    .findViewById(R.id.cinesaplanArrow);
            arrow.setClickable(true);
            arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes null rather than a promo, so the detail task is asked for the generic
                    // plan view.
                    CinesaPlanDetailTask.Instance().getCinesaPlan(null);
                }
            });
        }
    }

    /*
	 * (non-Javadoc)
     * 
	 * @see
	 * android.support.v4.app.LoaderManager.LoaderCallbacks#onLoaderReset(android
	 * .support.v4.content.Loader)
	 */
    @Override
    public void onLoaderReset(Loader<List<CinesaPlanPromo>> loader) {
        // Stops the rotation before the data goes away so no tick reads a cleared list.
        finishTimer();
        // Set to null after the timer is cancelled; finishTimer reads mData.size(), so the two
        // lines must stay in this order.
        mData = null;
    }

    /*
	 * (non-Javadoc)
     * 
	 * @see
	 * android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget
	 * .AdapterView, android.view.View, int, long)
	 */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // mAdapter is never assigned in this class, so this handler depends on it being set before
        // any item click arrives.
        CinesaPlanDetailTask.Instance().getCinesaPlan(
                mAdapter.getItem(position));
    }

    /**
     * generateRandomAds
     * <p/>
     * This method renders the banners from mData List, rotating them
     * periodically when there are enough of them.
     */
    private void generateRandomAds() {
        // If the size of the data is lower than 3, the rotation is
        // useless.
        if (mData.size() < 3) {
            changeUIData();
        }

        // In other case, I need to create a timer in order to change the banner
        // data of the UI every 10 seconds.
        else {
            if (timer != null)
                timer.cancel();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    changeUIData();
                }
            };
            timer = new Timer();
            // First run is immediate (delay 0), then every 10 000 ms on the Timer's own thread;
            // changeUIData hops back to the UI thread because views may only be touched there.
            timer.schedule(timerTask, 0, 10 * 1000);
        }
    }

    /**
     * changeUIData
     * <p/>
     * This method render 2 banners from mData List.
     */
    private void changeUIData() {
        // getActivity() returns null once the fragment is detached, so a tick that fires after
        // detaching would fail here while the timer is still running.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A tick queued before the loader reset finds no data left to show.
                if (mData == null)
                    return;
                FrameLayout object = (FrameLayout) mRootView
                        .findViewById(R.id.cinesaplanObject);

                // If there aren't banners for this cinema, hide the banner
                // container.
                if (mData.size() == 0)
                    object.setVisibility(View.GONE);

                // There is only one banner for this cinema.
                if (mData.size() == 1) {
                    ImageView banner1 = (ImageView) object
                            .findViewById(R.id.bannerCinesaPlan1);
                    // The single-banner case uses the large image because only slot 1 is shown and
                    // slot 2 is hidden.
                    Picasso.with(BaseApplication.getContext())
                            .load("http://www.cinesa.es/"
                                    + mData.get(0).getUrlImageBannerLarge())
                            .placeholder(R.color.schedule_list_BLUE)
                            .error(R.color.schedule_list_BLUE)
                            .into((ImageView) object.findViewById(R.id.bannerCinesaPlan1));
                    banner1.setClickable(true);
                    (object.findViewById(R.id.bannerCinesaPlan2))
                            .setVisibility(View.GONE);

                    banner1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BaseApplication.PROGRESS_DIALOG = ProgressDialog
                                    .show(getActivity(), "Cinesa",
                                            "Cargando plan ...");
                            CinesaPlanDetailTask.Instance().getCinesaPlan(
                                    mData.get(0));
                        }
                    });
                }

                if (mData.size() > 1) {
                    // Rotate the banners by one position.
                    Collections.rotate(mData, 1);

                    ImageView banner1 = (ImageView) object
                            .findViewById(R.id.bannerCinesaPlan1);
                    banner1.setClickable(true);
                    ImageView banner2 = (ImageView) object
                            .findViewById(R.id.bannerCinesaPlan2);
                    banner2.setClickable(true);

                    Picasso.with(BaseApplication.getContext())
                            .load("http://www.cinesa.es/"
                                    + mData.get(0).getUrlImageBanner())
                            .placeholder(R.color.schedule_list_BLUE)
                            .error(R.color.schedule_list_BLUE)
                            .into((ImageView) object.findViewById(R.id.bannerCinesaPlan1));
                    Picasso.with(BaseApplication.getContext())
                            .load("http://www.cinesa.es/"
                                    + mData.get(1).getUrlImageBanner())
                            .placeholder(R.color.schedule_list_BLUE)
                            .error(R.color.schedule_list_BLUE)
                            .into((ImageView) object.findViewById(R.id.bannerCinesaPlan2));

                    // OnClickListeners for the banners.
                    banner1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BaseApplication.PROGRESS_DIALOG = ProgressDialog
                                    .show(getActivity(), "Cinesa",
                                            "Cargando plan ...");
                            // Reads mData at click time, not at render time, so a tick between
                            // render and click can open a different promo than the one on screen.
                            CinesaPlanDetailTask.Instance().getCinesaPlan(
                                    mData.get(0));
                        }
                    });
                    banner2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BaseApplication.PROGRESS_DIALOG = ProgressDialog
                                    .show(getActivity(), "Cinesa",
                                            "Cargando plan ...");
                            CinesaPlanDetailTask.Instance().getCinesaPlan(
                                    mData.get(1));
                        }
                    });

                }
            }
        });
    }

    /**
     * finishTimer
     * <p/>
     * This method cancels the banner rotation timer.
     */
    private void finishTimer() {
        // The timer exists only when generateRandomAds saw 3 or more banners, so this size test
        // mirrors that branch; it relies on mData not shrinking after the timer starts.
        if (mData.size() > 2) {
            timerTask.cancel();
            timer.cancel();
        }
    }
}
