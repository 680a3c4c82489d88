package com.evtenex.wallet;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evtenex.AppTestCase;

import org.robolectric.shadows.ShadowDialog;

/** Steps of the wallet, profile, invite, message and sample tests: dialogs shown, rows picked, texts shown. */
public abstract class Steps extends AppTestCase {

	/** The texts the view shows, one a line. */
	protected static String texts(View view) {
		// isShown also checks the ancestors, so anything hidden adds nothing.
		if (!view.isShown()) {
			return "";
		}
		if (view instanceof TextView) {
			// Buttons and edit fields are TextViews too, so their text is included. Children of a
			// TextView are never visited.
			return ((TextView) view).getText() + "\n";
		}
		StringBuilder sb = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	protected static String texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	/** The dialog shown last, checked to be showing. */
	protected static Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog != null && dialog.isShowing());
		return dialog;
	}

	/** Picks row position of the list that the dialog shown last holds as its content. */
	protected static void pick(int position) {
		// The dialog's list is the first child of its content view.
		ListView list = (ListView) ((ViewGroup) dialog().findViewById(android.R.id.content)).getChildAt(0);
		// The id passed is 0 whatever the row; only the position is used.
		list.performItemClick(null, position, 0);
		settle();
	}

}
