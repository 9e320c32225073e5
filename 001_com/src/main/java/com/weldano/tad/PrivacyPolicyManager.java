/*
 * Decides a privacy-policy TermsState from stored consent data and a server policy response, and
 * writes the result back. loadFromStorage has to run first, because it fills in the version, URL,
 * approval date and last popup date that decide, onPolicyResponse and checkExistingDecision read.
 * Those decision paths set the state and the withdrawn and decisionMade flags, which callers read
 * afterwards, and saveToStorage then persists the fields the state selects. The localDataChecked
 * and storageLoaded flags make loading and saving each run at most once per instance.
 */
package com.weldano.tad;

import com.weldano.tad.sdk.TermsState;
import android.content.Context;
import android.text.TextUtils;

import com.weldano.tad.sdk.Logger;
import com.weldano.tad.sdk.response.PolicyInfo;
import com.weldano.tad.sdk.response.PolicyInfoImpl;
import com.weldano.tad.sdk.message.PolicyStatus;
import com.weldano.tad.sdk.storage.PrivacyPolicyKey;
import com.weldano.tad.sdk.storage.SdkStorage;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Hashtable;

class PrivacyPolicyManager {
    /**
     * Holds milliseconds as a decimal string and is parsed with Long.parseLong, so any other
     * non-empty text throws NumberFormatException. onPolicyResponse can set it to the
     * permanent-withdrawal sentinel.
     */
    private String lastPopupDate;
    private String approvalDate;
    private final PolicyInfo policyInfo;
    /**
     * Null until a decision path or the static notifier sets it; saveToStorage switches on it.
     */
    private TermsState state;
    private boolean loaded;
    private boolean localDataChecked = false;
    boolean pending = false;
    boolean withdrawn = false;
    /**
     * withdrawn and decisionMade are only ever set to true in this class, never cleared.
     */
    boolean decisionMade = false;
    boolean storageLoaded = false;

    PrivacyPolicyManager() {
        this.policyInfo = new PolicyInfoImpl();
    }

    /**
     * Lets code outside the instance change its state; it does nothing else.
     */
    static void notifyTermsQueryModeChanged(PrivacyPolicyManager manager, TermsState state) {
        manager.setState(state);
    }

    private void setState(TermsState state) {
        this.state = state;
    }

    /**
     * Only the sign of the difference matters, and dividing by a positive constant keeps that
     * sign, so the method returns true when dateMill is now or later. A date one hour ahead gives
     * about 0.04 and returns true; a date one hour back gives about -0.04 and returns false.
     */
    private boolean isDateInFuture(long dateMill) {
        GregorianCalendar today = new GregorianCalendar();
        long curMill = today.getTimeInMillis();
        float diff = ((float) (dateMill - curMill)) / 8.64E7f;
        Calendar.getInstance().setTimeInMillis(dateMill);
        return diff >= 0.0f;
    }

    /**
     * Copies URL, state and version from the response into the held PolicyInfo first. With no
     * approval date, a stored popup date still in the future sets the state to None without a
     * decision, while a missing or past popup date is cleared and decisionMade is set. With an
     * approval date, the method only sets decisionMade.
     */
    private void applyPolicyInfo(PolicyInfo responseData) {
        setLoaded(true);
        Logger.log("[pa-10]");
        this.policyInfo.setUrl(responseData.getUrl());
        this.policyInfo.setState(responseData.getState());
        this.policyInfo.setVersion(responseData.getVersion());
        if (TextUtils.isEmpty(getApprovalDate())) {
            Logger.log("[pa-10]:doDecision.version.new.existingDisapprover");
            Logger.log("[pa-10]:doDecision.version.new.newbie");
            String lastStr = getLastPopupDate();
            if (TextUtils.isEmpty(lastStr)) {
                setLastPopupDate(null);
                this.decisionMade = true;
            } else {
                long lastPopupDate = Long.parseLong(lastStr);
                if (isDateInFuture(lastPopupDate)) {
                    setLoaded(true);
                    setState(TermsState.None);
                } else {
                    setLastPopupDate(null);
                    this.decisionMade = true;
                }
            }
            return;
        }
        Logger.log("[pa-10]:doDecision.version.new.existingApprover");
        this.decisionMade = true;
    }

