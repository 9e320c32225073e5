/*
 * Builds the dialog's view tree in code and routes its button clicks. Setters store the title,
 * message, content, button texts and click messages. setup runs from the dialog's onCreate: it
 * builds a vertical layout of title bar, scrolling message, optional content and button bar. It
 * then binds the stored values to views looked up by the numeric ids assigned in buildLayout. Each
 * shown button gets the shared buttonListener, which sends the stored Message to the
 * ButtonHandler. handleKey decides whether the back key is consumed.
 */
package com.weldano.tad.sdk.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * A helper for creating dialogs.
 */
public class AlertController {

	private CharSequence title;
	private CharSequence message;
	private View.OnClickListener messageClickListener;

	private View contentView;
	private View customView;
	/**
	 * Package-visible so ButtonClickListener can compare the clicked view against it by identity;
	 * AlertParams may preset it for custom button panels.
	 */
	Button positiveButton;
	Button negativeButton;
	private View customButtons;

	private Drawable icon;
	DialogStyle style;

	private CharSequence positiveText;
	private CharSequence negativeText;
	/**
	 * Message sent on a positive click, with what set to the button constant and obj set to the
	 * listener; null means the click dismisses the dialog instead.
	 */
	Message positiveMessage;
	Message negativeMessage;
	private ImageView iconView;
	private TextView titleView;
	private TextView messageView;
	private Window window;
	TermsDialog dialog;
	ButtonHandler handler;

	/**
	 * One instance serves both buttons and tells them apart by comparing the clicked view with
	 * positiveButton and negativeButton.
	 */
	View.OnClickListener buttonListener = new ButtonClickListener(this);

	public AlertController(Context context, TermsDialog di, Window window) {
		this.dialog = di;
		this.window = window;
		this.handler = new ButtonHandler(di);
	}

	public void setStyle(DialogStyle style) {
		this.style = style;
	}

	public void setCustomView(View customTitleView) {
		this.customView = customTitleView;
	}

	/**
	 * @param icon
	 *            The icon
	 */
	public void setIcon(Drawable icon) {
		// Before setup, iconView is null, so only the field is stored.
		this.icon = icon;
		if ((iconView != null) && (this.icon != null))
			iconView.setImageDrawable(icon);
	}

	public void setTitle(CharSequence title) {
		this.title = title;
		if (titleView != null)
			titleView.setText(title);
	}

	public void setMessage(CharSequence message) {
		this.message = message;
		if (messageView != null)
			messageView.setText(message);
	}

	public void setContentView(View view) {
		this.contentView = view;
	}

	public void setMessageClickListener(View.OnClickListener listener) {
		this.messageClickListener = listener;
	}

	public void setCustomButtons(View view) {
		this.customButtons = view;
	}

	/**
	 * @param whichButton
	 *            Which button, can be one of
	 *            {@link DialogInterface#BUTTON_POSITIVE} or
	 *            {@link DialogInterface#BUTTON_NEGATIVE}
	 * @param text
	 *            The text to display in the button.
	 * @param listener
	 *            The {@link DialogInterface.OnClickListener} to use.
	 * @param msg
	 *            The {@link Message} to be sent when clicked.
	 */
	public void setButton(int whichButton, CharSequence text,
			DialogInterface.OnClickListener listener, Message msg) {

		// The listener is wrapped in a message addressed to the handler, which calls its onClick
		// on the handler's thread. When the listener is null, msg stays null and
		// ButtonClickListener falls back to dismissing the dialog.
		if (msg == null && listener != null) {
			msg = handler.obtainMessage(whichButton, listener);
		}

		switch (whichButton) {

		case DialogInterface.BUTTON_POSITIVE:
			this.positiveText = text;
			this.positiveMessage = msg;
			break;

		case DialogInterface.BUTTON_NEGATIVE:
			this.negativeText = text;
			this.negativeMessage = msg;
			break;

		default:
			// Only the positive and negative constants are accepted; any other value, such as a
			// neutral button, throws.
			throw new IllegalArgumentException("Button does not exist");
		}
	}

	/**
	 * Installs the content and sets up click listeners.
	 */
	public void setup() {
		// bindMessage switches on style without a null check, so this default keeps that switch
		// from failing.
		if (this.style == null) {
			this.style = DialogStyle.Alert;
		}

		// Android requires window features to be requested before content is set, so this must
		// precede setContentView.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window.setContentView(buildLayout());
		// This must follow setContentView, because bindViews locates every view through
		// window.findViewById using the ids set in buildLayout.
		bindViews();
	}

	/**
	 * Filled in by buildLayout; until then it is 0 and dpToPx returns 0.
	 */
	private float density;

