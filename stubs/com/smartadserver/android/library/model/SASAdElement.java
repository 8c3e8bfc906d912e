// Stand-in for the SmartAdServer ad element that AdResponseHandler.adLoadingCompleted names: no ad exists.
package com.smartadserver.android.library.model;

public class SASAdElement {
}