    /**
     * A user with an approval date is asked about withdrawing; anyone else gets None. The returned
     * boolean is always false.
     */
    private boolean resolveWithdrawState() {
        if (TextUtils.isEmpty(getApprovalDate())) {
            setState(TermsState.None);
        } else {
            setState(TermsState.InquryToWitdrawTerms);
        }
        return false;
    }

    /**
     * When PrivacyConsentManager reports the held version as empty or zero, this switches to the
     * initial-policy state, points the URL at the latest-policy endpoint and returns true, so
     * decide stops here.
     */
    private boolean requestLatestPolicy() {
        if (PrivacyConsentManager.isEmptyOrZero(this.policyInfo.getVersion())) {
            setState(TermsState.InitialiPolicy);
            this.policyInfo.setUrl("0");
            this.policyInfo.setUrl("http://203.0.113.10:80/getLatestPolicyInfo.do");
            this.decisionMade = true;
            return true;
        }
        return false;
    }

    /**
     * Returns true when a stored popup date settles the case as a withdrawal and false when it
     * does not. Below the sentinel, a future date means NoneNoWriting and withdrawn, while a past
     * date is cleared and decisionMade is set. The exact value that onPolicyResponse writes is not
     * below the sentinel, so it takes the permanent branch.
     */
    private boolean checkCurrentVersion() {
        String popupDate = getLastPopupDate();
        if (TextUtils.isEmpty(popupDate)) {
            return false;
        }
        // dates at or past this sentinel mark a permanent withdrawal
        if (Long.parseLong(popupDate) < 253402272000184L) {
            // Maps the future check onto -1 or 1, so only a future date takes the withdrawn
            // branch.
            long time = -1;
            long lastPopupDate = Long.parseLong(popupDate);
            boolean isInFuture = isDateInFuture(lastPopupDate);
            if (isInFuture) {
                time = 1;
            }
            if (time > 0) {
                Logger.log("[pa-5](diff[]>0):doDecision.version.cur.Disapprover");
                setState(TermsState.NoneNoWriting);
                this.withdrawn = true;
                return true;
            }
            Logger.log("[pa-8](diff[]<0):doDecision.version.cur.Disapprover");
            this.decisionMade = true;
            setLastPopupDate(null);
            return false;
        }
        Logger.log("[pa-6]:doDecision.version.cur.permanentWithdrawer");
        setState(TermsState.NoneNoWriting);
        this.withdrawn = true;
        return true;
    }

    public PolicyInfo getPolicyInfo() {
        return this.policyInfo;
    }

    /**
     * A null response is treated like NoRecentVersion, so a failed fetch falls back to the stored
     * decision through checkExistingDecision.
     */
    public void onPolicyResponse(PolicyInfo responseData) {
        PolicyStatus responseType;
        if (responseData == null) {
            Logger.log("[pa-16]:doDecision.connection exception");
            responseType = PolicyStatus.NoRecentVersion;
        } else {
            responseType = responseData.getState();
        }
        switch (responseType) {
            // Clears the approval and stores the sentinel as the popup date, so a later
            // checkCurrentVersion reports a permanent withdrawal.
            case WithdrawerThroughCSCenter:
                Logger.log("[pa-51]:permanentWithdrawer");
                setApprovalDate(null);
                setLastPopupDate("253402272000184");
                setLoaded(true);
                setState(TermsState.None);
                return;
            case RecentVersion:
                applyPolicyInfo(responseData);
                return;
            case NoRecentVersion:
                checkExistingDecision();
                return;
            // Any other status withdraws without writing.
            default:
                Logger.log("[pa-100]doDecision exception");
                setState(TermsState.NoneNoWriting);
                this.withdrawn = true;
                return;
        }
    }

