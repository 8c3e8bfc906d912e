// Stand-in for the ads library's internal ad type that model/adlistener/AdListener names: no ad exists.
package com.google.android.gms.internal;

public class ad {
}
