package com.renvovik.cinesa.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.renvovik.cinesa.BaseApplication;
import com.renvovik.cinesa.R;
import com.renvovik.cinesa.manager.webservice.impl.WebserviceManager;
import com.renvovik.cinesa.model.cinesaplan.CinesaPlanPromo;
import com.squareup.picasso.Picasso;

/**
 * Activity to display the detail of a cinesa plan promo
 * 
 *
 */
public class CinesaPlanPromoActivity extends BaseActivity {

	/**
	 * Contains the name of the previous activity launched
	 */
	private static String mPreviousClassName = "";
	
	/**
	 * Contains the value if a cinema has been selected
	 */
	private static boolean isCinemaSelected = false;
	
	/**
	 * Contains the value if the component is launched from Cinema Billboard
	 */
	private static boolean isFromCinemaBillboard = false;
	
	/**
	 * Key of the parameter telling if the screen was reached from a banner
	 */
	private String mDesdeBanner = "desdebanner";
	
	/**
	 * CinesaPlanPromo's promotion element
	 */
	private CinesaPlanPromo mPromo;
	
	/**
	 * ImageView promotion 
	 */
	private ImageView mImagePromo;
	
	/**
	 * Load the selected promo and show its detail
	 * 
	 * 
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		super.setContext(this, R.layout.cinesaplan_detail_layout, R.layout.menu, true, true);
		
		setActionBarTitle("Promoción");
		
		getBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		
		// The promo id comes from the "promo" extra set by CinesaPlanActivity; mPromo is used
		// below without a null check.
		mPromo = WebserviceManager.Instance().getCinesaPlanPromo(getIntent().getExtras().getInt("promo"));
		mPreviousClassName = getIntent().getExtras().getString("previousClassName");

		if (mPreviousClassName == null)
			isFromCinemaBillboard = false;

		else {

			if (mPreviousClassName.equals("com.renvovik.cinesa.ui.CinesaPlanActivity"))
				isCinemaSelected = false;
			// Coming from the billboard makes back return to the billboard; coming from the plan
			// list makes it return to the list.
			if (mPreviousClassName.equals("com.renvovik.cinesa.ui.CinemaBillboardActivity"))
				isCinemaSelected = true;
		}
		
		// Read for every caller, so it overrides the null branch above.
		isFromCinemaBillboard = getIntent().getExtras().getBoolean(mDesdeBanner);
		
		fillData();
		
		if (BaseApplication.PROGRESS_DIALOG != null)
			BaseApplication.PROGRESS_DIALOG.dismiss();
		
		// Google Analytics Item view
		BaseApplication.getGoogleTracker().trackPageView("/android/sec_cinesaplan/cont_detalle/det_" + mPromo.getName());
	}
	
	public void fillData() {

		// The image path is relative to the site root; the blue color is shown while the image
		// loads and if it fails.
		Picasso.with(BaseApplication.getContext())
		        .load("http://www.cinemas.example/" + mPromo.getUrlImageDetail())
		        .placeholder(R.color.schedule_list_BLUE)
		        .error(R.color.schedule_list_BLUE)
		        .into((ImageView) this.findViewById(R.id.imgCinesaPlanDetailImage));

		((TextView) this.findViewById(R.id.lblCinesaPlanDetailTitle)).setText(mPromo.getName());
		((TextView) this.findViewById(R.id.txtCinesaPlanDetailDetails)).setText(mPromo.getDescription());
		
		// getHtml() must not be null. Its value is loaded as a URL; when it is empty, the
		// identifier label is hidden instead.
		if (mPromo.getHtml().length() != 0)
			((WebView) this.findViewById(R.id.webviewCinesaPlanDetailContent)).loadUrl(mPromo.getHtml());
		else
			((TextView) this.findViewById(R.id.lblCinesaPlanDetailIdentifier)).setVisibility(View.GONE);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    onBackPressed();
	    return true;
	}
	
	@Override
	public void onBackPressed() {
	    // Both branches start the target screen and then finish this one, so the promo detail
	    // never stays in the back stack.
	    if (isCinemaSelected) {
	    	_goto(this, CinemaBillboardActivity.class);
			mImagePromo = null;
    		System.gc();
            finish();
	    }
	    else {
	    	_goto(this, CinesaPlanActivity.class);
			mImagePromo = null;
    		System.gc();
            finish();
	    }
	}
}
