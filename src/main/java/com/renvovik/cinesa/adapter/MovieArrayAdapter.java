/*
 * Lists movies for one billboard mode, taken from the Criteria at construction. The constructor
 * records a page view for that mode on a separate thread. setData filters the movies through
 * takeElement and marks each movie that opens a new group, by the first letter of its title or, in
 * the IMAX-iSENS modes, by format. getView uses these marks to show a group label. Items are
 * either movie rows or section rows, and each kind has its own layout.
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

import com.renvovik.cinesa.BaseApplication;
import com.renvovik.cinesa.R;
import com.renvovik.cinesa.model.criteria.Criteria;
import com.renvovik.cinesa.model.movie.Movie;
import com.renvovik.cinesa.utils.CinesaUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MovieArrayAdapter extends ArrayAdapter<Movie> {
	/**
	 * Static, and reassigned by every constructor, so all instances use the inflater from the
	 * latest one.
	 */
	private static LayoutInflater inflater = null;
	private int mFilter;
	/**
	 * Holds only the image view bound most recently.
	 */
	private ImageView cartelera;

	public MovieArrayAdapter(Context context, Criteria criteria) {
		super(context, android.R.layout.simple_list_item_2);
		mFilter = criteria.getMode();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Tracks the page view off the UI thread
		Thread thread = new Thread(new Runnable() {
			
			public void run() {
				sendEvent();
			}
		});
		thread.start();
	}

	/**
	 * Maps the filter mode to an analytics page path. Modes without a path, such as
	 * CINEMA_BILLBOARD, send nothing.
	 */
	public void sendEvent() {
		switch (mFilter) {
		case Criteria.CURRENT_BILLBOARD:
			BaseApplication.getGoogleTracker().trackPageView(
					"/android/sec_peliculas/cont_cartelera");
			break;
		case Criteria.RELEASE_BILLBOARD:
			BaseApplication.getGoogleTracker().trackPageView(
					"/android/sec_peliculas/cont_estrenos");
			break;
		case Criteria.COMING_BILLBOARD:
			BaseApplication.getGoogleTracker().trackPageView(
					"/android/sec_peliculas/cont_proximos");
			break;
		case Criteria.EVENTS_BILLBOARD:
			BaseApplication.getGoogleTracker().trackPageView(
					"/android/sec_peliculas/cont_eventos");
			break;
		case Criteria.IMAXISENS_CURRENT_BILLBOARD:
			BaseApplication.getGoogleTracker().trackPageView(
					"/android/sec_peliculas/cont_IMAX-ISENS_cartelera");
			break;
		case Criteria.IMAXISENS_COMING_BILLBOARD:
			BaseApplication.getGoogleTracker().trackPageView(
					"/android/sec_peliculas/cont_IMAX-ISENS_proximos");
			break;
		default:
			break;
		}
	}

	/**
	 * A group start is marked only when the key differs from that of the previous kept movie. The
	 * data must therefore arrive sorted by that key to get one label per group. For example,
	 * "Alien", "Avatar", "Batman" are marked first, not first, first.
	 */
	public void setData(List<Movie> data) {
		clear();
		String lastLetter = "";
		if (mFilter == Criteria.IMAXISENS_COMING_BILLBOARD || mFilter == Criteria.IMAXISENS_CURRENT_BILLBOARD) {
			if (data != null) {
				for (Movie movie : data) {

					// iSENS is checked second, so a movie flagged for both formats groups as
					// "iSENS". A movie with neither flag keeps "", which equals the initial
					// lastLetter, so if it comes first it is not marked as a group start.
					String letter = "";
					if (movie.isIsimax()) {
						letter = "IMAX";
					}
					if (movie.isIsisens()) {
						letter = "iSENS";
					}
					// Movies that are filtered out do not update lastLetter, so grouping considers
					// only the kept movies.
					if (takeElement(movie)) {
						if (letter != null) {
							if (!lastLetter.equals(letter)) {
								lastLetter = letter;
								movie.setFirst(true);
							} else
								movie.setFirst(false);
						}
						add(movie);
					}
				}
			}
		} else {
			if (data != null) {
				for (Movie movie : data) {
					// The key is the title's first character and the comparison is case-sensitive,
					// so "a" and "A" start different groups.
					String letter = movie.getTitle().substring(0, 1);
					if (takeElement(movie)) {
						if (letter != null) {
							if (!lastLetter.equals(letter)) {
								lastLetter = letter;
								movie.setFirst(true);
							} else
								movie.setFirst(false);
						}
						add(movie);
					}
				}
			}
		}
	}

	/**
	 * CURRENT keeps billboard, IMAX or iSENS movies but drops events. COMING drops events and
	 * upcoming IMAX or iSENS movies. CINEMA keeps every movie, and an unknown mode keeps none.
	 */
	private boolean takeElement(Movie m) {
		switch (mFilter) {
		case Criteria.CURRENT_BILLBOARD:
			return (m.isBillboard() || m.isIsisens() || m.isIsimax())
					&& !m.isEvent();
		case Criteria.RELEASE_BILLBOARD:
			return m.isRelease() && !m.isEvent();
		case Criteria.COMING_BILLBOARD:
			return m.isComing() && !m.isEvent() && !m.isIsimaxprox()
					&& !m.isIsisensprox();
		case Criteria.EVENTS_BILLBOARD:
			return m.isEvent();
		case Criteria.IMAXISENS_CURRENT_BILLBOARD:
			return (m.isIsimax() || m.isIsisens()) && !m.isComing();
		case Criteria.IMAXISENS_COMING_BILLBOARD:
			return (m.isIsimax() || m.isIsisens()) && m.isComing();
		case Criteria.CINEMA_BILLBOARD:
			return true;
		default:
			return false;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Movie item = getItem(position);
		View vista = null;
		// A section item with no recycled view gets null here; setEntryData inflates the section
		// layout itself. A recycled section row has no movie fields, so a movie gets a new row.
		if (convertView == null || convertView.findViewById(R.id.movie_title) == null) {
			if (!item.isSection()) {
				vista = inflater.inflate(R.layout.movie_adapter_item, parent,
						false);
			}
		} else
			vista = convertView;
		return setEntryData(item, vista, parent);
	}

	/**
	 * A section item ignores the view passed in and always inflates a fresh section layout. Every
	 * visibility is set explicitly in each branch because recycled rows keep the state of the
	 * movie they showed before.
	 */
	private View setEntryData(Movie movie, View view, ViewGroup parent) {
		if (!movie.isSection()) {
			// A coming movie with cinemas shows advance-buy and date instead of duration and
			// rating; with no cinemas it shows duration. The release-date check below can still
			// change this.
			if (movie.isComing()) {
				if (movie.getCinemas().size() == 0) {
					((TextView) view.findViewById(R.id.movie_anticiped_buy))
							.setVisibility(View.GONE);
					((TextView) view.findViewById(R.id.movie_duration))
							.setVisibility(View.VISIBLE);
				} else {
					((TextView) view.findViewById(R.id.movie_anticiped_buy))
							.setVisibility(View.VISIBLE);
					((TextView) view.findViewById(R.id.movie_duration))
							.setVisibility(View.GONE);
					((TextView) view.findViewById(R.id.movie_date))
							.setVisibility(View.VISIBLE);
					((RatingBar) view.findViewById(R.id.movie_rating))
							.setVisibility(View.GONE);
				}
			}
			// A past release shows the rating, set from the mean votes rounded, so 3.6 becomes 4.
			// A future release shows its date instead.
			if (CinesaUtils.isPast(movie.getRelease())) {
				((TextView) view.findViewById(R.id.movie_date))
						.setVisibility(View.GONE);
				((RatingBar) view.findViewById(R.id.movie_rating))
						.setVisibility(View.VISIBLE);
				((RatingBar) view.findViewById(R.id.movie_rating))
						.setProgress(java.lang.Math.round(movie.getMeanVotes()));
			} else {
				((TextView) view.findViewById(R.id.movie_date))
						.setVisibility(View.VISIBLE);
				((RatingBar) view.findViewById(R.id.movie_rating))
						.setVisibility(View.GONE);
			}
			// Whenever the rating is visible, duration replaces advance-buy. For example, a coming
			// movie with cinemas but a past release ends up with the rating and duration shown.
			if (((RatingBar) view.findViewById(R.id.movie_rating))
					.getVisibility() == View.VISIBLE) {
				((TextView) view.findViewById(R.id.movie_anticiped_buy))
						.setVisibility(View.GONE);
				((TextView) view.findViewById(R.id.movie_duration))
						.setVisibility(View.VISIBLE);
			}
			cartelera = ((ImageView) view.findViewById(R.id.movie_image));
			// The image is loaded with the default options set in BaseApplication, so it is cached
			// on disk only.
			ImageLoader.getInstance().displayImage(
					("http://www.cinemas.example/" + movie.getImagespath()
							+ "/small.jpg"), cartelera);
			((TextView) view.findViewById(R.id.movie_title))
					.setText(movie.getTitle());
			((TextView) view.findViewById(R.id.movie_directors))
					.setText(movie.getDirectors());
			((TextView) view.findViewById(R.id.movie_actors)).setText(movie
					.getActors());
			((TextView) view.findViewById(R.id.movie_genre)).setText(movie
					.getGenre());
			((TextView) view.findViewById(R.id.movie_duration)).setText(movie
					.getDurationAsString());
			((TextView) view.findViewById(R.id.movie_date)).setText(movie
					.getRelease());
			int cr = CinesaUtils.getClasificationResource(movie.getRateId(),
					false);
			// A resource of 0 means no classification icon, so the icon is hidden.
			if (cr == 0) {
				((ImageView) view.findViewById(R.id.movie_clasification))
						.setVisibility(View.GONE);
			} else {
				((ImageView) view.findViewById(R.id.movie_clasification))
						.setImageResource(cr);
				((ImageView) view.findViewById(R.id.movie_clasification))
						.setVisibility(View.VISIBLE);
			}
			// CURRENT labels a group start with its first letter. The IMAX-iSENS modes label it
			// "IMAX" or "iSENS", and iSENS wins when both apply because it is set last. Other
			// modes hide the label.
			if (mFilter == Criteria.CURRENT_BILLBOARD) {
				if (!movie.isFirst()) {
					((TextView) view.findViewById(R.id.movie_letter))
							.setVisibility(View.GONE);
				} else {
					((TextView) view.findViewById(R.id.movie_letter))
							.setText(movie.getTitle().substring(0, 1));
					((TextView) view.findViewById(R.id.movie_letter))
							.setVisibility(View.VISIBLE);
				}
			} else if (mFilter == Criteria.IMAXISENS_CURRENT_BILLBOARD || mFilter == Criteria.IMAXISENS_COMING_BILLBOARD) {
				if (!movie.isFirst()) {
					((TextView) view.findViewById(R.id.movie_letter))
							.setVisibility(View.GONE);
				} else {

					if (movie.isIsimax() || movie.isIsimaxprox()) {
						((TextView) view.findViewById(R.id.movie_letter))
								.setText("IMAX");
						((TextView) view.findViewById(R.id.movie_letter))
								.setVisibility(View.VISIBLE);
					}
					if (movie.isIsisens() || movie.isIsisensprox()) {
						((TextView) view.findViewById(R.id.movie_letter))
								.setText("iSENS");
						((TextView) view.findViewById(R.id.movie_letter))
								.setVisibility(View.VISIBLE);
					}
				}
			} else
				((TextView) view.findViewById(R.id.movie_letter))
						.setVisibility(View.GONE);
		} else {
			// Section rows reuse the movie title as the section heading.
			view = inflater.inflate(R.layout.movie_adapter_item_section,
					parent, false);
			((TextView) view.findViewById(R.id.movie_section)).setText(movie
					.getTitle());
		}

		return view;
	}
}
