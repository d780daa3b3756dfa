/* Stand-in for the Google Mobile Ads AdView: no ad ever loads; it shows a plain placeholder (a
 * solid colour and a word) of the banner's size. */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	public AdView(final Context pContext) {
		super(pContext);
		setText("AD");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.rgb(0x30, 0x60, 0xA0));
	}

	/**
	 * Ignored; the real AdView requires it before loadAd.
	 */
	public void setAdUnitId(final String pAdUnitId) {
	}

	public void setAdSize(final AdSize pAdSize) {
		final float density = getResources().getDisplayMetrics().density;
		setMinimumHeight((int) (pAdSize.getHeight() * density));
		setMinWidth((int) (pAdSize.getWidth() * density));
	}

	/** No ad network is reached: the placeholder stays. */
	public void loadAd(final AdRequest pAdRequest) {
	}
}
