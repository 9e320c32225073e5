/*
 * Builds and tracks the terms consent popup reported as PopupType.TIdentityClicked. canShow always
 * builds the dialog unless one is already open, with four checked consent rows above a row of
 * agree and disagree buttons. PopupAgreeListener reads the package-visible footerView to load it
 * after agreement. Each detail button gets a page handler for the policy URL, and a fixed URL is
 * written into the shared policy response when none is set. isDismissed closes and forgets the
 * dialog, and showWithCallback passes the current terms state to AdManager without marking
 * completion.
 */
package com.weldano.tad.sdk.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.weldano.tad.sdk.AdBannerManager;
import com.weldano.tad.sdk.AdManager;
import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.TermsState;
import com.weldano.tad.sdk.WebBanner;
import com.weldano.tad.sdk.action.AdFactory;
import com.weldano.tad.sdk.action.BaseAdHandler;
import com.weldano.tad.sdk.message.AppStatusResponse;
import com.weldano.tad.sdk.message.PolicyResponse;
import com.weldano.tad.sdk.view.AdPopup;

public class TermsPopup implements TermsPopupController {

	private TermsDialog dialog;

    /**
     * Static and shared with every instance; buildDialog sets it before any dpToPx call sizes a
     * view.
     */
    private static float density;

    AdPopup footerView;
    AdPopup dialogView;

    public TermsPopup (AdPopup footerView, AdPopup dialogView ) {
    	this.footerView = footerView;
    	this.dialogView = dialogView;
    }

    @Override
    public PopupType getPopupType() {
        return PopupType.TIdentityClicked;
    }

    @Override
    public boolean showTermsPopup(Context ctx, AdBannerManager adBannerManager) {
        // Never shows anything itself; the dialog is built only through canShow.
        return false;
    }

    @Override
    public boolean canShow(Context ctx) {

        // There is no show-flag check here, unlike TermsDialogPopup, so each call with no open
        // dialog builds a new one.
        if (dialog != null) {
            throw new IllegalStateException("dialog is not null. it already has open dialog");
        }

        buildDialog(ctx);
        TadLog.logInfo("[pa-34]show");

        return true;
    }

    @Override
    public boolean isDismissed() {
        boolean result =  false;

        // Returns true only when a dialog was open; after the field is nulled, a repeated call
        // returns false.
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
		// Completion is not flagged here, unlike TermsDialogPopup.showWithCallback.
		sdkManager.completeTerms(context, queryType, response);
	}

    private void buildDialog(Context ctx) {
        AdManager sdkManager = AdManager.getInstance();
        // main content
        LinearLayout mainLayout = new LinearLayout(ctx);
        density = ctx.getResources().getDisplayMetrics().density;
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        mainLayout.setBackgroundColor(Color.BLACK);
        mainLayout.setPadding(5, 5, 5, 1);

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
                dpToPx(80),1.0f);

        // agreement button
        Button agreeButton = new Button(ctx);
        agreeButton.setText("동의합니다");
        agreeButton.setTextSize(12);

        Button disAgreeButton = new Button(ctx);
        disAgreeButton.setText("동의하지 않습니다");
        disAgreeButton.setTextSize(12);

        LinearLayout buttonLayout = new LinearLayout(ctx);

        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setBackgroundColor(Color.GRAY);
        buttonLayout.setPadding(0, 10, 0, 0);
        // Both buttons share one params object with weight 1.0 and an 80 dp height, so they split
        // the gray panel's width evenly.
        buttonLayout.addView(agreeButton, buttonParam);
        buttonLayout.addView(disAgreeButton, buttonParam);

        DialogStyle style = DialogStyle.TermsAggreement;
        AlertBuilder builder = new AlertBuilder(ctx).setTitle("T ad 개인맞춤 광고서비스 이용동의")
                .setContent(mainLayout).setButtonPanel(buttonLayout).setStyle(style);

        // Boxes go in as chk4, chk1, chk2, chk3, the order PopupAgreeListener maps back to
        // matching fields.
        builder.setPositiveButton(agreeButton, new PopupAgreeListener(this, chk4, chk1, chk2, chk3, sdkManager, ctx));
        // DisagreeClickListener receives only the manager, not a checkbox, because this dialog has
        // no hide-for-days option.
        builder.setNegativeButton(disAgreeButton, new DisagreeClickListener(this, sdkManager));

        // Kept so canShow can refuse a second dialog and isDismissed can close it.
        dialog = builder.show();
    }

    // one consent row: label, checkbox and detail button
    private LinearLayout buildConsentRow(Context ctx, String txt, AdManager sdkManager,
            CheckBox checkBox) {

        // Every row starts checked, so agreeing succeeds by default, and each row builds its own
        // handler for the policy page.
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
        // A missing URL is filled in on the manager's shared policy response object itself, so
        // later readers of that response see it too. The response must be non-null for this check.
        if (response.getPolicyUrl() == null) {
        	response.setPolicyUrl("http://203.0.113.10:80/getLatestPolicyInfo.do");
        }
        webAd.setUrl(response.getPolicyUrl());
        final BaseAdHandler handler = AdFactory.getInstance().createAdFromContent(ctx, webAd);

        detailButton.setOnClickListener(new CloseClickListener(this, handler));
        container.addView(detailButton);

        return container;
    }

    /**
     * Same conversion as TermsDialogPopup.dpToPx, but it reads this class's own density. Example:
     * density 2.0 and 52 dp give (int)(52 * 2.0 / 1.5) = 69 pixels.
     */
    public int dpToPx(int dps) {
        return (int) (dps * density / 1.5f);
    }

}
