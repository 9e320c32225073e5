/*
 * Builds the content of an alert window in code and wires it up. createLayout makes a vertical
 * layout with a title bar, a scrolling message and then either a two-button bar or caller-supplied
 * content, and setupViews fills those views by finding them through numeric ids. Settings arrive
 * through the setters before show(), which the owning dialog calls when it is created. A shared
 * ButtonClickListener turns button clicks into Messages for ButtonHandler, which either runs a
 * listener or dismisses the dialog. handleBackKey lets the terms-agreement style intercept the
 * back key.
 */
package com.weldano.tad.sdk.view.dialog;

import com.weldano.tad.sdk.dialog.DialogStyle;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

public class AlertController {

	private Window window;
	private CharSequence title;
	private CharSequence message;
	private CharSequence positiveText;
	private CharSequence negativeText;
	private Drawable icon;
	private View customView;
    private ImageView iconView;
    private TextView titleView;
    private TextView messageView;
    private View customContent;
    private View.OnClickListener messageClickListener;
    /**
     * One listener instance serves both buttons and tells them apart by comparing the clicked view
     * with positiveButton and negativeButton.
     */
    View.OnClickListener buttonHandler = new ButtonClickListener(this);

    /**
     * Prebuilt messages whose what is the button constant and whose obj is the listener. They are
     * null when no listener was given, and a click then dismisses the dialog instead.
     */
    Message negativeMessage;
    Message positiveMessage;
    AlertDialog dialog;
	ButtonHandler handler;
    /**
     * These are either found in the generated bar during setupButtons or assigned directly by
     * AlertParams when the caller supplies its own Buttons.
     */
    Button positiveButton;
    Button negativeButton;
    DialogStyle dialogType;

    public AlertController(Context context, AlertDialog di, Window window) {
		dialog = di;
		this.window = window;
        handler = new ButtonHandler(dialog);
	}

