package kr.dalbemex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

/** What a screen shows, as text: every visible TextView (list rows included), in tree order. */
public class Screen {

	public static String text(Activity activity) {
		StringBuilder out = new StringBuilder();
		walk(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void walk(View view, StringBuilder out) {
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText().toString().trim()).append('\n');
		}
		if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				walk(list.getAdapter().getView(i, null, list), out);
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				walk(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** The first view of the type in the tree under view, in tree order, or null. */
	public static <T extends View> T find(View view, Class<T> type) {
		return type.cast(first(view, type::isInstance));
	}

	/** The first TextView (a button, a dialog's row) that shows exactly this text, or null. */
	public static View find(View view, String text) {
		return first(view, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
	}

	private static View first(View view, java.util.function.Predicate<View> match) {
		if (match.test(view)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = first(((ViewGroup) view).getChildAt(i), match);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Runs the main looper until the condition holds (worker threads post to it), at most ten seconds. */
	public static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(10);
		}
		return false;
	}
}
