// Stand-in for the publisher ad request: carries nothing, no ad is ever served.
package com.google.android.gms.ads.doubleclick;

public final class PublisherAdRequest {
	private PublisherAdRequest() {
	}

	public static final class Builder {
		public PublisherAdRequest build() {
			return new PublisherAdRequest();
		}
	}
}
