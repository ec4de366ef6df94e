package com.weldano.tad.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.weldano.tad.sdk.exception.RequestException;
import com.weldano.tad.sdk.config.PrivacyPolicyKey;
import com.weldano.tad.sdk.config.SdkEnvironment;
import com.weldano.tad.sdk.request.InappInfoRequest;
import com.weldano.tad.sdk.request.Request;
import com.weldano.tad.sdk.request2.AdRequestConfig;
import com.weldano.tad.sdk.request2.AdRequestUrlBuilder;
import com.weldano.tad.sdk.request2.AppStatusResponse;
import com.weldano.tad.sdk.request2.InappInfo;
import com.weldano.tad.sdk.request2.ParamsSource;
import com.weldano.tad.sdk.request2.PolicyResultCode;
import com.weldano.tad.sdk.request2.PrivateInfo;
import com.weldano.tad.sdk.request2.PrivateInfoParser;
import com.weldano.tad.sdk.terms.TermsState;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Hashtable;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class SdkContext implements ParamsSource, AdRequestConfig, InappInfo {
    private static final SdkContext INSTANCE = new SdkContext();

    private final SdkState startupState = new SdkState();

    private final PrivateInfoParser privacyInfo = new PrivateInfo();

    private final InappInfoRequest networkClient = new InappInfoRequest();
    private String adId;

    private String approvalDate;
    private String lastPopupDate;
    private String policyFlag;

    private boolean initialized = false;
    private boolean policyLoaded = false;
    private boolean popupShowing = false;
    private AgreementMode endMode = AgreementMode.None;
    private AppStatusResponse cachedResponse;
    private String networkOperator;
    private String phoneNumber;
    private String appId;
    private boolean decisionMade = false;
    private boolean storageLoaded = false;
    public static boolean liveUpdateEnabled = true;

    private SdkContext() {
    }

    public static final SdkContext getInstance() {
        return INSTANCE;
    }

    private void restorePolicy(String approval, String popup, String version, String url, String flag) {
        setApprovalDate(approval);
        setLastPopupDate(popup);
        privacyInfo.setVersion(version);
        privacyInfo.setPolicyUrl(url);
        setPolicyFlag(flag);
    }

    private boolean isDateInFuture(long targetTimeMillis) {
        GregorianCalendar now = new GregorianCalendar();
        long nowTimeMillis = now.getTimeInMillis();
        long timeDifference = targetTimeMillis - nowTimeMillis;
        float daysDiff = (float) timeDifference * 1.0f / (float) (1000 * 60 * 60 * 24);
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(targetTimeMillis);
        return daysDiff >= 0;
    }

    private boolean checkPermissions(Context context) {
        boolean verifiedAll = false;
        TadLog.verbose("@SdkContext:Prerequisite has performed");

        if (null == context) {
            return verifiedAll;
        }

        context = context.getApplicationContext();
        PackageManager packageManager = context.getPackageManager();
        final String packageName = context.getPackageName();
        Permission[] permissions = Permission.values();
        String permissionName;

        final Permission PERMISSION_INTERNET = permissions[Permission.INTERNET.ordinal()];
        permissionName = PERMISSION_INTERNET.getPermissionName();
        if (!ImageUtils.hasPermission(packageName, permissionName, packageManager)) {
            TadLog.debug("!E0199: Permission Error: add the permission android.permission.INTERNET");
        } else {
            final Permission PERMISSION_ACCESS_NETWORK_STATE = permissions[Permission.ACCESS_NETWORK_STATE.ordinal()];
            permissionName = PERMISSION_ACCESS_NETWORK_STATE.getPermissionName();
            if (!ImageUtils.hasPermission(packageName, permissionName, packageManager)) {
                TadLog.debug("!E0199: Permission Error: add the permission android.permission.ACCESS_NETWORK_STATE");
            } else {
                final Permission PERMISSION_WRITE_EXTERNAL_STORAGE = permissions[Permission.WRITE_EXTERNAL_STORAGE.ordinal()];
                permissionName = PERMISSION_WRITE_EXTERNAL_STORAGE.getPermissionName();
                verifiedAll = ImageUtils.hasPermission(packageName, permissionName, packageManager);
                if (!verifiedAll) {
                    TadLog.debug("!E0199: Permission Error: add the permission android.permission.WRITE_EXTERNAL_STORAGE");
                }
            }
        }

        return verifiedAll;
    }

    private boolean applyEndMode(Context context, AgreementMode endLocal) {
        TadLog.info("$endLocal=" + endLocal);

        switch (endLocal) {

            case None:
                TadLog.info("[pa-52]None:");
                break;

            case NoneUnlimitDateUser: {
                setLastPopupDate(Long.toString(253402272000184L));
                saveState(context);
                TadLog.info("[pa-2]:NoneUnlimitDateUser:PolicyResponseCode.NoneAfter15User");
            }
            break;
            case NoneAfter15User: {
                saveState(context);
                TadLog.info("[pa-2]:NoneAfter15User:PolicyResponseCode.NoneAfter15User");
            }
            break;
            default: {
                TadLog.info("[pa-100]:extra-" + endLocal);
            }
            break;
        }

        return true;
    }

    private boolean initPolicy(Context context, TermsState mode) {
        boolean toShowPopup = false;

        TadLog.debug("S000.start: Initializing privacy policy data");
        switch (mode) {
            case DialogAPICalled:
            case AuthenthicationRequested:
                if (isInitialized()) {
                    TadLog.debug("S001.000.end: Already called, exit");
                    return toShowPopup;
                }
                TadLog.debug("S001.010.end: not called one, proceeds");
                break;

            default:
                TadLog.debug("S001.020.end: Already called, but proceeds");
                break;
        }
        // 데이터를 초기화하고 세션을 시작한다.
        if (SdkConfig.debugMode) {
            // for ContnetDeveloper DebugMode
            TadLog.debug("S002.end: Library is for Content Developer");
            setEndMode(AgreementMode.NoneNoWriting);
            setInitialized(true);
        } else {
            TadLog.debug("S003.start: load sd-card");
            toShowPopup = loadStoredPolicy(context);
            if (toShowPopup) {
                TadLog.debug("S003.010.initialized complete");
                toShowPopup = checkStartupPopup();
                switch (mode) {
                    case TIdentityClicked:
                        toShowPopup = true;
                        break;
                    default:
                        break;
                }
            } else {
                TadLog.debug("S003.000.fail to read terms data");
                setEndMode(AgreementMode.NoneNoWriting);
                setInitialized(true);
            }
        }
        return toShowPopup;
    }

    private boolean readManifestMetadata(Bundle data, Context context) {
        if (data == null) {
            return false;
        }
        Object alphaId = data.get("TAD_APP_ID");
        if (ImageUtils.isNull(alphaId)) {
            alphaId = data.get("Tad_AD_ID");
            if (ImageUtils.isNull(alphaId)) {
                TadLog.verbose("@there is not The Tad_AD_ID in /manifest/application/  at AndroidManifest.xml");
                return false;
            }
        }
        adId = alphaId.toString();

        Object developer_mode = data.get("Tad_DEBUG_MODE");
        if (!ImageUtils.isNull(developer_mode)) {
            TadLog.enableInfoLogging(Boolean.parseBoolean(developer_mode.toString()));
        } else {
            if ("Jinwoo Park".equals(SdkEnvironment.getInstance().readDebugUser(context))) {
                TadLog.enableErrorLogging(true);
            }
        }

        Object liveupdate_mode = data.get("Tad_LIVEUPDATE_MODE");
        if (!ImageUtils.isNull(liveupdate_mode)) {
            liveUpdateEnabled = Boolean.parseBoolean(liveupdate_mode.toString());
        }

        return true;
    }

    public static final SdkState getState() {
        return INSTANCE.startupState;
    }

    private AppStatusResponse fetchPolicyFromServer(Context context, boolean withGps) throws RequestException, IOException {
        // requests server info
        if (Request.isConnected(context, 0)) {
            AdRequestUrlBuilder builder = new AdRequestUrlBuilder();
            builder.applyConfig(this);
            builder.applyInappInfo(SdkContext.getInstance());
            AppStatusResponse response = networkClient.setParams(context, SdkConfig.baseUrl, builder).doRequest(withGps)
                                      .parseInfo().getInfo();
            return response;
        } else {
            TadLog.debug("!E0044: connection(info): failed to get the server message for Authorization");
            throw new IOException("all networks closed");
        }
    }

    private void applyPolicyInfo(PrivateInfoParser policyInfo) {
        decisionMade = true;
        privacyInfo.setPolicyUrl(policyInfo.getPolicyUrl());
        privacyInfo.setResult(policyInfo.getResult());
        privacyInfo.setVersion(policyInfo.getVersion());
        popupShowing = true;
        if (TextUtils.isEmpty(getApprovalDate())) {
            TadLog.info("[pa-10]:doDecision.version.new.existingDisapprover");
            TadLog.info("[pa-10]:doDecision.version.new.newbie");
            // reset date
            setLastPopupDate((String) null);
        } else {
            TadLog.info("[pa-10]:doDecision.version.new.existingApprover");
        }
    }

    private synchronized boolean initProperties(Context context) {
        TadLog.info("@SdkContext:Properties has been initailized");
        // initialize
        appId = SdkConfig.SDK_VERSION;

        Bundle data = ImageUtils.getMetaData(context);
        if (!readManifestMetadata(data, context)) {
            TadLog.verbose("@there is not The Tad_AD_ID in /manifest/application/  at AndroidManifest.xml");
            return false;
        }

        readPhoneInfo(context);
        ImageUtils.logVersionAndAdId(appId, adId);
        return true;
    }

    private boolean applyRemoteResponse(Context context, AgreementMode lastScenario, AppStatusResponse response) {
        String policyCode;
        boolean hasGotServerResponse = true;

        TadLog.info("$endRemote=" + lastScenario);
        policyCode = response.getPrivateMode();
        if (TextUtils.isEmpty(policyCode)) {
            policyCode = "";
        }
        switch (lastScenario) {
            case AgreeingOnlyTad:
            case AgreeingOnTerms: {
                if (policyCode.contains(".")) {
                    // 개인정보수집에 동의함
                    getPrivacyInfo().setVersion(policyCode);
                    saveState(context);
                    TadLog.info("[pa-13]:AgreeingOnTerms:PolicyResponseCode." + policyCode);
                } else {
                    if (policyCode.equalsIgnoreCase("S")) {
                        if (!"0".equals(getPrivacyInfo().getVersion())) {
                            saveState(context);
                        }
                        TadLog.info("[pa-1]:DisagreeTerms:PolicyResponseCode." + policyCode);
                        TadLog.info("[pa-13]:AgreeingOnTerms:PolicyResponseCode.S");
                    } else if ("N".equals(policyCode)) {
                        setEndMode(AgreementMode.InquryToWitdrawTerms);
                        {
                            saveState(context);
                            setEndMode(AgreementMode.None);
                        }
                        TadLog.info("[pa-11]:InquryToWitdrawTerms:PolicyResponseCode.N");
                    } else if ("V".equals(policyCode)) {
                        setEndMode(AgreementMode.InquryToWitdrawTerms);
                        setLastPopupDate(Long.toString(253402272000184L));
                        {
                            saveState(context);
                            setEndMode(AgreementMode.NoneUnlimitDateUser);
                        }
                        TadLog.info("[pa-15]:InquryToWitdrawTerms:PolicyResponseCode.V");
                    } else {
                        TadLog.info("[pa-15]:DisagreeTerms:" + policyCode);
                        TadLog.info("[pa-14]:AgreeingOnTerms:" + policyCode);
                    }
                }
            }
            break;

            case DisagreeTerms: {
                if ("S".equals(policyCode)) {
                    saveState(context);
                    TadLog.info("[pa-1]:DisagreeTerms:PolicyResponseCode." + policyCode);
                    TadLog.info("[pa-13]:AgreeingOnTerms:PolicyResponseCode.S");
                } else if ("N".equals(policyCode)) {
                    setEndMode(AgreementMode.InquryToWitdrawTerms);
                    {
                        saveState(context);
                        setEndMode(AgreementMode.None);
                    }
                    TadLog.info("[pa-11]:InquryToWitdrawTerms:PolicyResponseCode.N");
                } else if ("V".equals(policyCode)) {
                    setEndMode(AgreementMode.InquryToWitdrawTerms);
                    setLastPopupDate(Long.toString(253402272000184L));
                    {
                        saveState(context);
                        setEndMode(AgreementMode.NoneUnlimitDateUser);
                    }
                    TadLog.info("[pa-15]:InquryToWitdrawTerms:PolicyResponseCode.V");
                } else {
                    TadLog.info("[pa-15]:DisagreeTerms:" + policyCode);
                    TadLog.info("[pa-14]:AgreeingOnTerms:" + policyCode);
                }
            }
            break;

            case InquryToWitdrawTerms: {
                if ("Y".equals(policyCode)) {
                    if (getPolicyFlag() == null) {
                        setEndMode(AgreementMode.AgreeingOnTerms);
                        {
                            saveState(context);
                            setEndMode(AgreementMode.InquryToWitdrawTerms);
                        }
                    }
                } else if ("T".equals(policyCode)) {
                    setEndMode(AgreementMode.InquryToWitdrawTermsTad);
                    TadLog.info("[pa-KK]:InquryToWitdrawTerms:PolicyResponseCode.M->T");
                    {
                        saveState(context);
                        setEndMode(AgreementMode.AgreeingOnlyTad);
                    }
                    saveState(context);
                } else if ("N".equals(policyCode)) {
                    {
                        saveState(context);
                        setEndMode(AgreementMode.None);
                    }
                    TadLog.info("[pa-11]:InquryToWitdrawTerms:PolicyResponseCode.N");
                } else if ("V".equals(policyCode)) {
                    setLastPopupDate(Long.toString(253402272000184L));
                    {
                        saveState(context);
                        setEndMode(AgreementMode.NoneUnlimitDateUser);
                    }
                    TadLog.info("[pa-15]:InquryToWitdrawTerms:PolicyResponseCode.V");
                } else {
                    TadLog.info("[pa-12]:InquryToWitdrawTerms:" + policyCode);
                }

            }
            break;

            case InquryToWitdrawTermsTad: {
                if ("Y".equals(policyCode)) {
                    setEndMode(AgreementMode.InquryToWitdrawTermsTad);
                    TadLog.info("[pa-KK]:InquryToWitdrawTerms:PolicyResponseCode.T->M");
                    {
                        saveState(context);
                        setEndMode(AgreementMode.AgreeingOnTerms);
                    }
                    saveState(context);
                } else if ("N".equals(policyCode)) {
                    {
                        saveState(context);
                        setEndMode(AgreementMode.None);
                    }
                    TadLog.info("[pa-11]:InquryToWitdrawTerms:PolicyResponseCode.N");
                } else if ("V".equals(policyCode)) {
                    setLastPopupDate(Long.toString(253402272000184L));
                    {
                        saveState(context);
                        setEndMode(AgreementMode.NoneUnlimitDateUser);
                    }
                    TadLog.info("[pa-15]:InquryToWitdrawTerms:PolicyResponseCode.V");
                } else {
                    TadLog.info("[pa-12]:InquryToWitdrawTerms:" + policyCode);
                }
            }
            break;
            default: {
                TadLog.info("[pa-100]:extra-" + lastScenario);
            }
            break;
        }

        return hasGotServerResponse;
    }

    private boolean readPhoneInfo(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            networkOperator = telephonyManager.getNetworkOperator();
            phoneNumber = telephonyManager.getLine1Number();

            phoneNumber = encryptPhoneNumber(phoneNumber);

        } catch (Throwable t) {
            TadLog.verbose("!E0065: Requires Permission READ_PHONE_STATE: add the permission android.permission.READ_PHONE_STATE in AndroidManifest.xml");
            TadLog.error("!E0171: failed to get id", t);
            phoneNumber = null;
            networkOperator = null;
        }
        return true;
    }

    private String encryptPhoneNumber(String number) {
        String encredNumber = null;
        try {
            if (!TextUtils.isEmpty(number)) {
                SecretKey desKey = makeDesKey("CHANGEME");
                DesEncryptor desEncryptor = new DesEncryptor(this, desKey);
                // 암호화
                encredNumber = desEncryptor.encrypt(number);
            }
        } catch (Throwable te) {
            TadLog.error("E0066: enc", te);
        }
        return encredNumber;
    }

    /**
     * @param context sd-card 의 값을 읽는다
     */
    private boolean loadStoredPolicy(Context context) {
        String version;
        String approval;
        String popup;
        String url;
        String flag;

        if (SdkEnvironment.getInstance().isStorageReady()) {
            TadLog.verbose("@SdkContext:Storage has been ready to be loaded on");
            if (!storageLoaded) {
                version = "0";
                approval = null;
                popup = null;
                url = null;
                flag = null;
                setEndMode(AgreementMode.None);
                Hashtable<String, String> storedData = SdkEnvironment.getInstance().loadStorage(context);
                if (null != storedData) {
                    version = storedData.get(PrivacyPolicyKey.PrivacyPolicyVersion.toString());
                    approval = storedData.get(PrivacyPolicyKey.PrivacyPolicyApprovalDate.toString());
                    popup = storedData.get(PrivacyPolicyKey.PrivacyPolicyLastPopupDateShowed.toString());
                    if (null == version) {
                        version = "0";
                    }
                    url = storedData.get(PrivacyPolicyKey.PrivacyPolicyTermsDetailUrl.toString());
                    flag = storedData.get(PrivacyPolicyKey.PrivacyPolicyFlag.toString());
                }
                TadLog.debug("policyFlag is" + flag);
                // policyFlag check , null or M
                restorePolicy(approval, popup, version, url, flag);
                storageLoaded = true;
            }
        } else {
            TadLog.debug("[pa-17] External SD Card unmounted");
            restorePolicy((String) null, (String) null, (String) null, (String) null, (String) null);
            storageLoaded = false;
        }

        return storageLoaded;
    }

    /**
     * Creates a des key.
     *
     * @param text The text to generate the key
     * @return The des key
     * @throws InvalidKeyException        thrown if generation goes wrong
     * @throws NoSuchAlgorithmException   thrown if generation goes wrong
     * @throws InvalidKeySpecException    thrown if generation goes wrong
     */
    private SecretKey makeDesKey(String text) throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException {
        byte[] key = text.getBytes();
        DESKeySpec desKeySpec = new DESKeySpec(key);
        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
        return secretKeyFactory.generateSecret(desKeySpec);
    }

    private void saveState(Context context) {
        String version;
        String url;
        String date;
        String popup;
        Hashtable<String, String> storable = new Hashtable<String, String>();
        AgreementMode end;

        end = getEndMode();
        TadLog.info("$endSynchronized:" + end);
        try {
            switch (end) {
                // doesn't need save

                case None: {
                    throw new RuntimeException();
                }

                case DisagreeTerms:
                case InquryToWitdrawTerms: {
                    storable.put(PrivacyPolicyKey.PrivacyPolicyVersion.toString(), "");
                    storable.put(PrivacyPolicyKey.PrivacyPolicyTermsDetailUrl.toString(), "");
                    storable.put(PrivacyPolicyKey.PrivacyPolicyApprovalDate.toString(), "");
                    storable.put(PrivacyPolicyKey.PrivacyPolicyFlag.toString(), "");
                    // re-init
                    privacyInfo.setVersion(null);
                    privacyInfo.setPolicyUrl(null);
                    setApprovalDate((String) null);
                    if (TextUtils.isEmpty(getLastPopupDate())) {
                        // first user
                        setLastPopupDate((String) null);
                        storable.put(PrivacyPolicyKey.PrivacyPolicyLastPopupDateShowed.toString(), "");
                    } else {
                        popup = getLastPopupDate();
                        storable.put(PrivacyPolicyKey.PrivacyPolicyLastPopupDateShowed.toString(), popup);
                    }
                }
                break;
                // save as new

                case AgreeingOnTerms: {
                    version = privacyInfo.getVersion();
                    url = privacyInfo.getPolicyUrl();
                    date = getApprovalDate();
                    popup = "";
                    storable.put(PrivacyPolicyKey.PrivacyPolicyVersion.toString(), version);
                    storable.put(PrivacyPolicyKey.PrivacyPolicyTermsDetailUrl.toString(), url);

                    storable.put(PrivacyPolicyKey.PrivacyPolicyApprovalDate.toString(), date);
                    storable.put(PrivacyPolicyKey.PrivacyPolicyLastPopupDateShowed.toString(), popup);
                    storable.put(PrivacyPolicyKey.PrivacyPolicyFlag.toString(), "M");

                    setLastPopupDate((String) null);
                }
                break;

                case AgreeingOnlyTad: {
                    version = privacyInfo.getVersion();
                    url = privacyInfo.getPolicyUrl();
                    date = getApprovalDate();
                    popup = "";
                    storable.put(PrivacyPolicyKey.PrivacyPolicyVersion.toString(), version);
                    storable.put(PrivacyPolicyKey.PrivacyPolicyTermsDetailUrl.toString(), url);

                    storable.put(PrivacyPolicyKey.PrivacyPolicyApprovalDate.toString(), date);
                    storable.put(PrivacyPolicyKey.PrivacyPolicyLastPopupDateShowed.toString(), popup);
                    storable.put(PrivacyPolicyKey.PrivacyPolicyFlag.toString(), "T");

                    setLastPopupDate((String) null);
                }
                break;

                case NoneUnlimitDateUser:
                case NoneAfter15User: {
                    storable.put(PrivacyPolicyKey.PrivacyPolicyVersion.toString(), "");
                    storable.put(PrivacyPolicyKey.PrivacyPolicyTermsDetailUrl.toString(), "");
                    storable.put(PrivacyPolicyKey.PrivacyPolicyApprovalDate.toString(), "");
                    storable.put(PrivacyPolicyKey.PrivacyPolicyFlag.toString(), "");
                    popup = getLastPopupDate();
                    storable.put(PrivacyPolicyKey.PrivacyPolicyLastPopupDateShowed.toString(), popup);
                    // re-init
                    privacyInfo.setVersion(null);
                    privacyInfo.setPolicyUrl(null);
                    setApprovalDate((String) null);
                }
                break;
            }
            SdkEnvironment.getInstance().saveStorage(context, storable);
        } catch (Throwable te) {
            TadLog.error("!E0170:SdkContext.endSynchronized: invalid message about info-response", te);
        }
        TadLog.info("end.policy.hash:" + storable);
    }

    private boolean isEmptyPolicyVersion(String ver) {
        // a policy version of "0" counts as empty
        return ((TextUtils.isEmpty(ver)) || ("0".equalsIgnoreCase(ver)));
    }

    private boolean checkStartupPopup() {
        boolean toShowPopup = true;
        if (isApprover()) {
            TadLog.debug("S003.010.000.approver");
        } else if (isDisapprover()) {
            TadLog.debug("S003.010.010. not show popup");
            toShowPopup = false;
        } else if (isFirstUser()) {
            TadLog.debug("S003.010.020.first user");
        } else {
            TadLog.debug("S003.010.030.others");
        }
        return toShowPopup;
    }

    private boolean isApprover() {
        boolean approver;
        if (!TextUtils.isEmpty(getApprovalDate())) {
            approver = true;
            if (getPolicyFlag() == null || getPolicyFlag().equals("M")) {
                setEndMode(AgreementMode.InquryToWitdrawTerms);
            } else if (getPolicyFlag().equals("T")) {
                setEndMode(AgreementMode.InquryToWitdrawTermsTad);

            }
        } else {
            approver = false;
        }
        return approver;
    }

    private boolean isFirstUser() {
        boolean firstUser = true;
        if (!isEmptyPolicyVersion(privacyInfo.getVersion()) && !TextUtils.isEmpty(getApprovalDate())) {
            firstUser = false;
        } else {
            setEndMode(AgreementMode.TheOpening);
            privacyInfo.setVersion("0");
            privacyInfo.setPolicyUrl("http://203.0.113.10:80/getLatestPolicyInfo.do");
            popupShowing = true;
        }
        return firstUser;
    }

    private boolean isDisapprover() {
        boolean disapprover;
        String lastPopupDate;
        long lastTimeMillis;
        lastPopupDate = getLastPopupDate();
        if (!TextUtils.isEmpty(lastPopupDate)) {
            // disapprover
            disapprover = true;
            lastTimeMillis = Long.parseLong(lastPopupDate);
            if (lastTimeMillis >= 253402272000184L) {
                TadLog.info("[pa-6]:doDecision.version.cur.permanentWithdrawer");
                setEndMode(AgreementMode.NoneUnlimitDateUser);
                initialized = true;
            } else if (isDateInFuture(lastTimeMillis)) {
                TadLog.info("[pa-5](diff[]>0):doDecision.version.cur.Disapprover");
                setEndMode(AgreementMode.NoneAfter15User);
                initialized = true;
            } else {
                TadLog.info("[pa-8](diff[]<0):doDecision.version.cur.Disapprover");
                popupShowing = true;
                setLastPopupDate((String) null);
                disapprover = false;
            }
        } else {
            disapprover = false;
        }
        return disapprover;
    }

    private void handleExistingApprover() {
        if (!TextUtils.isEmpty(getApprovalDate())) {
            TadLog.info("[pa-4]:doDecision.version.cur.existingApprover");
            if ("T".equals(getPolicyFlag())) {
                setEndMode(AgreementMode.InquryToWitdrawTermsTad);
            } else if (getPolicyFlag() == null || getPolicyFlag().equals("M")) {
                setEndMode(AgreementMode.InquryToWitdrawTerms);
            }
            popupShowing = false;
        } else {
            setEndMode(AgreementMode.NoneNoWriting);
            setInitialized(true);
            TadLog.info("!E0202.NoRecentVersion, but he is disapprover");
        }
    }

    public AppStatusResponse fetchPolicy(Context context, boolean withGps) throws RequestException, IOException {
        return fetchPolicyFromServer(context, withGps);
    }

    public AppStatusResponse fetchPolicyCached(Context context, boolean withGps, boolean enabled) throws RequestException,
            IOException {
        if (enabled) {
            if (null == getCachedResponse()) {
                cachedResponse = fetchPolicy(context, withGps);
            }
            return getCachedResponse();
        }
        return fetchPolicy(context, withGps);
    }

    public AppStatusResponse fetchPolicyForced(Context context, boolean withGps, boolean cacheEnabled,
                                               boolean forced) throws RequestException, IOException {
        if (forced) {
            AppStatusResponse response = fetchPolicyCached(context, withGps, false);
            cachedResponse = response;
            return response;
        }
        return fetchPolicyCached(context, withGps, cacheEnabled);
    }

    public void startSession(Context context, SdkState state, TermsState mode) {
        boolean shouldRestart = state.shouldRestart();

        if (!shouldRestart) {
            boolean verifiedAll = checkPermissions(context);
            if (!verifiedAll) {
                return;
            }
        }
        state.reset();
        if (!state.started) {
            boolean initResult = initProperties(context);
            if (!initResult) {
                return;
            }
        }
        state.markStarted();
        state.completed = initPolicy(context, mode);
    }

    public synchronized void onRequestEnd(Context context, AgreementMode agreemode,
                                          AppStatusResponse info) {

        TadLog.info("SdkContext.end.TermsQueryMode=" + agreemode);
        TadLog.info("SdkContext.end.InappInfoResponse=" + info);

        if (agreemode != null && info == null) {
            applyEndMode(context, agreemode);
        } else if (agreemode != null && info != null) {
            applyRemoteResponse(context, agreemode, info);
        } else {
            TadLog.info("$endError:request=" + agreemode + " && response=" + info);
        }
    }

    public void saveAppId(Context context, String id) {
        SdkEnvironment.getInstance().saveAppId(context, id);
        this.appId = id;
    }

    public void setEndMode(AgreementMode endMode) {
        this.endMode = endMode;
    }

    public void handlePolicyResponse(PrivateInfoParser info) {

        PolicyResultCode doDecision = info == null ? PolicyResultCode.NoRecentVersion
                : info.getResult();

        switch (doDecision) {
            case RecentVersion:
                applyPolicyInfo(info);
                break;
            case NoRecentVersion:
                handleExistingApprover();
                break;
            case WithdrawerThroughCSCenter:
                TadLog.info("[pa-51]:permanentWithdrawer");
                setEndMode(AgreementMode.NoneUnlimitDateUser);
                break;
            default:
                TadLog.info("[pa-100]doDecision exception");
                setEndMode(AgreementMode.NoneNoWriting);
                initialized = true;
        }
    }

    public void setApprovalDate(String approvalDate) {
        this.approvalDate = approvalDate;
    }

    public void setDecisionMade(boolean decisionMade) {
        if (decisionMade) {
            this.decisionMade = decisionMade;
        }
    }

    public void setPolicyFlag(String policyFlag) {
        this.policyFlag = policyFlag;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public AppStatusResponse getCachedResponse() {
        return cachedResponse;
    }

    public void setLastPopupDate(String lastPopupDate) {
        this.lastPopupDate = lastPopupDate;
    }

    public void setPolicyLoaded(boolean policyLoaded) {
        this.policyLoaded = policyLoaded;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isPolicyLoaded() {
        return policyLoaded;
    }

    public boolean isPopupShowing() {
        return popupShowing;
    }

    public String getApprovalDate() {
        return approvalDate;
    }

    public String getLastPopupDate() {
        return lastPopupDate;
    }

    public String getPolicyFlag() {
        return policyFlag;
    }

    public PrivateInfoParser getPrivacyInfo() {
        return privacyInfo;
    }

    @Override
    public String getInappId() {
        return getPrivacyInfo().getVersion();
    }

    @Override
    public String getVersion() {
        return getPrivacyInfo().getVersion();
    }

    @Override
    public String getAppId() {
        return adId;
    }

    @Override
    public String getSdkVersion() {
        return appId;
    }

    @Override
    public String getCarrier() {
        return networkOperator;
    }

    @Override
    public String getUserId() {
        return phoneNumber;
    }

    @Override
    public AgreementMode getEndMode() {
        return endMode;
    }

    @Override
    public long getTimeMillis() {
        String date = getApprovalDate();
        long time = 0;
        if (TextUtils.isEmpty(date)) {
            time = 0;
        } else {
            time = Long.parseLong(date);
        }
        return time;
    }

    @Override
    public String toString() {
        StringBuffer log = new StringBuffer();
        log.append("getMode()=").append(getEndMode()).append('\n');
        log.append("<init>\n");
        log.append("dateApproval=").append(approvalDate).append('\n');
        log.append("dateLastPopup=").append(lastPopupDate).append('\n');
        log.append("privateInfo.getPolicyVersion()=").append(privacyInfo.getVersion()).append('\n');
        log.append("privateInfo.getPolicyUrl()=").append(privacyInfo.getPolicyUrl()).append('\n');
        log.append("</init>\n");
        log.append("<popup>\n");
        log.append("isInit=").append(initialized).append('\n');
        log.append("isPopupShowing=").append(popupShowing).append('\n');
        log.append("</popup>\n");
        return log.toString();
    }
}
