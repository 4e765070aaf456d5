/*
 * Runs the phone-number sign-in screen. It picks a regional backend from a dialing code, registers
 * the device and a push token, requests a verification code and checks the four typed digits, then
 * logs in. If the number has a reservation, it forwards to the screen that matches the
 * reservation's state. The phone panel and the SMS panel share one layout and are swapped by
 * visibility, and requestVerifyCode stores the key values that btnGo2 later sends back with the
 * digits. setCountryCode writes static fields on ApiManager, so every later API call and page link
 * uses the region chosen last. On launch, onCreate either rechecks push registration or registers
 * the device, and it jumps straight to the reservation lookup when a phone number is already
 * stored.
 */
package com.android.handson.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.handson.R;
import com.android.handson.api.CheckApi;
import com.android.handson.api.DeviceCreateApi;
import com.android.handson.api.LoginApi;
import com.android.handson.api.ReserveApi;
import com.android.handson.api.VerifyCodeApi;
import com.android.handson.api.VerifyResultApi;
import com.android.handson.manager.ApiManager;
import com.android.handson.manager.ConstantsManager;
import com.android.handson.manager.ResourceManager;
import com.android.handson.model.CountryCodeModel;
import com.android.handson.util.CellphoneNumberUtility;
import com.android.handson.util.EtcUtil;
import com.android.handson.util.LogUtil;
import com.android.handson.util.NetworkCheckUtil;
import com.android.handson.util.UUIDMaker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.koushikdutta.async.future.FutureCallback;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;

@EActivity
public class SplashActivity extends BaseActivity implements View.OnFocusChangeListener, View.OnKeyListener {

    @ViewById
    Button btnUrl;

    @ViewById
    ImageButton ibCancle;

    /**
     * Phone-entry panel. It is visible at start and hidden by requestVerifyCode, and ibCancle
     * shows it again; only one of rlPhone and rlSms is visible at a time.
     */
    @ViewById
    RelativeLayout rlPhone;

    @ViewById
    EditText etPhone;

    @ViewById
    ImageButton btnGo;

    /**
     * Verification panel holding the four digit fields. It is shown only after a verify-code
     * response arrives.
     */
    @ViewById
    RelativeLayout rlSms;

    @ViewById
    TextView tvPhoneNumber;

    /**
     * Each of the four digit fields holds one digit of the code. btnGo2 joins them in order 1 to
     * 4.
     */
    @ViewById
    EditText etSms1;

    @ViewById
    EditText etSms2;

    @ViewById
    EditText etSms3;

    @ViewById
    EditText etSms4;

    @ViewById
    ImageButton btnGo2;

    @ViewById
    TextView tvInfoTitle;

    @ViewById
    TextView tvInfo;

    @ViewById
    TextView tvTermsOfService;

    /**
     * Shows the dialing code that will be prefixed to the typed number. afterViews and the country
     * dialog keep it equal to countryCode.
     */
    @ViewById
    TextView tvCode;

    @ViewById
    TextView tvResend;

    /**
     * Full number, meaning the dialing code plus the typed digits. btnGo and tvResend set it, and
     * login reuses it and stores it in preferences.
     */
    String phoneNumber;
    /**
     * Dialing code with a leading plus sign, such as "+63". It is the key setCountryCode uses to
     * choose the server.
     */
    String countryCode;

    /**
     * Filled from the verify-code response in requestVerifyCode.
     */
    int privateKey;
    /**
     * Sent back with the typed digits in btnGo2 together with verifyKeyId. Both keep their
     * defaults until a verify-code response has arrived.
     */
    String publicKey;
    int verifyKeyId;

    /**
     * Created in checkGcm before registerGCM can run, so registerGCM always finds it set.
     */
    GoogleCloudMessaging gcm;
    String regId;
    /**
     * Registered in onCreate and unregistered in onDestroy. Each instance registers exactly one
     * receiver, so the pair stays balanced.
     */
    NetworkCheckUtil networkCheckUtil;

    @Click
    void llInput() {
        // Tapping anywhere on the input row focuses the phone field and opens the keyboard.
        etPhone.requestFocus();
        showKeyboard(etPhone);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call made in onCreate.
        unregisterReceiver(networkCheckUtil);
    }

