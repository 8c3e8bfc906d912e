/*
 * Shows the promotions available at one cinema, whose id is fixed at construction. setData keeps
 * only the promos whose isOnCinema check passes for that id. Each row shows the promo name and a
 * list image that Picasso loads asynchronously.
 */
package com.renvovik.cinesa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvovik.cinesa.BaseApplication;
import com.renvovik.cinesa.R;
import com.renvovik.cinesa.model.cinesaplan.CinesaPlanPromo;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CinesaPlanArrayAdapter extends ArrayAdapter<CinesaPlanPromo> {
	private final LayoutInflater mInflater;
	private final int mIdCinema;

	public CinesaPlanArrayAdapter(Context context, int idCinema) {
		super(context, android.R.layout.simple_list_item_2);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mIdCinema = idCinema;
	}

	/**
	 * Clears first, so null data leaves an empty list.
	 */
	public void setData(List<CinesaPlanPromo> data) {
		clear();
		if (data != null) {
			for (CinesaPlanPromo promo : data) {
				if (promo.isOnCinema(mIdCinema))
					add(promo);
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CinesaPlanPromo c = getItem(position);
		View view;
		// Recycled rows are reused as they are, since setEntryData overwrites both the name and
		// the image.
		view = (convertView != null) ? convertView : mInflater.inflate(
				R.layout.cinesaplan_adapter_item, parent, false);
		return setEntryData(c, view, parent);
	}

	private View setEntryData(CinesaPlanPromo cinesaPlan, View view,
			ViewGroup parent) {
		((TextView) view.findViewById(R.id.lblCinesaPlanIdentifier))
				.setText(cinesaPlan.getName());

		// The image path from the promo is appended to the site base URL. The blue colour resource
		// is shown while loading and again if loading fails.
		Picasso.with(BaseApplication.getContext())
				.load("http://www.cinemas.example/"+ cinesaPlan.getUrlImageList())
				.placeholder(R.color.schedule_list_BLUE)
				.error(R.color.schedule_list_BLUE)
				.into(((ImageView) view.findViewById(R.id.imgCinesaPlanImage)));

		return view;
	}
}
