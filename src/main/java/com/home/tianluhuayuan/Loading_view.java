package com.home.tianluhuayuan;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/** The loading dialog that each screen shows while its page loads: a progress indicator. */
public class Loading_view extends Dialog {
	public Loading_view(Context context, int theme) {
		super(context, theme);
		// An indeterminate ProgressBar is the whole content: no text, no percentage.
		setContentView(new ProgressBar(context));
	}
}