    public void setApprovalDate(String approvalDate) {
        this.approvalDate = approvalDate;
    }

    /**
     * Only true is applied: once loaded is set, a call with false leaves it true.
     */
    public void setLoaded(boolean loaded) {
        if (loaded) {
            this.loaded = loaded;
        }
    }

    /**
     * Runs its body once per instance; every later call returns true without reading storage
     * again, even when the first call returned false.
     */
    public boolean loadFromStorage(Context context) {
        String pVersionStr;
        if (this.localDataChecked) {
            return true;
        }
        this.localDataChecked = true;
        Hashtable<String, String> data = SdkStorage.getInstance().loadData(context);
        boolean isSdcardAvailable = SdkStorage.getInstance().isSdcardAvailable();
        // With no saved data and no SD card, the state becomes None and false is returned; with no
        // data but a card present, only the version is set to "0" and both dates stay null.
        if (data == null && !isSdcardAvailable) {
            setState(TermsState.None);
            Logger.log("[pa-17]initData:TermsQueryMode.NONE");
            return false;
        } else if (data == null && isSdcardAvailable) {
            Logger.log("[pa-57]data is null, but sdcard is available");
            this.policyInfo.setVersion("0");
            return true;
        } else {
            String pVersionStr2 = (String) data.get(PrivacyPolicyKey.PrivacyPolicyVersion.toString());
            // A missing or empty stored version becomes "0" before it reaches PolicyInfo.
            if (TextUtils.isEmpty(pVersionStr2)) {
                pVersionStr = "0";
            } else {
                pVersionStr = pVersionStr2;
            }
            this.policyInfo.setVersion(pVersionStr);
            String pUrl = (String) data.get(PrivacyPolicyKey.PrivacyPolicyTermsDetailUrl.toString());
            this.policyInfo.setUrl(pUrl);
            setApprovalDate((String) data.get(PrivacyPolicyKey.PrivacyPolicyApprovalDate.toString()));
            setLastPopupDate((String) data.get(PrivacyPolicyKey.PrivacyPolicyLastPopupDateShowed.toString()));
            Logger.log("init.policy.version:" + pVersionStr);
            Logger.log("init.policy.url:" + pUrl);
            Logger.log("init.policy.dataApproval:" + getApprovalDate());
            Logger.log("init.policy.dateLastPopup:" + getLastPopupDate());
            Logger.log("init.policy.hash:" + data);
            return true;
        }
    }

