/*
 * Sets up the screen with the movie layout and the menu, then copies the "tab", "name" and "id"
 * extras from the launching intent into fields that nothing else in this class reads.
 */
package com.renvovik.cinesa.ui;

import android.os.Bundle;

import com.renvovik.cinesa.R;

public class LoginActivity extends BaseActivity {

	@SuppressWarnings("unused")
	private int tab;
	@SuppressWarnings("unused")
	private String tabname;
	@SuppressWarnings("unused")
	private String id;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		super.setContext(this, R.layout.movie_activity,R.layout.menu,true,true);
		
		//get the parameters
		tab = getIntent().getExtras().getInt("tab");
		tabname = getIntent().getExtras().getString("name");
		id = getIntent().getExtras().getString("id");
	}

}
