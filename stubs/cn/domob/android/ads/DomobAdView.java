/*
 * Stand-in for the Domob ad SDK's ad view, which can't be had here: a plain grey box where an ad
 * would show. No ad is requested.
 */
package cn.domob.android.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class DomobAdView extends View {

	public DomobAdView(Context context) {
		super(context);
		setBackgroundColor(Color.LTGRAY);
		setMinimumHeight(50);
	}

	/** The real view fetches a new ad every so many seconds; this one has none to fetch. */
	public void setRequestInterval(int seconds) {
	}
}
