/*
 * Runs an ad SDK's privacy-consent flow around one shared PrivacyContext: initPrivateInfo loads
 * the stored state and lets it decide, requestPrivateInfo asks the server for the policy when the
 * stored state calls for it, and handlePolicyResponse applies the reply and saves it. The
 * context's initialized flag gates these steps, and once it is set, later request and handling
 * calls return at once. showConsentDialog builds and opens a consent popup only while
 * initialization is unfinished, the popup is not held back and a decision was made;
 * dismissConsentDialog closes it. The single instance also serves as the listener passed to the
 * server request.
 */
package com.weldano.tad;

import com.weldano.tad.sdk.TermsState;
import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.weldano.tad.sdk.BitmapUtils;
import com.weldano.tad.sdk.Logger;
import com.weldano.tad.sdk.Permission;
import com.weldano.tad.sdk.RequestParams;
import com.weldano.tad.sdk.SdkConfig;
import com.weldano.tad.sdk.SdkContext;
import com.weldano.tad.sdk.action.LinkFactory;
import com.weldano.tad.sdk.exception.AdException;
import com.weldano.tad.sdk.net.AdRequest;
import com.weldano.tad.sdk.net.PrivateInfoRequest;
import com.weldano.tad.sdk.response.PolicyInfo;
import com.weldano.tad.sdk.response.PolicyListener;
import com.weldano.tad.sdk.response.PrivateInfoCallback;
import com.weldano.tad.sdk.response.ResponseMessage;
import com.weldano.tad.sdk.response.ServerRequest;
import com.weldano.tad.sdk.view.BannerInitCallback;
import com.weldano.tad.sdk.view.dialog.AlertBuilder;
import com.weldano.tad.sdk.view.dialog.AlertDialog;
import com.weldano.tad.sdk.dialog.DialogStyle;

/**
 * <PRE>
 * This class manages all privacy policy methods and holds its privacy information. <br/>
 * </PRE>
 */
public class PrivacyConsentManager implements PrivateInfoCallback, PolicyListener {

    /**
     * The only instance, returned by getInstance; the private constructor keeps other classes from
     * creating more.
     */
    private static final PrivacyConsentManager INSTANCE = new PrivacyConsentManager();

    /** shared privacy policy state */
    static final PrivacyContext sdkContext = new PrivacyContext();

    private PrivacyConsentManager() {
    }

    public static final PrivacyConsentManager getInstance() {
        return INSTANCE;
    }

    /**
     * @param value The value to check.
     * @return True if the value is empty or "0".
     */
    public static boolean isEmptyOrZero(String value) {
        // TextUtils.isEmpty treats both null and "" as empty; "0" is the only other value
        // accepted, so " 0" or "00" return false.
        if (TextUtils.isEmpty(value)) {
            return true;
        }
        if ("0".equals(value)) {
            return true;
        }
        return false;
    }

    /**
     * This method checks whether the privileges have been declared in packages.
     *
     * @param ctx The context whose package is checked.
     * @return True if it has a privilege
     */
    public boolean checkPermissions(Context ctx) {
        boolean isInternetPermission = false;
        if (ctx == null) {
            return isInternetPermission;
        }
        // The package manager and package name are taken from the application context rather than
        // from the context that was passed in.
        ctx = ctx.getApplicationContext();
        PackageManager pm = ctx.getPackageManager();
        String pkg = ctx.getPackageName();
        Permission[] permissionArray = Permission.values();
        // Indexing values() by a constant's own ordinal yields that same constant. INTERNET is
        // checked first, and when it is missing the method warns and returns false without
        // checking network state, so the result is true only when both permissions are declared.
        isInternetPermission = BitmapUtils.hasPermission(pkg, permissionArray[Permission.INTERNET.ordinal()].getName(), pm);
        if (!isInternetPermission) {
            Logger.warn("!E0199: " + "Permission Error: add the permission " + Manifest.permission.INTERNET);
            return isInternetPermission;
        }
        boolean isNetworkStatePermission = BitmapUtils.hasPermission(pkg, permissionArray[Permission.ACCESS_NETWORK_STATE.ordinal()].getName(), pm);
        if (!isNetworkStatePermission) {
            Logger.warn("!E0199: " + "Permission Error: add the permission " + Manifest.permission.ACCESS_NETWORK_STATE);
            return isNetworkStatePermission;
        }
        return isNetworkStatePermission;
    }

