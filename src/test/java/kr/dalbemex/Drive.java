package kr.dalbemex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import java.io.PrintStream;
import java.util.ArrayDeque;
import java.util.Deque;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Drives the app as its user does, for StartHost and the tests. Robolectric only records the
 * activities a screen starts: next() brings them up in Android's order, and a finished screen
 * without a successor uncovers the one below it.
 */
public class Drive {

	/** Where each screen is printed briefly, or null. */
	public PrintStream out;
	/** The name picked last, and the number of picks so far. */
	public String picked;
	public int picks;
	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<ActivityController<? extends Activity>>();

	public Drive(PrintStream out) {
		this.out = out;
	}

	/** Launches the manifest's launcher activity and waits for its ad-mode check. */
	public ChoiceWorldCupIntro intro() throws Exception {
		ChoiceWorldCupIntro.AD_MODE = null; // as in a new process
		stack.push(Robolectric.buildActivity(ChoiceWorldCupIntro.class).setup());
		Screen.waitFor(() -> ChoiceWorldCupIntro.AD_MODE != null);
		return (ChoiceWorldCupIntro) shown();
	}

	public Activity shown() {
		return stack.peek().get();
	}

	/** Waits until the shown screen starts another or finishes, then shows what comes next. */
	public Activity next() throws Exception {
		Screen.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
				|| shown().isFinishing());
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ActivityController<? extends Activity> old = stack.peek();
		old.pause();
		if (intent != null) {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			stack.push(Robolectric.buildActivity(type, intent).setup());
		}
		old.stop();
		if (old.get().isFinishing()) {
			old.destroy();
			stack.remove(old);
		}
		if (intent == null) {
			stack.peek().restart().resume();
		}
		shadowOf(Looper.getMainLooper()).idle();
		return shown();
	}

	/** Picks an item of the shown screen's options menu. */
	public void menu(int id) {
		shadowOf(shown()).clickMenuItem(id);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Builds the shown screen anew, as Android does on a configuration change. */
	public Activity recreate() {
		stack.peek().recreate();
		shadowOf(Looper.getMainLooper()).idle();
		return shown();
	}

	/** Turns the phone: the shown screen handles the change or is rebuilt, as its manifest entry says. */
	public Activity rotate() {
		android.content.res.Configuration turned = new android.content.res.Configuration(shown().getResources().getConfiguration());
		turned.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
		stack.peek().configurationChange(turned);
		shadowOf(Looper.getMainLooper()).idle();
		return shown();
	}

	/** Presses back on the shown screen and shows what comes next. */
	public Activity back() throws Exception {
		shown().onBackPressed();
		return next();
	}

	/** Taps a row of the shown list screen. */
	public void row(int position) {
		ListView list = ((android.app.ListActivity) shown()).getListView();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Presses a button (AlertDialog.BUTTON_*) of the last dialog shown. */
	public void dialog(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** From the intro: starts a 32 or 64 game and returns its first match screen. */
	public ChoiceWorldCup start(int gang) throws Exception {
		row(0);
		dialog(gang == 32 ? AlertDialog.BUTTON_NEUTRAL : AlertDialog.BUTTON_NEGATIVE);
		next(); // ChoiceWorldCupView without a title hands on to ChoiceWorldCup
		return (ChoiceWorldCup) next();
	}

	/** Picks picture 1 or 2 of the shown match: a touch, then the button in button mode. */
	public void pick(int side) throws Exception {
		Activity game = shown();
		CheckBox c1 = (CheckBox) game.findViewById(R.id.c1), c2 = (CheckBox) game.findViewById(R.id.c2);
		String line = "  " + ((android.widget.TextView) game.findViewById(R.id.time1)).getText() + " "
				+ ((android.widget.TextView) game.findViewById(R.id.gangview)).getText() + ": " + c1.getText() + " vs " + c2.getText();
		picked = (side == 1 ? c1 : c2).getText().toString();
		touch(game.findViewById(side == 1 ? R.id.sc1 : R.id.sc2));
		if (!CService.isTuch) {
			game.findViewById(R.id.submits).performClick();
		}
		picks++;
		if (out != null) {
			out.println(line + " -> " + picked);
		}
		// the next pair is shown when both boxes are cleared again and the pick's thread (its sticker
		// animation, then the next pair) is done; the last pick of a round ends the screen
		Screen.waitFor(() -> (game.isFinishing() || !c1.isChecked() && !c2.isChecked()) && Thread.getAllStackTraces().values()
				.stream().noneMatch(frames -> java.util.Arrays.stream(frames).anyMatch(f -> f.getClassName().startsWith(ChoiceWorldCup.class.getName() + "$"))));
	}

	public static void touch(View view) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Plays the shown game to its winner screen, picking the sides in turn; returns that screen. */
	public ChoiceWorldCupView play() throws Exception {
		for (int n = 0;; n++) {
			if (shown() instanceof ChoiceWorldCup) {
				pick(1 + n % 2);
				if (shown().isFinishing()) {
					next();
				}
				continue;
			}
			ChoiceWorldCupView view = (ChoiceWorldCupView) shown();
			View root = view.findViewById(R.id.root);
			View sc = view.findViewById(R.id.sc);
			Screen.waitFor(() -> root.hasOnClickListeners() || sc.getVisibility() == View.VISIBLE);
			print(view);
			if (sc.getVisibility() == View.VISIBLE) {
				return view;
			}
			Screen.waitFor(() -> root.hasOnClickListeners());
			root.performClick();
			next();
		}
	}

	/** From the personal ranking: "global" (retried while the list still checks the server), then the world ranking's rows. */
	public ChoiceWorldCupListAll worldRanking() throws Exception {
		View global = shown().findViewById(R.id.global);
		Screen.waitFor(() -> {
			global.performClick();
			return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
		});
		ChoiceWorldCupListAll ranking = (ChoiceWorldCupListAll) next();
		Screen.waitFor(() -> ranking.getListAdapter() != null);
		return ranking;
	}

	/** Prints the shown screen's text, at most the given number of lines. */
	public void print(Activity screen, int lines) {
		if (out == null) {
			return;
		}
		String[] text = Screen.text(screen).split("\n");
		out.println("== " + screen.getClass().getSimpleName());
		for (int i = 0; i < text.length && i < lines; i++) {
			out.println(text[i]);
		}
		if (text.length > lines) {
			out.println("... (" + text.length + " lines)");
		}
	}

	public void print(Activity screen) {
		print(screen, 12);
	}
}
