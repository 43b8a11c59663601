/*
 * Shows the given text as a long toast in the given context.
 */
package com.vallenia.photomontage.message;

import android.content.Context;
import android.widget.Toast;

public class MessageHelper {

	public void showMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
