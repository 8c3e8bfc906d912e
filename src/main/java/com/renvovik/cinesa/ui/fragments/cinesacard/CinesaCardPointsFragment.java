/*
 * Shows the Cinesa card points balance and up to two batches of expiring points with their dates,
 * read from the card model held in WebserviceManager. onCreateView inflates the layout.
 * onActivityCreated then looks up the views and calls getCinesaCardData to fill them. The shared
 * progress dialog in BaseApplication is closed, reopened and closed again within that same method,
 * because the card is read in the same call.
 */
package com.renvovik.cinesa.ui.fragments.cinesacard;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.renvovik.cinesa.BaseApplication;
import com.renvovik.cinesa.R;
import com.renvovik.cinesa.manager.logger.impl.LoggerManager;
import com.renvovik.cinesa.manager.webservice.impl.WebserviceManager;
import com.renvovik.cinesa.model.cinesacard.Cinesacard;

public class CinesaCardPointsFragment extends SherlockFragment {

	private View mRootView;
	private Cinesacard mCinesaCard;
	private TextView mBalance;
	private TextView mPoints1;
	private TextView mPoints2;
	private TextView mDate1;
	private TextView mDate2;
	private TextView mBlockPoints1;
	private TextView mBlockPoints2;
	
	/**
	 * Wrapper rows for each expiry batch; each is hidden together with its matching label when
	 * that batch has no date.
	 */
	private LinearLayout mBlockPoints1l;
	private LinearLayout mBlockPoints2l;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		BaseApplication.getGoogleTracker().trackPageView("/android/sec_cinesa-card/cont_puntos");
		
		// Closes any dialog left by another screen before opening this one, so the shared field
		// refers to a single dialog.
		if (BaseApplication.PROGRESS_DIALOG != null)
			BaseApplication.PROGRESS_DIALOG.dismiss();
		
		BaseApplication.PROGRESS_DIALOG = ProgressDialog.show(getActivity(),
				"Cinesa", "Cargando puntos ...");
		
		// The card comes from the webservice singleton, with no request made here.
		mCinesaCard = WebserviceManager.Instance().getCinesacard();
			
		mBalance = (TextView)mRootView.findViewById(R.id.txtCinesaCardPointsPuntos);
		mPoints1 = (TextView)mRootView.findViewById(R.id.txtCinesaCardPointsPuntosCaducar1);
		mPoints2 = (TextView)mRootView.findViewById(R.id.txtCinesaCardPointsPuntosCaducar2);
		mDate1 = (TextView)mRootView.findViewById(R.id.cinesaCardDatePoints1);
		mDate2 = (TextView)mRootView.findViewById(R.id.cinesaCardDatePoints2);
		mBlockPoints1 = (TextView)mRootView.findViewById(R.id.cinesaCardPuntosACaducar1);
		mBlockPoints2 = (TextView)mRootView.findViewById(R.id.cinesaCardPuntosACaducar2);
		
		mBlockPoints1l = (LinearLayout)mRootView.findViewById(R.id.cinesaCardPuntosACaducar1Layout);
		mBlockPoints2l = (LinearLayout)mRootView.findViewById(R.id.cinesaCardPuntosACaducar2Layout);
		
		getCinesaCardData();
		
		if (BaseApplication.PROGRESS_DIALOG != null)
			BaseApplication.PROGRESS_DIALOG.dismiss();
	}
	
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		mRootView = (ViewGroup) inflater.inflate(
				R.layout.cinesacard_points_fragment, container, false);
		
		return mRootView;
	}

	/**
	 * Copies the balance, both expiry point counts and both expiry dates from getClientInfo() into
	 * their views.
	 */
	private void getCinesaCardData() {
		try {
			mBalance.setText(mCinesaCard.getClientInfo().getBalance());
			mPoints1.setText(mCinesaCard.getClientInfo().getExpirypoints());
			mPoints2.setText(mCinesaCard.getClientInfo().getExpirypoints2());
			mDate1.setText(mCinesaCard.getClientInfo().getExpirydate());
			mDate2.setText(mCinesaCard.getClientInfo().getExpirydate2());
			
			// An empty first date, for example when no points expire, hides that batch's label and
			// row. The second batch is checked separately, so either batch can be shown on its
			// own.
			if(mDate1.getText().length() < 1) {
				mBlockPoints1.setVisibility(View.GONE);
				mBlockPoints1l.setVisibility(View.GONE);
			}
			
			if(mDate2.getText().length() < 1) {
				mBlockPoints2.setVisibility(View.GONE);
				mBlockPoints2l.setVisibility(View.GONE);
			}
			
		} catch (Exception e) {
			// If the card or its client info is missing, filling stops at the failing line and
			// leaves later views as laid out; the failure is only logged.
			LoggerManager.Instance().error("Error retrieving data from Cinesacard model");
		}
	}
}
