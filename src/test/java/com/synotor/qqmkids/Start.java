package com.synotor.qqmkids;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: Robolectric plays the Android host. It creates the App that the manifest names,
 * launches the launcher activity and prints what the main menu shows.
 * Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void main() {
		EcraPrincipalActivity menu = Robolectric.buildActivity(EcraPrincipalActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("App: " + RuntimeEnvironment.getApplication().getClass().getName());
		System.out.println("Ecra: " + menu.getClass().getSimpleName());
		mostra(menu.findViewById(android.R.id.content));
	}

	private static void mostra(View v) {
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println("  [" + ((TextView) v).getText() + "]");
		else if (v instanceof ImageButton)
			System.out.println("  [" + v.getContentDescription() + "]");
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				mostra(((ViewGroup) v).getChildAt(i));
	}
}