    @AfterViews
    void afterViews() {
        // All four digit fields share onFocusChange, so their selected state follows focus and
        // content.
        etSms1.setOnFocusChangeListener(this);
        etSms2.setOnFocusChangeListener(this);
        etSms3.setOnFocusChangeListener(this);
        etSms4.setOnFocusChangeListener(this);

        // Set default dialing code by the device's country
        if (CellphoneNumberUtility.getCountryCodeByIso3166AlphaCode(EtcUtil.getCountryCode(getApplicationContext())).equals("63")) {
            countryCode = "+63";
        } else if (CellphoneNumberUtility.getCountryCodeByIso3166AlphaCode(EtcUtil.getCountryCode(getApplicationContext())).equals("27")) {
            countryCode = "+27";
        } else if (CellphoneNumberUtility.getCountryCodeByIso3166AlphaCode(EtcUtil.getCountryCode(getApplicationContext())).equals("852")) {
            countryCode = "+852";
        } else if (CellphoneNumberUtility.getCountryCodeByIso3166AlphaCode(EtcUtil.getCountryCode(getApplicationContext())).equals("20")) {
            countryCode = "+20";
        } else if (CellphoneNumberUtility.getCountryCodeByIso3166AlphaCode(EtcUtil.getCountryCode(getApplicationContext())).equals("507")) {
            countryCode = "+507";
        } else if (CellphoneNumberUtility.getCountryCodeByIso3166AlphaCode(EtcUtil.getCountryCode(getApplicationContext())).equals("52")) {
            countryCode = "+52";
        } else if (CellphoneNumberUtility.getCountryCodeByIso3166AlphaCode(EtcUtil.getCountryCode(getApplicationContext())).equals("966")) {
            countryCode = "+966";
        } else if (CellphoneNumberUtility.getCountryCodeByIso3166AlphaCode(EtcUtil.getCountryCode(getApplicationContext())).equals("971")) {
            countryCode = "+971";
        } else if (CellphoneNumberUtility.getCountryCodeByIso3166AlphaCode(EtcUtil.getCountryCode(getApplicationContext())).equals("65")) {
            countryCode = "+65";
        } else if (CellphoneNumberUtility.getCountryCodeByIso3166AlphaCode(EtcUtil.getCountryCode(getApplicationContext())).equals("968")) {
            countryCode = "+968";
        } else if (CellphoneNumberUtility.getCountryCodeByIso3166AlphaCode(EtcUtil.getCountryCode(getApplicationContext())).equals("51")) {
            countryCode = "+51";
        } else if (CellphoneNumberUtility.getCountryCodeByIso3166AlphaCode(EtcUtil.getCountryCode(getApplicationContext())).equals("60")) {
            countryCode = "+60";
        } else if (CellphoneNumberUtility.getCountryCodeByIso3166AlphaCode(EtcUtil.getCountryCode(getApplicationContext())).equals("56")) {
            countryCode = "+56";
        } else {
            countryCode = "+1";
        }
        // Has to run before any later API call so that requests go to the regional server chosen
        // here.
        setCountryCode(countryCode);

        tvCode.setText(countryCode);

        etPhone.requestFocus();
        showKeyboard(etPhone);

        // The go button appears once the number has at least 8 characters. The watcher only ever
        // shows it; shortening the text afterwards does not hide it again.
        etPhone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() >= 8) {
                    btnGo.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Typing one digit moves focus on to the next field, chaining 1 to 2, 2 to 3 and 3 to 4.
        // etSms4 has no watcher, so focus stays there after the last digit.
        etSms1.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    etSms2.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etSms2.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    etSms3.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etSms3.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    etSms4.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Backspace handling moves focus backward. etSms1 gets no key listener because there is no
        // field before it.
        etSms2.setOnKeyListener(this);
        etSms3.setOnKeyListener(this);
        etSms4.setOnKeyListener(this);
    }

