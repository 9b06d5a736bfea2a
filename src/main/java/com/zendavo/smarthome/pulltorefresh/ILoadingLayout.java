/*
 * Setters for a pull-to-refresh loading view: labels for the pull, release and refreshing states,
 * plus typeface, indicator drawable and last-updated text.
 */
package com.zendavo.smarthome.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {
	
	public void setPullLabel(CharSequence charSequence);

	public void setRefreshingLabel(CharSequence charSequence);

	public void setReleaseLabel(CharSequence charSequence);

	public void setTextTypeface(Typeface tf);
	
	public void setLoadingDrawable(Drawable imageDrawable);
	
	public void setLastUpdatedLabel(CharSequence label);
	
}
