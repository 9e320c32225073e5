/*
 * Builds and tracks the terms consent dialog requested through the dialog API, and fetches policy
 * data before it. showTermsPopup contacts the policy server synchronously only while the terms
 * state is a withdrawal inquiry, storing the result, or null on failure, in the shared AdManager.
 * canShow then either reloads the ad view and declines, or builds the dialog, which needs a stored
 * policy response because its URL is read without a null check. The dialog's buttons hand off to
 * TermsAgreeListener and TermsDisagreeListener. isDismissed closes and forgets the dialog, and
 * showWithCallback finishes the flow in AdManager.
 */
package com.weldano.tad.sdk.dialog;

import android.content.Context;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.weldano.tad.sdk.AdBannerManager;
import com.weldano.tad.sdk.AdManager;
import com.weldano.tad.sdk.SdkConfig;
import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.TermsState;
import com.weldano.tad.sdk.WebBanner;
import com.weldano.tad.sdk.action.AdFactory;
import com.weldano.tad.sdk.action.BaseAdHandler;
import com.weldano.tad.sdk.exception.AdException;
import com.weldano.tad.sdk.message.AppStatusResponse;
import com.weldano.tad.sdk.message.PolicyRequest;
import com.weldano.tad.sdk.message.PolicyResponse;
import com.weldano.tad.sdk.requests.NetworkUtil;
import com.weldano.tad.sdk.requests.Requester;
import com.weldano.tad.sdk.view.AdPopup;

import java.io.IOException;

/**
 * Terms consent dialog shown through the dialog API.
 */
public class TermsDialogPopup implements TermsPopupController {

    /**
     * Screen density shared by all instances; canShow sets it and dpToPx reads it, so dpToPx
     * returns 0 until canShow has run once.
     */
    private static float density;

    /**
     * Shared by all instances; showTermsPopup disconnects it in a finally block after every
     * request.
     */
    private static final Requester requester = new Requester();
    private static final PolicyRequest connector = new PolicyRequest();

    /**
     * The open dialog, or null; canShow refuses to build a second one while this is set, and
     * isDismissed clears it.
     */
    private TermsDialog dialog;

    private AdPopup dialogView;

    public TermsDialogPopup(AdPopup dialogView) {
        this.dialogView = dialogView;
    }

    @Override
    public PopupType getPopupType() {
        return PopupType.DialogAPICalled;
    }

    @Override
    public boolean showTermsPopup(Context ctx, AdBannerManager adBannerManager) {
        AdManager sdkManager = AdManager.getInstance();
        TermsState queryType = sdkManager.getTermsState();

        // A null state is a precondition failure and ends the call with an exception before any
        // network work.
        if (queryType == null) throw new IllegalStateException("!E0201.TermsQuertMode is Null");
        // only a withdrawal inquiry contacts the server
        if (TermsState.InquryToWitdrawTerms.equals(queryType)) {
            if (NetworkInfo.State.CONNECTED.equals(NetworkUtil
                    .getNetworkState(ctx))) {
                TadLog.logInfo("[pa-23]connect");
                connector.bind(sdkManager, sdkManager);
                try {
                    // Async is turned off, so this call blocks until the server answers or fails;
                    // both exception paths below clear the stored response.
                    sdkManager.setPolicyResponse(requester.newRequest(ctx,
                            SdkConfig.baseUrl, connector).setAsync(false).send().getResponse());
                } catch (IOException e) {
                    sdkManager.setPolicyResponse((PolicyResponse) null);
                    TadLog.logInfo("[pa-16]:doDecision.connection exception");
                    TadLog.logError("!E0166: private info properties settled from disk", e);
                } catch (AdException e) {
                    sdkManager.setPolicyResponse((PolicyResponse) null);
                    TadLog.logInfo("[pa-16]:doDecision.connection exception");
                    TadLog.logError("!E0166: private info properties settled from disk", e);
                }finally{
                	requester.disconnect();
                }

            } else {
                // With no connection, the response is cleared the same way as after a failed
                // request, and the method still returns true below.
                sdkManager.setPolicyResponse((PolicyResponse) null);
                TadLog.logInfo("!E0163:all netowrk connects are closed");
                TadLog.logInfo("[pa-16]:doDecision.connection exception");
            }
            // True means the withdrawal inquiry was handled, whatever the request outcome; every
            // other state returns false without contacting the server.
            return true;
        } else {
            TadLog.logInfo("[pa-60]not connect");
            return false;
        }
    }

