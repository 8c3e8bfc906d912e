/*
 * Displays the user's Cinesa card as a QR image together with the card number as text, using the
 * card data that WebserviceManager already holds. onCreateView inflates the layout first.
 * onActivityCreated then reads the card, logs a page view and fills the two views. getQRCode
 * therefore needs both mRootView and mCinesaCard to be set before it runs.
 */
package com.renvovik.cinesa.ui.fragments.cinesacard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.renvovik.cinesa.BaseApplication;
import com.renvovik.cinesa.R;
import com.renvovik.cinesa.manager.webservice.impl.WebserviceManager;
import com.renvovik.cinesa.model.cinesacard.Cinesacard;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CinesaCardCardFragment extends SherlockFragment {

	private View mRootView;
	private Cinesacard mCinesaCard;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The card is read from the webservice singleton rather than fetched here, so it must
		// already be loaded when this screen opens.
		mCinesaCard = WebserviceManager.Instance().getCinesacard();
		BaseApplication.getGoogleTracker().trackPageView("/android/sec_cinesa-card/cinesacard_mycard");
		
		getQRCode();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		mRootView = inflater.inflate(R.layout.cinesacard_qr_fragment, container, false);
		
		return mRootView;
	}
	
	private void getQRCode() {
		ImageView qrcode = (ImageView)mRootView.findViewById(R.id.cinesaCardQRCode);
		TextView code = (TextView)mRootView.findViewById(R.id.cinesaCardQRCodeText);
		
	    // The image is requested from a remote QR generator with the card number embedded in the
	    // request, and the image loader puts it into the view asynchronously.
	    ImageLoader.getInstance().displayImage("http://www.qrplanet.com/generador/qr_img.php?d=" + mCinesaCard.getClientInfo().getCinesacardnumber() + "&e=H&color=000000&s=3", qrcode);
	    code.setText(mCinesaCard.getClientInfo().getCinesacardnumber());
	}
}