    /**
     * Initializes the personal information.
     *
     * @param ctx The application context.
     * @return The result of the policy decision; false if initialization was skipped or failed.
     */
    public boolean initPrivateInfo(Context ctx) {
        Logger.debug("@init.PrivateInfo.try");
        // A set initialized flag means an earlier init or response handling already concluded, so
        // false is returned and no state changes.
        if (sdkContext.initialized) return false;

        // In developer mode the state becomes NoneNoWriting and initialization is marked done, so
        // requestPrivateInfo and handlePolicyResponse will return early afterwards.
        if (SdkConfig.devMode) {
            sdkContext.setState(TermsState.NoneNoWriting);
            sdkContext.initialized = true;
            Logger.debug("[pa-21].contents developer");
            return false;
        }

        Logger.debug("@init.PrivateInfo.start");
        // Storage that cannot be loaded ends initialization the same way as developer mode.
        if (!sdkContext.loadFromStorage(ctx)) {
            Logger.debug("fail: SdkContext.ctxStatic.initData");
            sdkContext.setState(TermsState.NoneNoWriting);
            sdkContext.initialized = true;
            Logger.debug("[pa-20].contents developer");
            return false;
        }
        // Only this path leaves initialized unset, which lets requestPrivateInfo still reach the
        // server.
        return sdkContext.decide();
    }

    /**
     * Request the latest policy.
     *
     * @param context A context for checking the network status.
     * @param ctxServer Passed to the listener of the server request.
     */
    public void requestPrivateInfo(Context context, SdkContext ctxServer) {
        if (sdkContext.initialized) return;

        TermsState appliedStatus = sdkContext.getState();
        // A null state is treated as InquryToWitdrawTerms, so a context with no state still
        // contacts the server.
        TermsState policyStatus = (appliedStatus != null) ? appliedStatus : TermsState.InquryToWitdrawTerms;

        // Only these three states lead to a request; any other state, such as None or
        // NoneNoWriting, returns without calling onPolicyResponse at all.
        switch (policyStatus) {
            case InquryToWitdrawTerms:
            case AgreeingOnTerms:
            case DisagreeTerms:
                Logger.debug("[pa-23]connect");
                break;
            default:
                Logger.debug("[pa-60]not connect");
                return;
        }

        AdException anTransectionsError;
        PrivateInfoRequest privateInfoRequest = null;
        try {
            // A network state other than CONNECTED throws an AdException, which the outer catch
            // turns into onPolicyResponse(null).
            NetworkInfo.State state = AdRequest.getNetworkState(context);
            if (state.equals(NetworkInfo.State.CONNECTED) == false) {
                throw new AdException("!E0163:all netowrk connects are closed");
            }
            ServerRequest serverRequest = new ServerRequest();
            serverRequest.setListener(this, ctxServer);
            privateInfoRequest = new PrivateInfoRequest();
            try {
                // The request is prepared with the configured server URL and this listener,
                // executed, parsed, and its PolicyInfo passed to onPolicyResponse; the return
                // skips the failure path below.
                PolicyInfo parsedMessage = privateInfoRequest.prepare(context, SdkConfig.serverUrl, serverRequest).execute(false).parse().getParsedMessage();
                privateInfoRequest.cancel();
                // already cancelled; a later failure must not cancel it again
                privateInfoRequest = null;
                sdkContext.onPolicyResponse(parsedMessage);
                return;
            } catch (Throwable e) {
                Logger.error("!E0162: connection(private): failed to get the server message for Authorization", e);
                if (privateInfoRequest != null) privateInfoRequest.cancel();
                throw new AdException("!E0169: private-info all netowrk connects are closed");
            }
        } catch (AdException e) {
            anTransectionsError = e;
        }
        // Reached only on failure. Null tells the context there is no server data, and the log
        // records that the properties come from disk.
        sdkContext.onPolicyResponse(null);
        Logger.error("!E0166: private info properties settled from disk", anTransectionsError);
    }

    /**
     * Sets whether the policy popup is held back; while set, the popup is not shown.
     *
     * @param isShowingPopup True to hold back the policy popup
     */
    public void setShowInitialized(boolean isShowingPopup) {
        // showConsentDialog refuses to open while this is true, and sets it to true itself when it
        // opens the popup, so a second call fails until the flag is reset here.
        sdkContext.showInitialized = isShowingPopup;
    }

    /**
     * @return The stored approval date as a number, or 0 if none is stored.
     */
    @Override
    public long getStoredTimeMillis() {
        String approvalDate = sdkContext.getApprovalDate();
        // The approval date is stored as a digit string, so "1500" returns 1500; a non-numeric
        // value makes Long.parseLong throw NumberFormatException.
        return TextUtils.isEmpty(approvalDate) ? 0 : Long.parseLong(approvalDate);
    }

    /**
     * This method loads the personal information without a server listener context. <br/>
     * @param ctx The application context.
     */
    public void loadPrivateInfo(Context ctx) {
        // The null server context is what reaches ServerRequest.setListener.
        requestPrivateInfo(ctx, null);
    }

