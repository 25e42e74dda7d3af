/*
 * Settings screen backed by the private "DB" shared preferences. onCreate applies the stored
 * theme, then binds each control to its stored value, giving the default used when a key is
 * missing, and attaches one listener per control. Those listeners and the reset and clear-data
 * dialogs work on the package-private fields here, above all the shared prefsEditor. The auto-stop
 * box reflects the phone-state permission rather than a preference and is rechecked in onResume.
 * The ad-consent controls are wired only when an AdMob publisher ID is set.
 */
package com.weldedex.app.activity;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.ads.consent.ConsentInformation;
import com.weldedex.app.R;
import com.weldedex.app.functions.AppUtils;

public class Settings extends AppCompatActivity {
    CheckBox allowPopupBox;
    CheckBox autoConnectBox;
    CheckBox autoStopBox;
    CheckBox detectMediaQualityBox;
    CheckBox disableMediaHistoryBox;
    CheckBox disableWebHistoryBox;
    CheckBox hideMediaInfoBox;
    CheckBox openLastWebSiteBox;
    Button clearUserDataButton;
    CheckBox personalizeAdsBox;
    CheckBox useExternalStorageBox;
    CheckBox useProxyBox;
    Button saveButton;
    ConsentInformation consentInfo;
    EditText homePageField;
    /**
     * One editor, created in onCreate and shared by every listener of this screen; values put into
     * it are stored only when some code calls apply or commit.
     */
    SharedPreferences.Editor prefsEditor;
    String deviceHash;
    long deviceNo;

    @Override
    public void onBackPressed() {
        // Back just finishes this activity; changes already put into prefsEditor are not applied
        // here.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = this.getSharedPreferences("DB", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        deviceNo = prefs.getLong("DeviceNo", 0);
        deviceHash = prefs.getString("DeviceHash", "");

        boolean useDarkTheme = prefs.getBoolean("UseDarkTheme", false);

        // The theme must be set before setContentView; otherwise the layout is inflated with the
        // default theme.
        if (useDarkTheme) this.setTheme(R.style.BlackTheme);

        setContentView(R.layout.activity_settings);

        AppUtils.setFullScreen(true, this.getWindow());

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        homePageField = findViewById(R.id.editHomePage);
        // Falls back to the settings_HomePage string while no home page has been stored.
        String strHomePage = prefs.getString("HomePage", this.getString(R.string.settings_HomePage));
        homePageField.setText(strHomePage);
        homePageField.addTextChangedListener(new UrlTextWatcher(this));

        saveButton = findViewById(R.id.btnSave);
        saveButton.setOnClickListener(new HomePageSaveListener(this));

        allowPopupBox = findViewById(R.id.AllowPopup);
        allowPopupBox.setChecked(prefs.getBoolean("AllowPopup", false));
        allowPopupBox.setOnCheckedChangeListener(new AllowPopupListener(this));

        autoConnectBox = findViewById(R.id.AutoConnect);
        autoConnectBox.setChecked(prefs.getBoolean("AutoConnect", true));
        autoConnectBox.setOnCheckedChangeListener(new AutoConnectListener(this));

        autoStopBox = findViewById(R.id.AutoStop);
        // Checked exactly when READ_PHONE_STATE is granted. It takes a click listener rather than
        // a check-change one, and no preference backs it.
        autoStopBox.setChecked((ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED));
        autoStopBox.setOnClickListener(new PhonePermissionListener(this));

        detectMediaQualityBox = findViewById(R.id.DetectMediaQuality);
        detectMediaQualityBox.setChecked(prefs.getBoolean("DetectMediaQuality", true));
        detectMediaQualityBox.setOnCheckedChangeListener(new DetectQualityListener(this));

        disableMediaHistoryBox = findViewById(R.id.DisableMediaHistory);
        disableMediaHistoryBox.setChecked(prefs.getBoolean("DisableMediaHistory", false));
        disableMediaHistoryBox.setOnCheckedChangeListener(new DisableMediaHistoryListener(this));

        disableWebHistoryBox = findViewById(R.id.DisableWebHistory);
        disableWebHistoryBox.setChecked(prefs.getBoolean("DisableWebHistory", false));
        disableWebHistoryBox.setOnCheckedChangeListener(new DisableWebHistoryListener(this));

        hideMediaInfoBox = findViewById(R.id.HideMediaInfo);
        hideMediaInfoBox.setChecked(prefs.getBoolean("HideMediaInfo", false));
        hideMediaInfoBox.setOnCheckedChangeListener(new HideMediaInfoListener(this));

        openLastWebSiteBox = findViewById(R.id.OpenLastWebSite);
        openLastWebSiteBox.setChecked(prefs.getBoolean("OpenLastWebSite", true));
        openLastWebSiteBox.setOnCheckedChangeListener(new OpenLastSiteCheckListener(this));

        // A publisher ID stored under AdMobPublisherId takes priority over the resource value.
        String publisherId = prefs.getString("AdMobPublisherId", this.getString(R.string.admob_publisherid));
        // With a null or empty ID the block is skipped, leaving clearUserDataButton,
        // personalizeAdsBox and consentInfo null.
        if (publisherId != null && !publisherId.equals("")) {
            String[] publisherIds = {publisherId};

            clearUserDataButton = findViewById(R.id.ClearUserData);
            clearUserDataButton.setOnClickListener(new ClearUserDataClickListener(this));

            personalizeAdsBox = findViewById(R.id.PersonalizeAds);
            consentInfo = ConsentInformation.getInstance(this);
            // The consent status arrives later in ConsentInfoListener, which gets this activity.
            consentInfo.requestConsentInfoUpdate(publisherIds, new ConsentInfoListener(this));
        }

        CheckBox useDarkThemeBox = findViewById(R.id.UseDarkTheme);
        // Uses the value already read for the theme rather than reading the preference again.
        useDarkThemeBox.setChecked(useDarkTheme);
        useDarkThemeBox.setOnCheckedChangeListener(new DarkThemeToggleListener(this));

        useExternalStorageBox = findViewById(R.id.UseExternalStorage);
        useExternalStorageBox.setChecked(prefs.getBoolean("UseExternalStorage", false));
        useExternalStorageBox.setOnCheckedChangeListener(new ExternalStorageSwitchListener(this));

        useProxyBox = findViewById(R.id.UseProxy);
        useProxyBox.setChecked(prefs.getBoolean("UseProxy", false));
        useProxyBox.setOnCheckedChangeListener(new ProxySwitchListener(this));

        Button clearDataButton = findViewById(R.id.btnClearData);
        clearDataButton.setOnClickListener(new ClearDataClickListener(this));

        Button resetButton = findViewById(R.id.btnReset);
        resetButton.setOnClickListener(new ResetSettingsClickListener(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The action bar's up arrow is treated like Back and finishes the activity.
        if (itemId == android.R.id.home) {
            onBackPressed();
        }
        // The item still goes to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs after returning from a permission prompt, so the box tracks the
        // current grant.
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)) {
            // Not granted: the box stays visible and unchecked, so it can still be tapped.
            autoStopBox.setChecked(false);
        } else {
            // Granted: nothing is left to do, so the box is fixed on, disabled and removed from
            // the layout.
            autoStopBox.setEnabled(false);
            autoStopBox.setChecked(true);
            autoStopBox.setVisibility(View.GONE);
        }
    }
}