	private View buildLayout() {
		Context context = window.getContext();
		DisplayMetrics metric = context.getResources().getDisplayMetrics();
		this.density = metric.density;

		LinearLayout layout = new LinearLayout(context);
		// These ids are the only link between buildLayout and the bind methods, so changing one
		// here breaks the matching findViewById lookup.
		layout.setId(16);
		layout.setOrientation(1);
		layout.setGravity(Gravity.CENTER);

		LayoutParams ll = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(ll);

		/* title */
		LinearLayout titleContainer = new LinearLayout(context);
		titleContainer.setId(1);
		titleContainer.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		titleContainer.setOrientation(LinearLayout.HORIZONTAL);
		titleContainer.setBackgroundColor(Color.BLACK);

		ImageView imageView = new ImageView(context);
		imageView.setId(2);

		titleContainer.addView(imageView);

		TextView tv = new TextView(context);
		tv.setId(3);
		tv.setBackgroundColor(Color.TRANSPARENT);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(15);
		tv.setGravity(Gravity.CENTER);

		LinearLayout.LayoutParams l1 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				dpToPx(30));
		titleContainer.addView(tv,
				l1);

		LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		layout.addView(titleContainer, l);

		/* message */
		tv = new TextView(context);
		ScrollView sView = new ScrollView(context);
		tv.setId(4);
		tv.setTextColor(Color.BLACK);
		tv.setBackgroundColor(Color.WHITE);
		tv.setPadding(10, 10, 10, 10);
		tv.setGravity(Gravity.CENTER);
		tv.setGravity(17);
		tv.setScrollBarStyle(0);
		tv.setClickable(true);
		tv.setFocusableInTouchMode(true);
		tv.setVerticalScrollBarEnabled(true);
		// -1 is MATCH_PARENT for both width and height.
		sView.addView(tv, new LinearLayout.LayoutParams(-1, -1));
		// Weight 0.5 lets the message area share leftover height with other weighted children
		// instead of pushing the button bar off screen.
		l1 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT,
				0.5f);
		l1.leftMargin = 10;
		l1.rightMargin = 10;
		layout.addView(sView, l1);

		/* content */
		if (contentView != null) {
			sView = new ScrollView(context);
			sView.addView(contentView);
			contentView.setId(17);
			l1 = new LinearLayout.LayoutParams(dpToPx(450),
					dpToPx(270));
			layout.addView(sView, l1);
		}

		/* button bar */
		View buttonOutline = null;
		// Two built-in buttons with ids 7 and 8 are created here; bindButtons later hides
		// whichever has no text.
		if (this.customButtons == null) {
			LinearLayout buttonContainer = new LinearLayout(context);
			buttonContainer.setId(6);
			buttonContainer.setBackgroundColor(Color.GRAY);
			buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
			buttonContainer.setGravity(Gravity.CENTER);
			buttonContainer.setPadding(5, 5, 5, 5);

			Button btnOk = new Button(context);
			btnOk.setPadding(50, 0, 50, 0);
			btnOk.setId(7);

			Button btnCancel = new Button(context);
			btnCancel.setId(8);
			btnCancel.setPadding(50, 0, 50, 0);

			buttonContainer.addView(btnOk);
			buttonContainer.addView(btnCancel);
			buttonOutline = buttonContainer;
		} else {
			buttonOutline = customButtons;
		}
		layout.addView(buttonOutline, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		return layout;
	}

	public int dpToPx(int dpi) {
		// Divides by 1.5 after scaling by density, so dpToPx(30) at density 3.0 gives 30 * 3.0 /
		// 1.5 = 60, and at density 1.5 gives 30.
		return (int) (dpi * this.density / 1.5f);
	}

	/**
	 * Resolve the correct look and feel for the {@link TermsDialog}
	 */
	private void bindViews() {
		// binding title bar
		boolean hasTitle = bindTitle((LinearLayout) window
				.findViewById(1));
		// binding message
		boolean hasMessage = bindMessage((TextView) window
				.findViewById(4));
		// bind buttons
		boolean hasButtons = bindButtons();
	}

	private boolean bindTitle(LinearLayout titleView) {
		boolean hasTitle = true;

		// A custom title view is added inside the black title container, next to the still-present
		// icon and text views.
		if (customView != null) {
			LayoutParams lp = new LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);

			titleView.addView(customView, lp);
		} else {
			iconView = (ImageView) window.findViewById(2);
			// A null or empty title hides the whole title container.
			if (!TextUtils.isEmpty(this.title)) {
				this.titleView = (TextView) window.findViewById(3);
				this.titleView.setText(this.title);
				if (this.style != null) {
					switch (this.style) {
					case TermsAggreement:
						this.titleView.setBackgroundColor(Color.DKGRAY);
						break;

					default:
						break;
					}
				}
			} else {
				titleView.setVisibility(View.GONE);
				hasTitle = false;
			}
		}
		return hasTitle;
	}

	private boolean bindMessage(TextView mv) {
		boolean hasMessage = false;
		// With no message, the TextView is hidden but its surrounding ScrollView stays in the
		// layout.
		if (this.message != null) {
			hasMessage = true;
			mv.setText(this.message);
			if (this.messageClickListener != null) {
				mv.setOnClickListener(this.messageClickListener);
			}
			switch (this.style) {
			case TermsAggreement:
				mv.setGravity(Gravity.FILL);
				mv.setBackgroundColor(Color.TRANSPARENT);
				mv.setTextColor(Color.LTGRAY);
				break;

			default:
				break;
			}
		} else {
			// remove the message from the layout.
			mv.setVisibility(View.GONE);
		}
		return hasMessage;
	}

	private boolean bindButtons() {
		boolean hasButtons = false;
		// bit 1: positive button shown, bit 2: negative button shown
		int whichButtons = 0;
		// Without custom buttons, the built-in buttons from ids 7 and 8 are bound, overwriting any
		// positiveButton or negativeButton preset by AlertParams.
		if (this.customButtons == null) {

			Button button = (Button) window
					.findViewById(7);
			int hasButton = 0;
			if (TextUtils.isEmpty(this.positiveText)) {
				button.setVisibility(View.GONE);
			} else {
				hasButton++;

				button.setOnClickListener(this.buttonListener);
				button.setText(this.positiveText);
				button.setVisibility(View.VISIBLE);

				whichButtons |= 1;
			}
			this.positiveButton = button;
			button = (Button) window
					.findViewById(8);
			if (TextUtils.isEmpty(this.negativeText)) {
				button.setVisibility(View.GONE);
			} else {
				hasButton++;
				button.setOnClickListener(this.buttonListener);
				button.setText(this.negativeText);
				button.setVisibility(View.VISIBLE);
				whichButtons |= 2;
			}
			this.negativeButton = button;

			// whichButtons is 1 when only the positive button is shown, 2 when only the negative
			// one is, and 3 when both are. A lone button is centred; with 3 neither is.
			if (whichButtons == 1) {
				centerButton(positiveButton);
			} else if (whichButtons == 2) {
				centerButton(negativeButton);
			}

			// With zero or one visible button, the root layout with id 16 gets a white background.
			if (hasButton < 2) {
				LinearLayout ll = (LinearLayout) window
						.findViewById(16);
				ll.setBackgroundColor(Color.WHITE);
			}
		} else {
			int hasButton = 0;
			// With a custom panel, only preset button views get the shared listener. Their text
			// and positive visibility are left as the caller set them.
			if (this.positiveButton != null) {
				hasButton++;
				this.positiveButton.setOnClickListener(this.buttonListener);
				whichButtons |= 1;
			}

			if (this.negativeButton != null) {
				hasButton++;
				this.negativeButton.setOnClickListener(this.buttonListener);
				this.negativeButton.setVisibility(View.VISIBLE);
				whichButtons |= 2;
			}

			if (hasButton < 2) {
				LinearLayout ll = (LinearLayout) window
						.findViewById(16);
				ll.setBackgroundColor(Color.WHITE);
			}
		}

		if (whichButtons != 0) {
			hasButtons = true;
		}

		return hasButtons;
	}

	private void centerButton(Button button) {
		// The cast holds because the buttons were added to a LinearLayout; a preset button placed
		// in another layout type would fail here.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button
				.getLayoutParams();
		params.gravity = Gravity.CENTER_HORIZONTAL;
		params.weight = 0.5f;
		button.setLayoutParams(params);
	}

	public boolean handleKey(int keyCode, KeyEvent event) {
		// Before setup, style may still be null, and no key is handled.
		if (this.style == null) {
			return false;
		}

		boolean captured = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			switch (this.style) {

			// In the terms style, back is consumed, so the dialog stays open, and a second alert
			// with a single confirm button is shown instead.
			case TermsAggreement:
				captured = true;

				AlertBuilder ab = new AlertBuilder(
						window.getContext());
				ab.setTitle("T ad 이용동의 안내")
						.setMessage("동의 여부를 선택해 주시기 바랍니다")
						.setPositiveButton("확인", null).show();
				break;

			default:
				break;
			}

			break;

		default:
			break;
		}
		return captured;
	}

}