    @Click
    void llCode() {
        // Opens a list dialog of supported countries. The order of steps in the click handler
        // matters. setCountryCode must run before registerDevice so that registration reaches the
        // newly chosen server. changeLanguage must run before updateViews so the visible texts are
        // reloaded in the new locale.
        hideKeyboard();

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final CountryCodeAdapter adapter = new CountryCodeAdapter();
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                CountryCodeModel item = (CountryCodeModel) adapter.getItem(position);
                countryCode = item.getCountryCode();
                setCountryCode(countryCode);

                changeLanguage(item.getLanguageCode());
                updateViews();

                tvCode.setText(item.getCountryCode());

                registerDevice();
            }
        });
        adapter.setItems(getCountryCodeList());
        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Each entry holds a display name, a dialing code and a two-letter code. changeLanguage turns
     * the two-letter code into a locale. The names come from getString, so they follow the current
     * locale, and the list is rebuilt each time the dialog opens.
     */
    private List<CountryCodeModel> getCountryCodeList() {
        final List<CountryCodeModel> list = new ArrayList<CountryCodeModel>();

        list.add(new CountryCodeModel(getString(R.string.puerto_rico), "+1", "pr"));
        list.add(new CountryCodeModel(getString(R.string.chile), "+56", "cl"));
        list.add(new CountryCodeModel(getString(R.string.malaysia), "+60", "my"));
        list.add(new CountryCodeModel(getString(R.string.peru), "+51", "pe"));
        list.add(new CountryCodeModel(getString(R.string.oman), "+968", "om"));
        list.add(new CountryCodeModel(getString(R.string.singapore), "+65", "sg"));
        list.add(new CountryCodeModel(getString(R.string.united_arab_emirates), "+971", "ae"));
        list.add(new CountryCodeModel(getString(R.string.saudi_arabia), "+966", "sa"));
        list.add(new CountryCodeModel(getString(R.string.mexico), "+52", "mx"));
        list.add(new CountryCodeModel(getString(R.string.egypt), "+20", "eg"));
        list.add(new CountryCodeModel(getString(R.string.hongkong), "+852", "hk"));
        list.add(new CountryCodeModel(getString(R.string.panama), "+507", "pa"));
        list.add(new CountryCodeModel(getString(R.string.philippines), "+63", "ph"));
        list.add(new CountryCodeModel(getString(R.string.republic_of_south_africa), "+27", "za"));

        return list;
    }

    /**
     * Maps a dialing code to the server base URL and two-letter country code stored in static
     * ApiManager fields. Because the fields are static, the choice is shared by every screen that
     * uses ApiManager. Any unrecognised code falls back to the same values as "+1". Each base URL
     * ends with a slash, which tvTermsOfService relies on when it appends a path.
     */
    public void setCountryCode(String code) {
        switch (code) {
            case "+1":
                ApiManager.SERVER_URL = "https://pr.carbooking.example/";
                ApiManager.COUNTRY_CODE = "pr";
                break;
            case "+56":
                ApiManager.SERVER_URL = "https://cl.carbooking.example/";
                ApiManager.COUNTRY_CODE = "cl";
                break;
            case "+51":
                ApiManager.SERVER_URL = "https://pe.carbooking.example/";
                ApiManager.COUNTRY_CODE = "pe";
                break;
            case "+968":
                ApiManager.SERVER_URL = "https://om.carbooking.example/";
                ApiManager.COUNTRY_CODE = "om";
                break;
            case "+60":
                ApiManager.SERVER_URL = "https://my.carbooking.example/";
                ApiManager.COUNTRY_CODE = "my";
                break;
            case "+65":
                ApiManager.SERVER_URL = "https://sg.carbooking.example/";
                ApiManager.COUNTRY_CODE = "sg";
                break;
            case "+971":
                ApiManager.SERVER_URL = "https://ae.carbooking.example/";
                ApiManager.COUNTRY_CODE = "ae";
                break;
            case "+966":
                ApiManager.SERVER_URL = "https://sa.carbooking.example/";
                ApiManager.COUNTRY_CODE = "sa";
                break;
            case "+52":
                ApiManager.SERVER_URL = "https://mx.carbooking.example/";
                ApiManager.COUNTRY_CODE = "mx";
                break;
            case "+20":
                ApiManager.SERVER_URL = "https://eg.carbooking.example/";
                ApiManager.COUNTRY_CODE = "eg";
                break;
            case "+852":
                ApiManager.SERVER_URL = "https://hk.carbooking.example/";
                ApiManager.COUNTRY_CODE = "hk";
                break;
            case "+507":
                ApiManager.SERVER_URL = "https://pa.carbooking.example/";
                ApiManager.COUNTRY_CODE = "pa";
                break;
            case "+63":
                ApiManager.SERVER_URL = "https://ph.carbooking.example/";
                ApiManager.COUNTRY_CODE = "ph";
                break;
            case "+27":
                ApiManager.SERVER_URL = "https://za.carbooking.example/";
                ApiManager.COUNTRY_CODE = "za";
                break;
            default:
                ApiManager.SERVER_URL = "https://pr.carbooking.example/";
                ApiManager.COUNTRY_CODE = "pr";
                break;
        }
    }

    /**
     * Maps a two-letter country code to a locale. pr, cl, pe and mx get Spanish with that region,
     * sa gets Arabic for Saudi Arabia, and om and ae get US English. Any other code is used
     * directly as the language tag, so "sg" yields new Locale("sg"). onCreate passes the stored
     * ApiManager country code, and the dialog passes the chosen entry's code.
     */
    private void changeLanguage(String languageCode) {
        Locale locale;
        if (languageCode.equals("pr")) {
            locale = new Locale("es", "PR");
        } else if (languageCode.equals("cl")) {
            locale = new Locale("es", "CL");
        } else if (languageCode.equals("pe")) {
            locale = new Locale("es", "PE");
        } else if (languageCode.equals("om")) {
            locale = new Locale("en", "US");
        } else if (languageCode.equals("mx")) {
            locale = new Locale("es", "MX");
        } else if (languageCode.equals("sa")) {
            locale = new Locale("ar", "SA");
        } else if (languageCode.equals("ae")) {
            locale = new Locale("en", "US");
        } else {
            locale = new Locale(languageCode);
        }
        // Also changes the JVM default locale, so Locale-dependent formatting elsewhere in the
        // process follows the new choice.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // Layout direction is only settable from API 17. An Arabic locale makes the layout
        // right-to-left.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLayoutDirection(locale); //RTL
        }
        // Updating the base context's resources affects strings loaded afterwards. Views that were
        // already inflated keep their old text until updateViews resets them.
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    private void setUnderLineTerms() {
        // The guard skips the work if the view is not bound. The span covers the whole string,
        // from 0 to its length, so the entire label is underlined.
        if (tvTermsOfService != null) {
            String string = getString(R.string.terms_of_service);
            SpannableString spannableString = new SpannableString(string);
            spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
            tvTermsOfService.setText(spannableString);
        }
    }

    private void updateViews() {
        // Re-reads the locale-dependent strings after a language change. Only these views and the
        // terms label are refreshed; other texts keep the old language until the screen is
        // recreated.
        etPhone.setHint(R.string.hint_input_phone);
        tvInfoTitle.setText(R.string.splash_app_info_title);
        tvInfo.setText(R.string.splash_app_info);
        btnUrl.setText(R.string.splash_app_page_url);

        setUnderLineTerms();
    }

    @Click
    void ibCancle() {
        // Goes back to the phone panel and clears the digits. publicKey and verifyKeyId keep their
        // values until the next verify-code response replaces them.
        rlSms.setVisibility(View.GONE);
        rlPhone.setVisibility(View.VISIBLE);

        etSms1.setText("");
        etSms2.setText("");
        etSms3.setText("");
        etSms4.setText("");

        etPhone.requestFocus();
        showKeyboard(etPhone);
    }

    @Click
    void tvResend() {
        hideKeyboard();

        // The length check counts the dialing code too. For example, "+63" plus "1234" is 7
        // characters and passes, while "+1" plus "1234" is 6 and shows the error toast.
        phoneNumber = countryCode + etPhone.getText().toString();
        if (phoneNumber.length() < 7) {
            EtcUtil.showErrorToast(mContext, getString(R.string.correct_number));
            return;
        } else {
            requestVerifyCode(phoneNumber);
        }
    }

    @Click
    void btnGo() {
        hideKeyboard();
        // Builds the number the same way as tvResend, so the 7-character minimum again includes
        // the plus sign and the dialing code.
        phoneNumber = countryCode+ etPhone.getText().toString();
        if (phoneNumber.length() < 7) {
            EtcUtil.showErrorToast(mContext, getString(R.string.correct_number));
            return;
        } else {
            requestVerifyCode(phoneNumber);
        }
    }

    @Click
    void btnGo2() {
        hideKeyboard();
        // Joins the four digit fields in order. Any empty field makes the result shorter than 4
        // characters and stops the request.
        String verifyCode = etSms1.getText().toString() + etSms2.getText().toString() + etSms3.getText().toString() + etSms4.getText().toString();

        if (verifyCode.length() < 4) {
            EtcUtil.showErrorToast(mContext, getString(R.string.correct_number));
            return;
        } else {
            // The loading overlay stays up on success because login shows it again and its
            // reservation callbacks dismiss it. It is dismissed here only when retCode is not 1.
            mLoadingManager.show(null);
            mApiManager.checkVerifyCode(publicKey, verifyKeyId, verifyCode, new FutureCallback<VerifyResultApi>() {

                @Override
                public void onCompleted(Exception e, VerifyResultApi result) {
                    if (result.retCode != 1) {
                        mLoadingManager.dismiss();
                        EtcUtil.showErrorToast(mContext, result.retMsg);
                        return;
                    }
                    login();
                }
            });
        }
    }

    @Click
    void btnUrl() {
        // Picks the regional app page from the static country code that setCountryCode last wrote,
        // with the pr page as the fallback. The code reads the static field through the
        // mApiManager instance.
        String url = "";
        if (mApiManager.COUNTRY_CODE.equals("ph")) {
            url = "http://ph-drive.carbooking.example";
        } else if (mApiManager.COUNTRY_CODE.equals("za")) {
            url = "http://za-drive.carbooking.example";
        } else if (mApiManager.COUNTRY_CODE.equals("hk")) {
            url = "http://hk-drive.carbooking.example";
        } else if (mApiManager.COUNTRY_CODE.equals("eg")) {
            url = "http://eg-drive.carbooking.example";
        } else if (mApiManager.COUNTRY_CODE.equals("pa")) {
            url = "http://pa-drive.carbooking.example";
        } else if (mApiManager.COUNTRY_CODE.equals("mx")) {
            url = "http://mx-drive.carbooking.example";
        } else if (mApiManager.COUNTRY_CODE.equals("sa")) {
            url = "http://sa-drive.carbooking.example";
        } else if (mApiManager.COUNTRY_CODE.equals("ae")) {
            url = "http://ae-drive.carbooking.example";
        } else if (mApiManager.COUNTRY_CODE.equals("sg")) {
            url = "http://sg-drive.carbooking.example";
        } else if (mApiManager.COUNTRY_CODE.equals("om")) {
            url = "http://om-drive.carbooking.example";
        } else if (mApiManager.COUNTRY_CODE.equals("pe")) {
            url = "http://pe-drive.carbooking.example";
        } else if (mApiManager.COUNTRY_CODE.equals("my")) {
            url = "http://my-drive.carbooking.example";
        } else if (mApiManager.COUNTRY_CODE.equals("cl")) {
            url = "http://cl-drive.carbooking.example";
        } else {
            url = "http://pr-drive.carbooking.example";
        }
        // The catch covers the case where starting the ACTION_VIEW intent throws, for example when
        // no app can open the link; the trace is printed and the screen stays as it is.
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Click
    void tvTermsOfService() {
        try {
            // SERVER_URL already ends with a slash, so appending the path gives a well-formed
            // address for the current region.
            String url = mApiManager.SERVER_URL + "web/policy";
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The status bar color and the no-animation flag are set before super.onCreate is called.
        EtcUtil.setStatusBarColor(SplashActivity.this, getResources().getColor(R.color.color_31));

        setNoAnim(true);
        super.onCreate(savedInstanceState);
        // The locale is applied before setContentView, so the layout inflates with strings in the
        // stored region's language. The generated afterViews then runs inside setContentView and
        // may pick a different code from the device country.
        changeLanguage(mApiManager.COUNTRY_CODE);
        setContentView(R.layout.activity_splash);

        setScreenName(ConstantsManager.SCREEN_SPLASH);

        setUnderLineTerms();

        // Clears the static landing state left over from any earlier launch before initLanding
        // records the URI of the current intent.
        ResourceManager.landingUri = null;
        ResourceManager.isEventPopUpOn = false;

        // Register Broadcast Receiver
        IntentFilter intentFilterNetwork = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        networkCheckUtil = new NetworkCheckUtil(this);
        registerReceiver(networkCheckUtil, intentFilterNetwork);

        // Store the current app version
        try {
            PackageInfo packageInfo = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
            // The version name is parsed as a number and turned back into text, so for example
            // "2.10" is stored as "2.1".
            ResourceManager.currentVersion = "" + Double.parseDouble(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException exception) {
            exception.printStackTrace();
        }

        initLanding();

        // A stored auth token means this device was set up before, so only the push token is
        // checked. Otherwise the device is registered first, and registerDevice then runs checkGcm
        // itself.
        if (!StringUtils.isEmpty(mPrefsManager.authToken().get())) {
            checkGcm();
        } else {
            registerDevice();
        }

        // The hash is only logged; the return value is not used here.
        getAppKeyHash();

        // Resume an existing reservation for the stored phone number
        if (!mPrefsManager.authPhoneNumber().get().equals("")) {

            mLoadingManager.show(null);

            mApiManager.reservationList(mPrefsManager.authPhoneNumber().get(), new FutureCallback<ReserveApi>() {
                @Override
                public void onCompleted(Exception e, final ReserveApi reserve) {
                    if (reserve.retCode != 1) {
                        mLoadingManager.dismiss();
                        return;
                    }
                    // A seq of 0 means the number has no reservation, so the user gets a toast and
                    // stays on this screen.
                    if (reserve.getResult().seq == 0) {
                        EtcUtil.showErrorToast(mContext, getString(R.string.no_info_number));
                        return;
                    } else {
                        mApiManager.reservationCheck(reserve.getResult().seq, new FutureCallback<CheckApi>() {

                            @Override
                            public void onCompleted(Exception e, CheckApi result) {
                                // The server state string is parsed to an int. CANCEL and
                                // RESERVATION open InfoActivity, DRIVING and LATE open
                                // NavigationActivity, and RETURN opens EndingActivity. Each of
                                // these calls finish so that Back does not return here. Any other
                                // state leaves the user on this screen.
                                switch (Integer.parseInt(result.getResult().getState())) {
                                    case ConstantsManager.STATE_CANCEL:
                                        InfoActivity_.intent(mActivity).data(reserve.getResult()).start();
                                        finish();
                                        break;
                                    case ConstantsManager.STATE_RESERVATION:
                                        InfoActivity_.intent(mActivity).data(reserve.getResult()).start();
                                        finish();
                                        break;
                                    case ConstantsManager.STATE_DRIVING:
                                        NavigationActivity_.intent(mActivity).data(reserve.getResult()).start();
                                        finish();
                                        break;
                                    case ConstantsManager.STATE_LATE:
                                        NavigationActivity_.intent(mActivity).data(reserve.getResult()).start();
                                        finish();
                                        break;
                                    case ConstantsManager.STATE_RETURN:
                                        EndingActivity_.intent(mActivity).reserve(reserve.getResult()).start();
                                        finish();
                                        break;
                                }
                                // Runs for every state, including ones that matched no case.
                                mLoadingManager.dismiss();
                            }
                        });
                    }
                }
            });
        }
    }

    private void registerDevice() {
        mLoadingManager.show(null);
        // The device UUID is saved to preferences before the registration request is sent.
        mPrefsManager.deviceUUID().put(UUIDMaker.getID(mActivity));
        mApiManager.registerDevice(new FutureCallback<DeviceCreateApi>() {
            @Override
            public void onCompleted(Exception e, DeviceCreateApi result) {
                // checkGcm runs whatever the registration result is, so push setup always follows
                // device registration.
                mLoadingManager.dismiss();
                checkGcm();
            }
        });
    }

    void initLanding() {
        // Records a deep-link URI from the launch intent in static ResourceManager.landingUri for
        // later screens. When the intent has no data, the field stays null from the reset in
        // onCreate.
        Uri uri = null;
        if (getIntent() != null) {
            try {
                uri = getIntent().getData();
            } catch (Exception e) {
                LogUtil.e(e);
                return;
            }
        }

        if (uri != null) {
            ResourceManager.landingUri = uri;
        }
    }

    // Logs and returns the hash of the first signing certificate
    private String getAppKeyHash() {
        // Returns the empty string when no signature is read or any step throws.
        String keyHash = "";
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // The method computes a SHA digest of the first signature only, because the return
                // inside the loop ends it after one pass. Flags of 0 select Base64 DEFAULT, which
                // appends a line break to the encoded text.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                keyHash = new String(Base64.encode(md.digest(), 0));

                LogUtil.d("device : " + Build.MODEL);
                LogUtil.d("device : " + Build.VERSION.RELEASE);
                LogUtil.d("device : " + keyHash);
                return keyHash;
            }
        } catch (PackageManager.NameNotFoundException e1) {
            Log.e("name not found", e1.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("no such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("exception", e.toString());
        }
        return keyHash;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Marks the field as selected while it has focus. When focus leaves, the mark is cleared
        // only if the field is empty, so fields holding a digit stay highlighted.
        if (hasFocus) {
            v.setSelected(true);
        } else {
            EditText editText = ((EditText) v);
            if (editText.getText().toString().equals("")) {
                v.setSelected(false);
            }
        }
    }

    /**
     * Requests the verification code. When the callback completes, it swaps to the SMS panel,
     * shows the number and focuses the first digit. It then stores the key values from the
     * response, which btnGo2 needs for the check call.
     */
    void requestVerifyCode(final String phoneNumber) {
        mLoadingManager.show(null);
        mApiManager.requestVerifyCode(phoneNumber, new FutureCallback<VerifyCodeApi>() {

            @Override
            public void onCompleted(Exception e, VerifyCodeApi result) {
                mLoadingManager.dismiss();
                rlPhone.setVisibility(View.GONE);
                rlSms.setVisibility(View.VISIBLE);
                tvPhoneNumber.setText(phoneNumber);
                etSms1.requestFocus();
                showKeyboard(etSms1);

                privateKey = result.getResult().getTempPrivateKey();
                publicKey = result.getResult().getPublicKey();
                verifyKeyId = result.getResult().getVerifyKeyId();
            }
        });
    }

    /**
     * Logs in with the number verified in btnGo2. It saves the number to preferences first, so the
     * next launch's onCreate can resume the reservation lookup without asking again. After that it
     * runs the same reservation lookup and state routing as onCreate.
     */
    void login() {
        mLoadingManager.show(null);
        mApiManager.deviceLogin(phoneNumber, new FutureCallback<LoginApi>() {

            @Override
            public void onCompleted(Exception e, LoginApi result) {
                mPrefsManager.authPhoneNumber().put(phoneNumber);

                mApiManager.reservationList(mPrefsManager.authPhoneNumber().get(), new FutureCallback<ReserveApi>() {
                    @Override
                    public void onCompleted(Exception e, final ReserveApi reserve) {
                        if (reserve.retCode != 1) {
                            mLoadingManager.dismiss();
                            return;
                        }
                        // As in onCreate, seq 0 means there is no reservation for this number, so
                        // the user stays here with a toast.
                        if (reserve.getResult().seq == 0) {
                            EtcUtil.showErrorToast(mContext, getString(R.string.no_info_number));
                            return;
                        } else {
                            mApiManager.reservationCheck(reserve.getResult().seq, new FutureCallback<CheckApi>() {

                                @Override
                                public void onCompleted(Exception e, CheckApi result) {
                                    // This is the same state-to-screen mapping as in onCreate. Any
                                    // unmatched state leaves the user on this screen, and the
                                    // overlay is dismissed afterwards in every case.
                                    switch (Integer.parseInt(result.getResult().getState())) {
                                        case ConstantsManager.STATE_CANCEL:
                                            InfoActivity_.intent(mActivity).data(reserve.getResult()).start();
                                            finish();
                                            break;
                                        case ConstantsManager.STATE_RESERVATION:
                                            InfoActivity_.intent(mActivity).data(reserve.getResult()).start();
                                            finish();
                                            break;
                                        case ConstantsManager.STATE_DRIVING:
                                            NavigationActivity_.intent(mActivity).data(reserve.getResult()).start();
                                            finish();
                                            break;
                                        case ConstantsManager.STATE_LATE:
                                            NavigationActivity_.intent(mActivity).data(reserve.getResult()).start();
                                            finish();
                                            break;
                                        case ConstantsManager.STATE_RETURN:
                                            EndingActivity_.intent(mActivity).reserve(reserve.getResult()).start();
                                            finish();
                                            break;
                                    }
                                    mLoadingManager.dismiss();
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * Reuses the stored push token unless it is empty or was saved under a different app version
     * code. Only in that case does it start a new registration in the background.
     */
    void checkGcm() {
        if (checkPlayServices()) {
            gcm = GoogleCloudMessaging.getInstance(this);
            regId = getRegistrationId();

            LogUtil.d("push token : " + regId);

            if (StringUtils.isEmpty(regId)) {
                registerGCM();
            }
        }
    }

    /**
     * Returns true only when Play Services is available. For an error the user can resolve, it
     * shows the system error dialog, but it still returns false, so push setup is skipped on this
     * launch.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        9000).show();
            } else {
                LogUtil.e("GooglePlayeService disalbe !! ");
                return false;
            }
            return false;
        }
        return true;
    }

    /**
     * Runs on a background thread because registration with GoogleCloudMessaging blocks. Any
     * failure is only logged, and the next call to checkGcm tries again because the stored token
     * is still empty.
     */
    @Background
    void registerGCM() {
        try {
            String regId = gcm.register(ResourceManager.GCM_SENDER_ID);
            // storeRegistrationId is a @UiThread method, so this call is posted back to the main
            // thread.
            storeRegistrationId(regId);
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    /**
     * Invalidates the stored token whenever the app version code has changed. For example, a token
     * stored under version 12, read by version 13, returns "", and checkGcm registers again.
     */
    private String getRegistrationId() {
        String registrationId = mPrefsManager.pushToken().get();
        LogUtil.e("push : " + registrationId);
        int currentVersion = getAppVersion(mContext);
        int registeredVersion = mPrefsManager.pushTokenVersionCode().get();

        if (registeredVersion != currentVersion) {
            LogUtil.d("app version different");
            registrationId = "";
        }

        return registrationId;
    }

    @UiThread
    void storeRegistrationId(String id) {
        // Saves the token together with the version code it was issued under, so getRegistrationId
        // can detect a later upgrade. The token is then sent to the server with no callback.
        int code = getAppVersion(mContext);
        LogUtil.d("push token : " + id);
        LogUtil.d("push token version code : " + code);

        mPrefsManager.pushToken().put(id);
        mPrefsManager.pushTokenVersionCode().put(code);
        mApiManager.registerPushToken(id, null);
    }

    /**
     * Returns the installed version code, or 0 if this package cannot be found. A stored 0 then
     * matches only another failed lookup.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(e);
            return 0;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // If backspace is pressed in an empty digit field, focus moves back one field, so for
        // example an empty etSms3 sends focus to etSms2. Returning false lets the field still
        // handle the key itself.
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            if (v instanceof EditText) {
                EditText editText = ((EditText) v);
                if (editText.getText().toString().length() == 0) {
                    switch (v.getId()) {
                        case R.id.etSms2:
                            etSms1.requestFocus();
                            break;
                        case R.id.etSms3:
                            etSms2.requestFocus();
                            break;
                        case R.id.etSms4:
                            etSms3.requestFocus();
                            break;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Supplies the country list for the dialog in llCode. The click listener there reads the
     * chosen entry back through getItem(position).
     */
    class CountryCodeAdapter extends BaseAdapter {

        List<CountryCodeModel> items = new ArrayList<CountryCodeModel>();

        public void setItems(List<CountryCodeModel> items) {
            // Replaces the list reference rather than copying it, then refreshes the list so the
            // dialog shows the new entries.
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, since entries have no other identity.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when there is no recycled view to reuse; otherwise it rebinds
            // the recycled row's two text views to this position.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.country_code_item, parent, false);
            }

            TextView textCountryName = (TextView) convertView.findViewById(R.id.textCountryName);
            textCountryName.setText(items.get(position).getCountryName());

            TextView textCountryCode = (TextView) convertView.findViewById(R.id.textCountryCode);
            textCountryCode.setText(items.get(position).getCountryCode());

            return convertView;
        }

    }

}
