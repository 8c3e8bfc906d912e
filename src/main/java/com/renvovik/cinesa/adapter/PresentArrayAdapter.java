/*
 * Shows Present items in a list, one present_adapter_item row each, with an image, a type header,
 * a description, a name and points. setData replaces the contents and marks each present whose
 * type differs from the one before it as first. getView reuses recycled rows, then fills them
 * through setEntryData, which shows the type header only on items marked first.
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
import com.renvovik.cinesa.model.presents.Present;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PresentArrayAdapter  extends ArrayAdapter<Present> {

	private final LayoutInflater mInflater;
	
	/**
	 * Type of the last present seen by setData. It starts empty and is kept across calls rather
	 * than reset.
	 */
	private String lastPresentType = "";
	
	public PresentArrayAdapter(final Context context) {
		super(context, android.R.layout.simple_list_item_2);

		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setData(final List<Present> data) {
		clear();
		if (data != null) {
			for(Present p : data) {
				// Only neighbours are compared. Types A, A, B give first flags true, false, true,
				// so input grouped by type shows one header per type.
				if(!lastPresentType.equals(p.getType())){
					lastPresentType = p.getType();
					p.setFirst(true);
				}else{
					p.setFirst(false);
				}
				
				this.add(p);
			}
		}
	}

     @Override
	 public View getView(final int position, final View convertView, final ViewGroup parent) {
	    View view;

	    // A recycled row is reused instead of inflating a new one.
	    if (convertView == null) {
	        view = this.mInflater.inflate(R.layout.present_adapter_item, parent, false);
	    } else {
	        view = convertView;
	    }

	    Present item = this.getItem(position);
	    
	    // The top row always gets a header, even when lastPresentType from an earlier setData call
	    // matched its type.
	    if(position == 0){
	    	item.setFirst(true);
	    }
	    
	    // set a click listener for click event for each item of the list
	    view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
	    });
	    
	    return setEntryData(item, view);
	 }
     
	 /**
	  * Every branch sets visibility or text, so a recycled row never shows the previous item's
	  * header or description.
	  */
	 @SuppressWarnings("deprecation")
	 private View setEntryData(final Present item, final View view) {
		
		 //image
		 if(item.getImage() != null){
			// An empty image name hides the image like null does. Otherwise the image is loaded
			// from the server path, with the launcher icon as placeholder and error image.
			if(!item.getImage().equals("")){
				((ImageView)view.findViewById(R.id.present_image)).setVisibility(View.VISIBLE);
			
				Picasso.with(BaseApplication.getContext()).load("http://www.moviechain.example/" + item.getImage()).placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher).into(((ImageView)view.findViewById(R.id.present_image)));						
			}else{
				((ImageView)view.findViewById(R.id.present_image)).setVisibility(View.GONE);
			}
		 }else{
			((ImageView)view.findViewById(R.id.present_image)).setVisibility(View.GONE);
		 }
		
		 //letter
		 if(item.isFirst()){
			 ((TextView)view.findViewById(R.id.present_letter)).setVisibility(View.VISIBLE);
			 ((TextView)view.findViewById(R.id.present_letter)).setText(item.getType());
		 }else{
			 ((TextView)view.findViewById(R.id.present_letter)).setVisibility(View.GONE);
		 }
		 
		 //description
		 if(item.getDescription() != null){
			 ((TextView)view.findViewById(R.id.present_description)).setVisibility(View.VISIBLE);
			 ((TextView)view.findViewById(R.id.present_description)).setText(item.getDescription());
		 }else{
			 ((TextView)view.findViewById(R.id.present_description)).setVisibility(View.GONE);
		 }
		 
		 //name		 
		 ((TextView)view.findViewById(R.id.present_name)).setText(item.getName());
		 
		 //points		 
		 ((TextView)view.findViewById(R.id.present_points)).setText(item.getPoints());
		
	        return view;
	 }
}
