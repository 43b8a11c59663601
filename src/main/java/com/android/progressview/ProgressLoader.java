/*
 * Shows an indeterminate progress bar as the only content of an untitled dialog with a transparent
 * window background, which can't be cancelled by back or an outside touch. setLoaderColor tints
 * the spinner from a colour resource id, and run shows the dialog only when it isn't showing.
 */
package com.android.progressview;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A spinning wheel over the screen while work runs.
 */
public class ProgressLoader extends Dialog {

	private final ProgressBar progressBar;

	public ProgressLoader(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressBar = new ProgressBar(context);
		setContentView(progressBar);
		setCancelable(false);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
	}

	public void setLoaderColor(int colorRes) {
		progressBar.setIndeterminateTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), colorRes)));
	}

	/** Shows the wheel unless it shows already. */
	public void run() {
		if (!isShowing()) {
			show();
		}
	}
}
