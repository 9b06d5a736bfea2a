/*
 * Inflates one header or footer and swaps its label among three texts, chosen by direction, as the
 * parent reports the pull's progress: pullToRefresh and releaseToRefresh only change the label,
 * refreshing also shows the spinner and hides the image, and reset returns to the pull label with
 * the spinner hidden. The spinner's visibility doubles as the sign of the refreshing state for
 * setRefreshingLabel and setLoadingDrawable. The ILoadingLayout setters let the owner replace
 * labels, typeface, image and the last-updated line.
 */
package com.zendavo.smarthome.pulltorefresh;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zendavo.smarthome.R;

/**
 * The header (or footer) of PullToRefreshBase: a label that follows the pull ("pull", "release",
 * "refreshing"), an optional last-updated line, a spinner while refreshing and an optional image.
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {
    private ImageView mHeaderImage;
    private ProgressBar mHeaderProgress;
    private TextView mHeaderText;
    private TextView mSubHeaderText;

    private CharSequence mPullLabel;
    private CharSequence mRefreshingLabel;
    private CharSequence mReleaseLabel;

    /**
     * @param fromStart true for the header (pull down), false for the footer (pull up)
     */
    public LoadingLayout(Context context, boolean fromStart) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_ptr_loading, this);
        mHeaderImage = (ImageView) findViewById(R.id.widget_ptr_image);
        mHeaderProgress = (ProgressBar) findViewById(R.id.widget_ptr_progress);
        mHeaderText = (TextView) findViewById(R.id.widget_ptr_label);
        mSubHeaderText = (TextView) findViewById(R.id.widget_ptr_sub_label);
        // A header gets the pull-down, refreshing and release-to-refresh strings, a footer the
        // pull-up, loading and release-to-load ones.
        mPullLabel = context.getString(fromStart ? R.string.widget_ptr_pull_down : R.string.widget_ptr_pull_up);
        mRefreshingLabel = context.getString(fromStart ? R.string.widget_ptr_refreshing : R.string.widget_ptr_loading);
        mReleaseLabel = context.getString(fromStart ? R.string.widget_ptr_release_refresh : R.string.widget_ptr_release_load);
        // Puts the new view into its resting look before it is first shown.
        reset();
    }

    /** the pull is not yet far enough */
    void pullToRefresh() {
        mHeaderText.setText(mPullLabel);
    }

    /** letting go now refreshes */
    void releaseToRefresh() {
        mHeaderText.setText(mReleaseLabel);
    }

    void refreshing() {
        mHeaderText.setText(mRefreshingLabel);
        mHeaderProgress.setVisibility(View.VISIBLE);
        mHeaderImage.setVisibility(View.GONE);
    }

    void reset() {
        mHeaderText.setText(mPullLabel);
        mHeaderProgress.setVisibility(View.GONE);
        // The image shows only once a drawable has been set, so a layout with no image takes no
        // space for it.
        mHeaderImage.setVisibility(mHeaderImage.getDrawable() != null ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        // Takes effect at the next pullToRefresh or reset; the text on screen is not changed now.
        mPullLabel = pullLabel;
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        mRefreshingLabel = refreshingLabel;
        // A visible spinner means the layout is refreshing, so the new label replaces the one on
        // screen at once.
        if (mHeaderProgress.getVisibility() == View.VISIBLE) {
            mHeaderText.setText(refreshingLabel);
        }
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        mReleaseLabel = releaseLabel;
    }

    @Override
    public void setTextTypeface(Typeface tf) {
        mHeaderText.setTypeface(tf);
    }

    @Override
    public void setLoadingDrawable(Drawable imageDrawable) {
        mHeaderImage.setImageDrawable(imageDrawable);
        // Kept hidden while the spinner shows, so setting an image during a refresh does not put
        // both on screen; reset shows it afterwards.
        mHeaderImage.setVisibility(imageDrawable != null && mHeaderProgress.getVisibility() != View.VISIBLE
                ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        // Null or empty hides the sub-label entirely instead of showing a blank line.
        if (TextUtils.isEmpty(label)) {
            mSubHeaderText.setVisibility(View.GONE);
        } else {
            mSubHeaderText.setText(label);
            mSubHeaderText.setVisibility(View.VISIBLE);
        }
    }
}