	@Override
	public boolean canShow(final Context context) {
		// Density must be captured before buildDialog, whose sizes all go through dpToPx.
		density = context.getResources().getDisplayMetrics().density;
		AdManager sdkManager = AdManager.getInstance();

		// Declines when the show flag is already set or the manager reports the popup not yet
		// shown, and reloads the ad view instead. Example: isShowInit false and isPopupShowed true
		// passes, then the flag is set, so the next call declines.
		if (sdkManager.isShowInit() || !sdkManager.isPopupShowed()) {
			TadLog.logInfo("isShowInit:" + sdkManager.isShowInit());
			TadLog.logInfo("isPopupShowed:" + sdkManager.isPopupShowed());
			dialogView.loadAd();

			return false;
		}
		sdkManager.setShowInit(true);

		// Reaching here with a dialog still open is treated as a caller error.
		if (dialog != null) {
			throw new IllegalStateException("dialog is not null. it already has open dialog");
		}
		TadLog.logInfo("[pa-27]SdkContext.show");
		buildDialog(context, sdkManager, dialogView);

		TadLog.logInfo("[pa-34]show");
		return true;
	}

    @Override
    public boolean isDismissed() {
        // Returns true only if a dialog was open; a repeated call returns false because the field
        // was nulled.
        boolean result =  false;

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
            result = true;
        }

