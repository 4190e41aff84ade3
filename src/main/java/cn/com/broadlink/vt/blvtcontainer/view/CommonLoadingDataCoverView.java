/*
 * A vertical, centred LinearLayout that builds its own spinner and text view. startLoad shows both
 * with a message. loadingComplete then either hides the whole cover, or replaces the text with the
 * failure message and removes the spinner.
 */
package cn.com.broadlink.vt.blvtcontainer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Cover shown while data loads: a spinner with a text. On success it hides; on failure it stays
 * with the failure text and no spinner.
 */
public class CommonLoadingDataCoverView extends LinearLayout {

    private final ProgressBar mProgressBar;
    private final TextView    mTvText;

    /**
     * Only the inflation constructor exists, so the view is made from layout XML.
     */
    public CommonLoadingDataCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mProgressBar = new ProgressBar(context);
        mTvText = new TextView(context);
        mTvText.setGravity(Gravity.CENTER);
        addView(mProgressBar);
        addView(mTvText);
    }

    /**
     * Shows the spinner again, in case an earlier failed load hid it.
     */
    public void startLoad(String text) {
        setVisibility(VISIBLE);
        mProgressBar.setVisibility(VISIBLE);
        mTvText.setText(text);
    }

    public void loadingComplete(boolean success, String failText) {
        if (success) {
            setVisibility(GONE);
        } else {
            mProgressBar.setVisibility(GONE);
            mTvText.setText(failText);
        }
    }
}