	private View createLayout() {

		Context context = window.getContext();
        LinearLayout.LayoutParams params;

        // main layout
        LinearLayout layout = new LinearLayout(context);
        // The ids set here are the keys that setupViews and setupButtons pass to
        // window.findViewById, so changing an id means changing its lookup too.
        layout.setId(16);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(params);

        // title container
        LinearLayout titleContainer = new LinearLayout(context);
        titleContainer.setId(1);
        titleContainer.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        titleContainer.setBackgroundColor(Color.BLACK);

        ImageView iconView = new ImageView(context);
        iconView.setId(2);
        titleContainer.addView(iconView);

        TextView titleView = new TextView(context);
        titleView.setId(3);
        titleView.setBackgroundColor(Color.TRANSPARENT);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(15);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(0, 10, 0, 10);
        titleContainer.addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, 80));
        // The title bar gets weight 0.2 and the message area gets 0.5, and these weights divide
        // the leftover height between them.
        layout.addView(titleContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.2f));

        // message container
        TextView messageView = new TextView(context);
        ScrollView messageContainer = new ScrollView(context);
        messageView.setId(4);
        messageView.setTextColor(Color.BLACK);
        messageView.setBackgroundColor(Color.WHITE);
        messageView.setPadding(10, 10, 10, 10);
        messageView.setGravity(Gravity.CENTER);
        messageView.setGravity(Gravity.CENTER|Gravity.CENTER_VERTICAL);
        messageView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        messageView.setClickable(true);
        messageView.setFocusableInTouchMode(true);
        messageView.setVerticalScrollBarEnabled(true);
        messageContainer.addView(messageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0.5f);
        params.leftMargin  = 10;
        params.rightMargin = 10;
        layout.addView(messageContainer, params);

        View view;
        // Custom content takes the place of the generated button bar; in that case only Buttons
        // handed in through AlertParams are wired.
        if (customContent == null) {

        	// button panel
        	LinearLayout buttons = new LinearLayout(context);
            buttons.setId(6);
            buttons.setBackgroundColor(Color.GRAY);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            buttons.setGravity(Gravity.CENTER);
            buttons.setPadding(10, 10, 0, 0);

            // positive button
            Button positiveButton = new Button(context);
            positiveButton.setPadding(50, 0, 50, 0);
            positiveButton.setId(7);

            // negative button
            Button negativeButton = new Button(context);
            negativeButton.setId(8);
            negativeButton.setPadding(50, 0, 50, 0);
            buttons.addView(positiveButton);
            buttons.addView(negativeButton);
            view = buttons;
        }
        else {
        	view = customContent;
        }

        layout.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return layout;
	}

    /**
     * Must run after setContentView, because each lookup here searches the window content for the
     * ids set in createLayout.
     */
    private void setupViews() {
        LinearLayout titleContainer = (LinearLayout) window.findViewById(1);
        setupTitle(titleContainer);

        TextView messageView = (TextView) window.findViewById(4);
        setupMessage(messageView);

        setupButtons();
    }

	/**
	 * Returns true when at least one button was wired. whichButtons sets bit 1 for positive and
	 * bit 2 for negative, so a value of 3 means both.
	 */
	private boolean setupButtons() {
        int BIT_BUTTON_POSITIVE = 1;
        int BIT_BUTTON_NEGATIVE = 2;
        int whichButtons = 0;

        if (customContent == null) {
            positiveButton = (Button) window.findViewById(7);
            int numButtons = 0;
            // A null or empty label hides the button. For example, a dialog with only positiveText
            // ends with whichButtons 1 and numButtons 1.
            if (TextUtils.isEmpty(positiveText)) {
                positiveButton.setVisibility(View.GONE);
            }
            else {
            	numButtons++;
                positiveButton.setOnClickListener(buttonHandler);
                positiveButton.setText(positiveText);
                positiveButton.setVisibility(View.VISIBLE);
                whichButtons |= BIT_BUTTON_POSITIVE;
            }

            negativeButton = (Button) window.findViewById(8);
            if (TextUtils.isEmpty(negativeText)) {
                negativeButton.setVisibility(View.GONE);
            }
            else {
            	numButtons++;
                negativeButton.setOnClickListener(buttonHandler);
                negativeButton.setText(negativeText);
                negativeButton.setVisibility(View.VISIBLE);
                whichButtons |= BIT_BUTTON_NEGATIVE;
            }

            // A single visible button is passed to styleButton; with both buttons or neither, the
            // layout stays as built.
            if (whichButtons == BIT_BUTTON_POSITIVE) {
                styleButton(positiveButton);
            }
            else if (whichButtons == BIT_BUTTON_NEGATIVE) {
                styleButton(negativeButton);
            }
            // With fewer than two buttons, the view with id 16, which is the root layout from
            // createLayout, gets a white background.
            if (numButtons < 2) {
                LinearLayout buttons = (LinearLayout) window.findViewById(16);
                buttons.setBackgroundColor(Color.WHITE);
            }
        }
        else {
        	int numButton = 0;
        	// These buttons are caller-owned views, so they only receive the click handler; their
        	// text and placement are left to the caller.
        	if (positiveButton != null) {
        		numButton++;
        		positiveButton.setOnClickListener(buttonHandler);
        		whichButtons |= BIT_BUTTON_POSITIVE;
        	}

        	if (negativeButton != null) {
        		numButton++;
        		negativeButton.setOnClickListener(buttonHandler);
        		negativeButton.setVisibility(View.VISIBLE);
        		whichButtons |= BIT_BUTTON_NEGATIVE;
        	}

            if (numButton < 2) {
                LinearLayout buttons = (LinearLayout) window.findViewById(16);
                buttons.setBackgroundColor(Color.WHITE);
            }

        }

        if (whichButtons != 0) {
	        return true;
	    }
	    return false;
	}

    /**
     * The cast holds because createLayout added the button to a LinearLayout. Giving it a weight
     * lets it expand into the row's spare width, centred horizontally.
     */
    private void styleButton(Button button) {

        LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();

        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.weight = 0.5f;

        button.setLayoutParams(params);
    }

    /**
     * A custom title view is added into the title container and skips the text handling. Otherwise
     * an empty title hides the whole container and the method returns false.
     */
    private boolean setupTitle(LinearLayout titleContainer) {
        if (customView != null) {
            titleContainer.addView(customView, new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));
            return true;
        }
        iconView = (ImageView) window.findViewById(2);

        if (!TextUtils.isEmpty(title)) {
	        titleView = (TextView) window.findViewById(3);
	        titleView.setText(title);

	        // Terms-agreement dialogs get a dark grey title background; every other style keeps
	        // the built-in look.
	        if (dialogType != null) {
		        switch(dialogType) {
		            case TermsAggreement :{
		                titleView.setBackgroundColor(Color.DKGRAY);
		                break;
		            }
		            default : break;
		        }
	        }
	        return true;
        }

        titleContainer.setVisibility(View.GONE);
        return false;
    }

    private boolean setupMessage(TextView messageView) {
        if (message != null) {
            messageView.setText(message);
            if (messageClickListener != null) {
                messageView.setOnClickListener(messageClickListener);
            }

            // dialogType is non-null here because show() defaults it to Alert before setupViews
            // runs, so the enum switch does not meet a null.
            switch(dialogType) {
                case TermsAggreement : {
                    messageView.setGravity(Gravity.FILL_HORIZONTAL|Gravity.FILL);
                    messageView.setBackgroundColor(Color.TRANSPARENT);
                    messageView.setTextColor(Color.LTGRAY);
                    break;
                }
	            default : break;
            }
            return true;
        }
        // A null message hides only the text view; its scroll container stays in the layout.
        messageView.setVisibility(View.GONE);

        return false;
    }

    /**
     * Called from the dialog's onCreate. requestFeature has to come before setContentView, so the
     * window is configured first and the layout is built afterwards.
     */
    public void show() {

        if (dialogType == null) {
            dialogType = DialogStyle.Alert;
        }

        window.requestFeature(Window.FEATURE_NO_TITLE);
        // FLAG_ALT_FOCUSABLE_IM is passed as both the value and the mask, so only that flag is
        // turned on.
        window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        window.setContentView(createLayout());
        setupViews();
    }

	public void setMessage(CharSequence message) {
		this.message = message;
		if (messageView != null) {
			messageView.setText(message);
		}
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
		if (iconView != null && this.icon != null) {
		    iconView.setImageDrawable(icon);
		}
	}

	public void setCustomView(View customView) {
		this.customView = customView;
	}

	public void setMessageClickListener(View.OnClickListener messageClickListener) {
		this.messageClickListener = messageClickListener;
	}

	public void setTitle(CharSequence title) {
		this.title = title;
		if (titleView != null) {
		    titleView.setText(title);
		}
	}

	/**
	 * When no Message is given but a listener is, one is obtained from the handler with what set
	 * to buttonId and obj set to the listener, which is the form ButtonHandler expects. Ids other
	 * than BUTTON_POSITIVE and BUTTON_NEGATIVE throw IllegalArgumentException.
	 */
	public void setButton(int buttonId, CharSequence text, DialogInterface.OnClickListener listener, Message message) {
		if (message == null && listener != null) {
			message = handler.obtainMessage(buttonId, listener);
		}

		switch(buttonId) {
			case DialogInterface.BUTTON_POSITIVE: {
				this.positiveText = text;
				this.positiveMessage = message;
				break;
			}
			case DialogInterface.BUTTON_NEGATIVE : {
				this.negativeText = text;
				this.negativeMessage = message;
				break;
			}
			default : { throw new IllegalArgumentException("Button does not exist"); }
		}
	}

    public void setCustomContent(View customContent) {
        this.customContent = customContent;
    }

    public void setDialogType(DialogStyle dialogType) {
        this.dialogType = dialogType;
    }

    /**
     * Returns true when the key was consumed. For the terms-agreement style, the back key opens a
     * second plain alert on top instead of closing the dialog. That alert's one button has no
     * listener, so pressing it only dismisses the alert. A null style, any other style or any
     * other key returns false.
     */
    public boolean handleBackKey(int keyCode, KeyEvent event) {

        if (dialogType == null) {
            return false;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            switch (dialogType) {
                case TermsAggreement: {
                    AlertBuilder builder = new AlertBuilder(window.getContext());
                    builder.setTitle("T ad 약관동의 안내")
                            .setMessage("약관 동의 여부를 선택해 주시기 바랍니다.")
                            .setPositiveButton("확인", null);
                    builder.show();
                    return true;
                }
                default: {
                    return false;
                }
            }
        }

        return false;
    }
}