    /**
     * Marks itself done before writing, so a second call does nothing even if the first write
     * failed. Version and URL are added only when they are non-empty.
     */
    public void saveToStorage(Context context) {
        if (this.storageLoaded) {
            return;
        }
        this.storageLoaded = true;
        Hashtable<String, String> rs = new Hashtable<>();
        if (!TextUtils.isEmpty(this.policyInfo.getVersion())) {
            rs.put(PrivacyPolicyKey.PrivacyPolicyVersion.toString(), this.policyInfo.getVersion());
        }
        if (!TextUtils.isEmpty(this.policyInfo.getUrl())) {
            rs.put(PrivacyPolicyKey.PrivacyPolicyTermsDetailUrl.toString(), this.policyInfo.getUrl());
        }
        try {
            // Hashtable rejects null values, which is why empty strings are written in place of
            // missing dates. A null state, or a null approval date under AgreeingOnTerms, throws
            // here; the catch logs it and saveData is skipped.
            switch (getState()) {
                // Agreeing keeps the approval date and clears the popup date; the two refusal
                // states clear the approval and keep any popup date; None keeps both as they are.
                case AgreeingOnTerms:
                    rs.put(PrivacyPolicyKey.PrivacyPolicyApprovalDate.toString(), getApprovalDate());
                    rs.put(PrivacyPolicyKey.PrivacyPolicyLastPopupDateShowed.toString(), "");
                    break;
                case DisagreeTerms:
                    rs.put(PrivacyPolicyKey.PrivacyPolicyApprovalDate.toString(), "");
                    if (!TextUtils.isEmpty(getLastPopupDate())) {
                        rs.put(PrivacyPolicyKey.PrivacyPolicyLastPopupDateShowed.toString(), getLastPopupDate());
                        break;
                    } else {
                        rs.put(PrivacyPolicyKey.PrivacyPolicyLastPopupDateShowed.toString(), "");
                        break;
                    }
                case InquryToWitdrawTerms:
                    rs.put(PrivacyPolicyKey.PrivacyPolicyApprovalDate.toString(), "");
                    if (!TextUtils.isEmpty(getLastPopupDate())) {
                        rs.put(PrivacyPolicyKey.PrivacyPolicyLastPopupDateShowed.toString(), getLastPopupDate());
                        break;
                    } else {
                        rs.put(PrivacyPolicyKey.PrivacyPolicyLastPopupDateShowed.toString(), "");
                        break;
                    }
                case None:
                    if (TextUtils.isEmpty(getLastPopupDate())) {
                        rs.put(PrivacyPolicyKey.PrivacyPolicyLastPopupDateShowed.toString(), "");
                    } else {
                        rs.put(PrivacyPolicyKey.PrivacyPolicyLastPopupDateShowed.toString(), getLastPopupDate());
                    }
                    if (TextUtils.isEmpty(getApprovalDate())) {
                        rs.put(PrivacyPolicyKey.PrivacyPolicyApprovalDate.toString(), "");
                        break;
                    } else {
                        rs.put(PrivacyPolicyKey.PrivacyPolicyApprovalDate.toString(), getApprovalDate());
                        break;
                    }
                // Any other state saves only the version and URL.
                default:
                    break;
            }
            SdkStorage.getInstance().saveData(context, rs);
        } catch (Throwable t) {
            Logger.error("!E0170:SdkContext.endSynchronized: invalid message about info-response", t);
        }
        Logger.log("end.policy.hash:" + rs);
    }

    public void setLastPopupDate(String lastPopupDate) {
        this.lastPopupDate = lastPopupDate;
    }

    /**
     * Tries checkCurrentVersion, then requestLatestPolicy, then resolveWithdrawState, stopping at
     * the first that settles the case. False means a withdrawal was found and true means a state
     * was chosen. For example, a past popup date is cleared by checkCurrentVersion, which returns
     * false, so the flow moves on to the next check.
     */
    public boolean decide() {
        if (checkCurrentVersion()) {
            return false;
        }
        if (requestLatestPolicy()) {
            return true;
        }
        resolveWithdrawState();
        return true;
    }

    /**
     * An approval date leads straight to the withdrawal inquiry. Otherwise, if the popup date does
     * not settle a withdrawal, an empty policy URL withdraws without writing, and a present URL
     * only marks a decision as made.
     */
    public void checkExistingDecision() {
        if (!TextUtils.isEmpty(getApprovalDate())) {
            Logger.log("[pa-4]:doDecision.version.cur.existingApprover");
            setState(TermsState.InquryToWitdrawTerms);
        } else if (!checkCurrentVersion()) {
            if (TextUtils.isEmpty(getPolicyInfo().getUrl())) {
                setState(TermsState.NoneNoWriting);
                this.withdrawn = true;
                Logger.log("[pa-18]:doDecision.getPolicyUrl==null");
                return;
            }
            this.decisionMade = true;
            Logger.log("[pa-8]:doDecision.disapprover.newbie");
            Logger.log("[pa-8]:doDecision.disapprover.notCheckedAboutTheAfter15");
        }
    }

    public TermsState getState() {
        return this.state;
    }

    public String getApprovalDate() {
        return this.approvalDate;
    }

    public String getLastPopupDate() {
        return this.lastPopupDate;
    }

    public boolean isLoaded() {
        return this.loaded;
    }
}
