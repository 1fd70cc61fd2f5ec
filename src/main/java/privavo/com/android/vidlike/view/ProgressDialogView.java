/*
 * Builds a white, padded vertical layout in code: a centred black TextView above a fixed-width
 * horizontal ProgressBar with a maximum of 100. setProgress updates both views from one clamped
 * value.
 */
package privavo.com.android.vidlike.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import privavo.com.android.vidlike.utils.DensityUtil;

/**
 * Content of a progress dialog: a line of text with the percentage under it as a bar.
 */
public class ProgressDialogView extends LinearLayout {
    private final TextView tvProgress;
    private final ProgressBar progressBar;

    public ProgressDialogView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int padding = DensityUtil.dp2px(context, 20);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(Color.WHITE);

        tvProgress = new TextView(context);
        tvProgress.setTextColor(Color.BLACK);
        tvProgress.setGravity(Gravity.CENTER);
        addView(tvProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // The horizontal style is needed because a default ProgressBar is an indeterminate spinner
        // that shows no progress value.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        // A fixed 220 dp wide bar, 12 dp below the text.
        LayoutParams barParams = new LayoutParams(DensityUtil.dp2px(context, 220), LayoutParams.WRAP_CONTENT);
        barParams.topMargin = DensityUtil.dp2px(context, 12);
        addView(progressBar, barParams);
    }

    /**
     * Shows "text percent%" and the bar at percent (0-100).
     */
    public void setProgress(String text, int percent) {
        // Clamped to 0-100, so the text and the bar always agree; e.g. ("Saving", 130) shows
        // "Saving 100%" and -5 shows 0%.
        int value = Math.max(0, Math.min(100, percent));
        tvProgress.setText(text + " " + value + "%");
        progressBar.setProgress(value);
    }
}
