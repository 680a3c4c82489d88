package com.evtenex.account;


import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.evtenex.AppTestCase;
import com.evtenex.R;
import com.evtenex.protocol.GetSmsCodeTask;
import com.evtenex.protocol.RegisterTask;
import com.evtenex.utils.PreferenceUtils;

import java.io.FileOutputStream;

import org.robolectric.RuntimeEnvironment;

/** Helpers of the start, login, registration and settings tests. */
abstract class AccountTestCase extends AppTestCase {

	/** The shown Button whose text is text (a title may carry the same text). */
	static View button(View view, String text) {
		// Only Buttons match, so a title with the same text is passed over. Hidden Buttons never
		// match.
		if (view instanceof Button && view.isShown() && text.equals(((Button) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = button(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Taps the row of the home screen's menu that shows text. */
	static void menuItem(Activity home, String text) {
		View row = findText(home, text);
		ListView list = (ListView) home.findViewById(R.id.listview);
		// performItemClick goes through the list's item listener with the row's position and id,
		// as a tap does.
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		settle();
	}

	/** A small picture of color, as the camera or the gallery leaves one. */
	static void png(String path, int color) throws Exception {
		// A 40x30 picture; PNG ignores the quality of 100.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		FileOutputStream out = new FileOutputStream(path);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** A coach registered on the backend (step 1 done, info_status 0), its uid stored as RegistActivity1 does. */
	String registered(String mobile) throws Exception {
		// The code must be requested first. smsCode has none before, and parseInt would fail.
		new GetSmsCodeTask().request(mobile);
		String uid = new RegisterTask().request(mobile, "李四", Integer.parseInt(server.smsCode(mobile)), 440100, 113.26f, 23.13f).uid;
		PreferenceUtils.setString(RuntimeEnvironment.getApplication(), "uid", uid);
		return uid;
	}
}