        return result;
    }

	@Override
	public void showWithCallback(Context context, AppStatusResponse response) {
		AdManager sdkManager = AdManager.getInstance();
		TermsState queryType = sdkManager.getTermsState();
		TadLog.logInfo("end.private-info:" + queryType);
		sdkManager.completeTerms(context, queryType, response);
		// Unlike TermsPopup, the manager is also told that the terms flow is complete.
		sdkManager.setTermsCompleted(true);

	}

    /**
     * Lays out a black content panel with the intro text and four consent rows. Below it is a gray
     * button panel: the agree button sits on the left, and on the right the disagree button sits
     * over a hide-for-days checkbox, each side weighted 0.5.
     */
    private void buildDialog(Context ctx, AdManager sdkManager, final AdPopup adView) {
        // dialog
        LinearLayout topLayout = new LinearLayout(ctx);
        topLayout.setOrientation(LinearLayout.HORIZONTAL);
        topLayout.setBackgroundColor(Color.GRAY);

        // main content
        LinearLayout mainLayout = new LinearLayout(ctx);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        mainLayout.setBackgroundColor(Color.BLACK);
        mainLayout.setPadding(5, 5, 5, 5);

        TextView mainTextView = new TextView(ctx);
        mainTextView
                .setText(" T ad는 고객 맞춤형 광고 서비스를 제공하고 있습니다. 미동의한 경우 일반광고가 노출됩니다.");

        CheckBox chk4 = new CheckBox(ctx); // 개인정보 제공 동의
        CheckBox chk1 = new CheckBox(ctx); // 개인정보 수집/이용 동의
        CheckBox chk2 = new CheckBox(ctx); // 개인위치정보 수집/이용 동의
        CheckBox chk3 = new CheckBox(ctx); // 정보광고 수신 동의

        LinearLayout line1 = buildConsentRow(ctx, "개인정보 제공 동의", sdkManager, chk4);
        LinearLayout line2 = buildConsentRow(ctx, "개인정보 수집/이용동의", sdkManager, chk1);
        LinearLayout line3 = buildConsentRow(ctx, "개인위치정보 수집/이용동의", sdkManager, chk2);
        LinearLayout line4 = buildConsentRow(ctx, "정보광고 수신 동의", sdkManager, chk3);

        mainLayout.addView(mainTextView);
        mainLayout.addView(line1);
        mainLayout.addView(line2);
        mainLayout.addView(line3);
        mainLayout.addView(line4);

        // button layout
        LinearLayout.LayoutParams buttonParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        buttonParam.weight = 0.5f;

        // agreement button
        Button agreeButton = new Button(ctx);
        agreeButton.setText("동의합니다");
        agreeButton.setTextSize(14);

        LinearLayout buttonLayout = new LinearLayout(ctx);
        buttonLayout.setOrientation(LinearLayout.VERTICAL);

        // disagree button
        LinearLayout.LayoutParams disagreeParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        disagreeParam.weight = 0.5f;

        Button disAgreeButton = new Button(ctx);
        disAgreeButton.setText("동의하지 않습니다");
        disAgreeButton.setTextSize(11);

        PolicyResponse response = sdkManager.getPolicyResponse();
        WebBanner webAd = new WebBanner();
        webAd.setPopup(true);
        // Needs the manager to hold a policy response; a null one left by a failed fetch throws
        // here.
        webAd.setUrl(response.getPolicyUrl());

        // The disagree button first gets a listener that refreshes a handler built for the policy
        // URL; the same button is also passed to setNegativeButton below.
        final DismissClickListener listener = new DismissClickListener(this, AdFactory.getInstance().createAdFromContent(ctx, webAd));
        disAgreeButton.setOnClickListener(listener);

        LinearLayout.LayoutParams dontSeeButtonParam = new LinearLayout.LayoutParams(
        		LayoutParams.MATCH_PARENT, dpToPx(60));
        buttonLayout.addView(disAgreeButton, dontSeeButtonParam);

        LinearLayout.LayoutParams dontSeeParam = new LinearLayout.LayoutParams(
        		LayoutParams.MATCH_PARENT, dpToPx(50));
        // A negative top margin pulls the checkbox 5 pixels up toward the button above.
        dontSeeParam.setMargins(0, -5, 0, 0);
        CheckBox dontSeeCheckbox = new CheckBox(ctx);
        dontSeeCheckbox.setText("15일동안 이 창 안보이기");
        dontSeeCheckbox.setTextSize(12);

        buttonLayout.addView(dontSeeCheckbox, dontSeeParam);

        // add comps
        topLayout.setPadding(5, 5, 3, 1);

        topLayout.addView(agreeButton, buttonParam);
        topLayout.addView(buttonLayout, disagreeParam);

        DialogStyle style = DialogStyle.TermsAggreement;
        AlertBuilder builder = new AlertBuilder(ctx).setTitle(
                "T ad 개인맞춤 광고서비스 이용동의").setContent(mainLayout).setButtonPanel(topLayout).setStyle(style);

        // Boxes are passed as chk4, chk1, chk2, chk3, and TermsAgreeListener stores them back
        // under matching names.
        builder.setPositiveButton(agreeButton, new TermsAgreeListener(this, chk4, chk1, chk2, chk3, sdkManager, adView, ctx));

        builder.setNegativeButton(disAgreeButton, new TermsDisagreeListener(this, dontSeeCheckbox, sdkManager, adView));

        // Checking the hide box immediately clicks the disagree button, so the user need not press
        // it separately.
        dontSeeCheckbox.setOnCheckedChangeListener(new CheckedChangeListener(this, disAgreeButton));

        // The returned dialog is kept so canShow and isDismissed can track it.
        dialog = builder.show();
    }

    // one consent row: label, checkbox and detail button
    private LinearLayout buildConsentRow(Context ctx, String txt, AdManager sdkManager,
            CheckBox checkBox) {

        // Each row starts with its box checked, so agreeing succeeds by default until the user
        // unchecks something. Every row also builds its own page handler for the same policy URL.
        LinearLayout container = new LinearLayout(ctx);

        LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(
                dpToPx(300), LayoutParams.WRAP_CONTENT);
        TextView textView = new TextView(ctx);
        textView.setLayoutParams(textParam);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setTextColor(Color.WHITE);
        textView.setText(txt);
        container.addView(textView);

        // checkbox
        checkBox.setChecked(true);
        LinearLayout.LayoutParams chkParam = new LinearLayout.LayoutParams(dpToPx(52),
        		dpToPx(52));
        checkBox.setLayoutParams(chkParam);
        container.addView(checkBox);

        // detail
        Button detailButton = new Button(ctx);
        detailButton.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, dpToPx(60)));
        detailButton.setText("상세");

        PolicyResponse response = sdkManager.getPolicyResponse();
        WebBanner webAd = new WebBanner();
        webAd.setPopup(true);
        webAd.setUrl(response.getPolicyUrl());
        // The handler is created while the row is built; clicks only call refresh on it.
        final BaseAdHandler handler = AdFactory.getInstance().createAdFromContent(ctx, webAd);

        detailButton.setOnClickListener(new DetailClickListener(this, handler));

        container.addView(detailButton);

        return container;
    }

    /**
     * Divides by 1.5, so a density of 1.5 maps one to one. Example: density 3.0 and 60 dp give
     * (int)(60 * 3.0 / 1.5) = 120 pixels, and any fraction is truncated.
     */
    public static int dpToPx(int dps) {
        return (int) (dps * density / 1.5f);
    }

}
