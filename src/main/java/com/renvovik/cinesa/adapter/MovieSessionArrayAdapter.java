/*
 * Lists the sessions of movies in the order given, with no filtering or grouping. Every row uses
 * the movie layout with the rating always shown and the release date hidden. Movies marked first
 * also show their session hour as a label, with hours past midnight wrapped.
 */
package com.renvovik.cinesa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renvovik.cinesa.R;
import com.renvovik.cinesa.model.criteria.Criteria;
import com.renvovik.cinesa.model.movie.Movie;
import com.renvovik.cinesa.utils.CinesaUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MovieSessionArrayAdapter extends ArrayAdapter<Movie> {
	private int mFilter;
	private final LayoutInflater mInflater;
	/**
	 * Static, so it is shared by all instances and holds only the image view bound last.
	 */
	private static ImageView cartelera;

	public MovieSessionArrayAdapter(Context context, Criteria criteria) {
		super(context, android.R.layout.simple_list_item_2);
		mFilter = criteria.getMode();
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Adds every movie in order; null data leaves the list empty.
	 */
	public void setData(List<Movie> data) {
		clear();
		if (data != null) {
			for (Movie m : data) {
				add(m);
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Movie item = getItem(position);
		View view;
		view = (convertView != null) ? convertView : mInflater.inflate(
				R.layout.movie_adapter_item, parent, false);
		return setEntryData(item, view, parent);
	}

	/**
	 * Unlike MovieArrayAdapter, this always shows the rating, rounded from mean votes so that 3.5
	 * becomes 4. It does not switch between date and rating by release date.
	 */
	private View setEntryData(Movie movie, View view, ViewGroup parent) {
		cartelera = ((ImageView) view.findViewById(R.id.movie_image));

		ImageLoader.getInstance().displayImage(
				("http://www.cinemas.example/" + movie.getImagespath() + "/small.jpg"),
				cartelera);

		((TextView) view.findViewById(R.id.movie_title)).setText(movie
				.getTitle());
		((TextView) view.findViewById(R.id.movie_directors)).setText(movie
				.getDirectors());
		((TextView) view.findViewById(R.id.movie_actors)).setText(movie
				.getActors());
		((TextView) view.findViewById(R.id.movie_genre)).setText(movie
				.getGenre());
		((TextView) view.findViewById(R.id.movie_duration)).setText(movie
				.getDurationAsString());
		((TextView) view.findViewById(R.id.movie_date)).setText(movie
				.getRelease());

		((TextView) view.findViewById(R.id.movie_date))
				.setVisibility(View.GONE);

		((RatingBar) view.findViewById(R.id.movie_rating))
				.setVisibility(View.VISIBLE);
		((RatingBar) view.findViewById(R.id.movie_rating)).setProgress(Math
				.round(movie.getMeanVotes()));

		((ImageView) view.findViewById(R.id.movie_clasification))
				.setImageResource(CinesaUtils.getClasificationResource(
						movie.getRateId(), false));

		if (movie.isFirst()) {
			// Session hours may go past midnight (e.g. 25:30), wrap them
			String horaPart[] = movie.getHour().split(":");
			// Expects the hour in hours:minutes form. The hour is taken modulo 24, so "25:30"
			// gives 1 and is shown as "1:30".
			Integer horaMod = Integer.parseInt(horaPart[0]
					.toString()) % 24;

			// The minutes are kept as text, but the hour loses any leading zero, so "09:15"
			// becomes "9:15".
			String hora = String.valueOf((horaMod)) + ":"
					+ horaPart[1].toString();

			((TextView) view.findViewById(R.id.movie_letter)).setText(hora);
			((TextView) view.findViewById(R.id.movie_letter))
					.setVisibility(View.VISIBLE);
		} else {
			((TextView) view.findViewById(R.id.movie_letter))
					.setVisibility(View.GONE);
		}
		return view;
	}
}
