/*
 * Lists either the user's favourite cinemas or the other cinemas, depending on the status given at
 * construction. setData keeps the matching cinemas by checking each code against the user from
 * ConfigurationManager. Tapping a row's star adds or removes a favourite through the
 * CinemasAsyncTask singleton. A static counter of favourites enforces a limit of three; it is
 * shared by every instance and recounted on each setData.
 */
package com.renvovik.cinesa.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvovik.cinesa.R;
import com.renvovik.cinesa.manager.configuration.impl.ConfigurationManager;
import com.renvovik.cinesa.model.cinemas.Cinema;
import com.renvovik.cinesa.tasks.impl.cinemas.CinemasAsyncTask;
import com.renvovik.cinesa.ui.BaseActivity;
import com.renvovik.cinesa.utils.CinesaUtils;

import java.util.List;

public class CinemaArrayAdapter extends ArrayAdapter<Cinema> {
	/**
	 * Status values that select which cinemas the adapter keeps and which star it draws.
	 */
	public static final int FAVOURITES = 0;
	public static final int OTHER = 1;
	private final LayoutInflater mInflater;
	private int mStatus;
	private ArrayAdapter<Cinema> mArrayAdapter;
	/**
	 * Recounted from the whole list in setData and adjusted locally on each star tap.
	 */
	private static int numFavoritos = 0;

	public CinemaArrayAdapter(Context context, int status) {
		super(context, android.R.layout.simple_list_item_2);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mStatus = status;
		// Lets the anonymous star listener fetch the tapped cinema.
		mArrayAdapter = this;
	}

	/**
	 * The counter counts favourites across the whole list, not only the cinemas added. For
	 * example, with 5 cinemas of which 2 are favourites, a FAVOURITES adapter adds 2, an OTHER
	 * adapter adds 3, and both set the counter to 2. Null data leaves the adapter empty and the
	 * counter unchanged.
	 */
	public void setData(List<Cinema> data) {
		clear();
		if (data != null) {
			numFavoritos = 0;
			for (Cinema cinema : data) {
				if (ConfigurationManager.Instance().getUser()
						.isFavourite(cinema.getCode()))
					numFavoritos++;
				if (mStatus == FAVOURITES
						&& ConfigurationManager.Instance().getUser()
								.isFavourite(cinema.getCode())) {
					add(cinema);
				}
				if (mStatus == OTHER
						&& !ConfigurationManager.Instance().getUser()
								.isFavourite(cinema.getCode())) {
					add(cinema);
				}
			}
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		view = (convertView != null) ? convertView : mInflater.inflate(
				R.layout.cinema_adapter_item, parent, false);

		ImageView imgStar = ((ImageView) view.findViewById(R.id.imgStar));

		imgStar.setOnClickListener(new View.OnClickListener() {

			
			public void onClick(View v) {
				// A tap in OTHER is a request to add a favourite, so it is refused once three
				// exist. A tap in FAVOURITES removes one, so the counter goes down.
				if (mStatus == OTHER && numFavoritos >= 3) {
					BaseActivity.report("No se pueden añadir más cines");
				} else {
					if (mStatus == OTHER)
						numFavoritos++;
					else
						numFavoritos--;
					// The change to the user's favourites itself is left to the task.
					CinemasAsyncTask.Instance().setCinema(
							mArrayAdapter.getItem(position));
				}
			}
		});

		return setEntryData(getItem(position), view);
	}

	private View setEntryData(Cinema cinema, View view) {
		// Name
		String nombre = cinema.getName() + "  "
				+ CinesaUtils.distanceTo(cinema) + " Km";
		// When the distance is 0 (no user location), only the name is shown, without the distance.
		if (CinesaUtils.distanceTo(cinema) == 0)
			nombre = cinema.getName();
		// The bold and black spans cover only the name characters, so a distance suffix keeps the
		// default style. For example, the name "Ábaco" styles characters 0 to 5.
		SpannableString mCinemaNameSpanned = new SpannableString(nombre);
		mCinemaNameSpanned.setSpan(new StyleSpan(Typeface.BOLD), 0,
				cinema.getName().length(), 0);
		mCinemaNameSpanned.setSpan(new ForegroundColorSpan(Color.BLACK), 0,
				cinema.getName().length(), 0);
		((TextView) view.findViewById(R.id.cinema_name))
				.setText(mCinemaNameSpanned);

		// Address
		((TextView) view.findViewById(R.id.cinema_address)).setText(cinema
				.getAddress() + " " + cinema.getPoblation());

		// The star is first chosen from the user's favourite state, but the status checks below
		// override it. In the end FAVOURITES always shows a filled star and OTHER an empty one.
		if (ConfigurationManager.Instance().getUser()
				.isFavourite(cinema.getCode())) {
			((ImageView) view.findViewById(R.id.imgStar))
					.setImageResource(R.drawable.estrella_llena_listado);
		} else {
			((ImageView) view.findViewById(R.id.imgStar))
					.setImageResource(R.drawable.estrella_vacia_listado);
		}

		if (mStatus == CinemaArrayAdapter.FAVOURITES)
			((ImageView) view.findViewById(R.id.imgStar))
					.setImageResource(R.drawable.estrella_llena_listado);

		if (mStatus == CinemaArrayAdapter.OTHER)
			((ImageView) view.findViewById(R.id.imgStar))
					.setImageResource(R.drawable.estrella_vacia_listado);

		return view;
	}
}
