package com.fennoto;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Shared test helper: starts the stand-in servers and reads the texts a screen shows.
 */
public final class TestSupport {

	private TestSupport() {
	}

	/** Starts the quote, trade and web stand-ins (each start is idempotent). */
	public static void startServers() {
		server.QuoteServer.start();
		server.TradeServer.start();
		server.WebServer.start();
	}

	/** The texts of the visible TextViews in view order; an empty EditText gives its hint. */
	public static List<String> texts(Activity activity) {
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if ((text == null || text.length() == 0) && view instanceof EditText) {
				text = ((EditText) view).getHint();
			}
			if (text != null && text.length() > 0) {
				texts.add(text.toString());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}