    /**
     * Applies the server's policy response to the stored policy state.
     *
     * @param context The context used to save the state.
     * @param output The server response.
     */
    public void handlePolicyResponse(Context context, ResponseMessage output) {
        // Once initialized is set, a response is ignored, so at most one response is applied; a
        // null state is ignored too.
        if (sdkContext.initialized) return;
        TermsState policyStatus = sdkContext.getState();
        if (policyStatus == null) return;

        Logger.debug("end.private-info:" + policyStatus);
        String msg = output.getStatus();
        // A null status becomes "", which matches no code below, so each case takes its fallback
        // branch.
        if (msg == null) msg = "";
        boolean isFileWritingNeed = false;
        boolean isPolicyApplied = false;

        // isFileWritingNeed decides whether the context is saved; isPolicyApplied switches the
        // state to None, but only when a save also happens.
        switch (policyStatus) {
            // bp. agreeingOnTerms
            case AgreeingOnTerms:
                // A status containing a dot is taken as the new policy code, for example "2.1",
                // and saved. Without a dot, loaded data has both dates cleared and saved.
                // Otherwise isPolicyApplied is set with no save, so the state is not changed to
                // None.
                if (msg.contains(".")) {
                    sdkContext.getPolicyInfo().setCode(msg);
                    isFileWritingNeed = true;
                    Logger.debug("[pa-13]:AgreeingOnTerms:PolicyResponseCode.S");
                } else if (sdkContext.isLoaded()) {
                    sdkContext.setApprovalDate(null);
                    sdkContext.setLastPopupDate(null);
                    isFileWritingNeed = true;
                    Logger.debug("[pa-14]:AgreeingOnTerms:PolicyResponseCode." + msg);
                } else {
                    isPolicyApplied = true;
                    Logger.debug("[pa-14]:AgreeingOnTerms:" + msg);
                }
                break;
            // bp. inquryToWitdrawTerms
            case InquryToWitdrawTerms:
                // "N" clears both dates, and "V" clears the approval date and sets a fixed
                // last-popup value; both save and move the state to None. Any other status is only
                // logged.
                if ("N".equals(msg)) {
                    sdkContext.setApprovalDate(null);
                    sdkContext.setLastPopupDate(null);
                    isFileWritingNeed = true;
                    isPolicyApplied = true;
                    Logger.debug("[pa-11]:InquryToWitdrawTerms:PolicyResponseCode.N");
                } else if ("V".equals(msg)) {
                    sdkContext.setApprovalDate(null);
                    sdkContext.setLastPopupDate("253402272000184");
                    isFileWritingNeed = true;
                    isPolicyApplied = true;
                    Logger.debug("[pa-15]:InquryToWitdrawTerms:PolicyResponseCode.V");
                } else {
                    Logger.debug("[pa-12]:InquryToWitdrawTerms:" + msg);
                }
                break;
            // bp. disagreeTerms
            case DisagreeTerms:
                // "S" clears only the approval date and saves; the state itself stays
                // DisagreeTerms.
                if ("S".equals(msg)) {
                    sdkContext.setApprovalDate(null);
                    isFileWritingNeed = true;
                    Logger.debug("[pa-1]:DisagreeTerms:PolicyResponseCode." + msg);
                } else {
                    Logger.debug("[pa-15]:DisagreeTerms:" + msg);
                }
                break;
            // bp. none
            case None:
                // In the None state no value changes; the context is saved again when data was
                // loaded or a last-popup date exists.
                if (sdkContext.isLoaded()) {
                    isFileWritingNeed = true;
                    Logger.debug("[pa-52]None:");
                }
                if (!TextUtils.isEmpty(sdkContext.getLastPopupDate())) {
                    isFileWritingNeed = true;
                    Logger.debug("[pa-2]:DisagreeTerms:PolicyResponseCode.None");
                }
                break;
        }
        Logger.debug("isFileWritingNeed:" + isFileWritingNeed);
        if (isFileWritingNeed) {
            // The state is set to None after the save, and only when a save took place.
            sdkContext.saveToStorage(context);
            if (isPolicyApplied) sdkContext.setState(TermsState.None);
        }
        // Set whatever the outcome, so later request and handling calls return early and
        // showConsentDialog refuses to open.
        sdkContext.initialized = true;
    }

    public boolean isInitialized() {
        return sdkContext.initialized;
    }

    /**
     * @return Current policy status
     */
    @Override
    public TermsState getPolicyState() {
        return sdkContext.getState();
    }

    /**
     * @return Current policy number
     */
    @Override
    public String getPolicyCode() {
        return sdkContext.getPolicyInfo().getCode();
    }

    /** consent popup */
    AlertDialog consentDialog;

