package gruv.game.cars;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/*
 * The host's text toast: Android gives a text toast a view with its message to an app that
 * targets below API 30, and Robolectric's toast has none.
 */
@Implements(Toast.class)
public class TextToast extends ShadowToast {

	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		// The shadow builds the toast first, so Robolectric still handles it as a toast.
		Toast toast = ShadowToast.makeText(context, text, duration);
		TextView message = new TextView(context);
		// Code that reads a toast's message looks it up by this id, as it would on a real text
		// toast.
		message.setId(android.R.id.message);
		message.setText(text);
		toast.setView(message);
		return toast;
	}
}