    /**
     * Show the policy popup.
     *
     * @param context The context used to build the popup.
     * @param callback Notified when the popup is not shown.
     * @return True if it successfully shows.
     */
    public boolean showConsentDialog(Context context, BannerInitCallback callback) {
        // All three conditions must hold. showInitialized is set before the dialog is built, so a
        // repeated call is refused even if building fails.
        if (!sdkContext.initialized && !sdkContext.showInitialized && sdkContext.decisionMade) {
            sdkContext.showInitialized = true;
            // A dialog reference not cleared by dismissConsentDialog throws IllegalStateException,
            // and showInitialized is already true by then.
            if (consentDialog != null) throw new IllegalStateException("dialog is not null. it already has open dialog");
            Logger.debug("[pa-27]SdkContext.show");
            buildConsentDialog(context, callback);
            Logger.debug("[pa-34]show");
            return true;
        }
        Logger.debug("isInit:" + sdkContext.initialized);
        Logger.debug("isShowInit:" + sdkContext.showInitialized);
        Logger.debug("isPopupShowed:" + sdkContext.decisionMade);
        // Every refused case ends in onInitFailed, so the caller hears of the failure through the
        // callback as well as the false return.
        callback.onInitFailed();
        return false;
    }

    /**
     * @param activity The context used to build the views.
     */
    private void buildConsentDialog(Context activity, BannerInitCallback callback) {

        // The custom view is a horizontal row of two vertical columns, each with weight 0.5: the
        // left holds the agree and decline buttons, the right holds the detail button and the hide
        // checkbox.
        LinearLayout buttonLayout = new LinearLayout(activity);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setBackgroundColor(Color.GRAY);

        LayoutParams clPolicyAgree = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        clPolicyAgree.weight = 0.5f;

        LinearLayout llPolicyAgree = new LinearLayout(activity);
        llPolicyAgree.setOrientation(LinearLayout.VERTICAL);

        Button agreeButton = new Button(activity);
        agreeButton.setText("동의합니다");
        llPolicyAgree.addView(agreeButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        Button cancelButton = new Button(activity);
        cancelButton.setText("동의하지 않습니다");

        llPolicyAgree.addView(cancelButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LayoutParams clPolicyCell = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        clPolicyCell.weight = 0.5f;

        LinearLayout llPolicyCell = new LinearLayout(activity);
        llPolicyCell.setOrientation(LinearLayout.VERTICAL);

        Button cellButton = new Button(activity);
        cellButton.setText("상세내용 보기");

        PolicyInfo policyInfo = sdkContext.getPolicyInfo();
        RequestParams params = new RequestParams();
        params.setPrivateInfo(true);
        params.setUrl(policyInfo.getPrivacyUrl());
        // The detail button opens a link built from RequestParams marked as private info and
        // carrying the privacy URL of the current PolicyInfo.
        cellButton.setOnClickListener(new ButtonClickListener(this, LinkFactory.getInstance().createLinkFromSpec(activity, params)));

        llPolicyCell.addView(cellButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        CheckBox cbHideMsg = new CheckBox(activity);
        cbHideMsg.setText("15일동안 이 창 안보이기");
        cbHideMsg.setTextSize(13);

        llPolicyCell.addView(cbHideMsg, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        buttonLayout.setPadding(10, 10, 10, 5);

        buttonLayout.addView(llPolicyAgree, clPolicyAgree);
        buttonLayout.addView(llPolicyCell, clPolicyCell);

        final AlertBuilder alertBuilder = new AlertBuilder(activity)
                .setTitle("T ad 개인맞춤 광고서비스 이용동의")
                .setMessage("T ad는 고객님의 성향에 맞는 맞춤형 광고 서비스를 제공하고 있습니다. 서비스 이용에 동의하지 않으실 경우, 일반 광고가 노출되며, 동의 여부에 따른 App 사용 및 기능에는 아무 영향을 미치지 않습니다.")
                .setCustomView(buttonLayout)
                .setDialogType(DialogStyle.TermsAggreement);
        // The buttons built above are handed to the builder as positive and negative; the decline
        // listener also gets the checkbox so it can read the checkbox state at click time.
        alertBuilder.setPositiveButton(agreeButton, new AgreeClickListener(this, callback));
        alertBuilder.setNegativeButton(cancelButton, new DisagreeClickListener(this, cbHideMsg, callback));

        // The checkbox listener is given the decline button, so ticking the box can act on it.
        cbHideMsg.setOnCheckedChangeListener(new CheckedClickListener(this, cancelButton));

        // The shown dialog is kept so that dismissConsentDialog can close it; until then, another
        // showConsentDialog call that passes its checks would throw.
        consentDialog = alertBuilder.show();
    }

    /**
     * Returns true only when a dialog was open, and clears the reference so a new popup can be
     * built; showInitialized is left as it is.
     */
    public boolean dismissConsentDialog() {
        boolean ret = false;
        if (consentDialog != null) {
            consentDialog.dismiss();
            consentDialog = null;
            ret = true;
        }
        return ret;
    }
}
