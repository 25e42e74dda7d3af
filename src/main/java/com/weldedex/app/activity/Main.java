/*
 * Runs an in-app web browser that sorts each page request to find playable media and subtitle
 * links, can block ads, and passes found media on to cast devices discovered on the local network.
 * onCreate sets up the WebView, its settings and listeners, two broadcast receivers, AdMob consent
 * and device discovery, which starts after a 2000 ms delay. The navigation paths here
 * (handleUrlOverride, back, forward and reload) call resetState and then chooseUserAgent before
 * the page loads. As a result the media, request and subtitle lists hold only the current page's
 * finds, and the user agent suits the target URL. Media URLs go through addMediaUrl, which removes
 * duplicates and starts one background fetch for each new URL. Fields shared with the menu,
 * lifecycle and listener callbacks hold the ad countdown, the cast icon state and the address bar
 * mode.
 */
package com.weldedex.app.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;
import android.webkit.WebBackForwardList;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import app.adapter.DownloadItem;
import app.adapter.SubtitleEntry;

import com.connectsdk.device.ConnectableDeviceListener;
import com.connectsdk.device.DevicePicker;
import com.connectsdk.discovery.DiscoveryManager;
import com.connectsdk.discovery.DiscoveryManagerListener;
import com.connectsdk.discovery.provider.CastDiscoveryProvider;
import com.connectsdk.discovery.provider.FireTVDiscoveryProvider;
import com.connectsdk.discovery.provider.SSDPDiscoveryProvider;
import com.connectsdk.service.CastService;
import com.connectsdk.service.DLNAService;
import com.connectsdk.service.FireTVService;
import com.connectsdk.service.RokuService;
import com.crashlytics.android.Crashlytics;
import com.google.ads.consent.ConsentInformation;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.weldedex.app.R;
import com.weldedex.app.functions.AdBlockFilter;
import com.weldedex.app.functions.AppUtils;
import com.weldedex.app.functions.MediaLauncher;
import com.weldedex.app.functions.CustomWebView;
import com.weldedex.app.functions.MediaUtils;
import com.weldedex.app.functions.SleepModeDialog;
import com.weldedex.app.service.CastCommunicationService;

import io.fabric.sdk.android.Fabric;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;

import org.json.JSONObject;

/**
 * Most fields are package-visible. Every listener, runnable and parser built in this class is
 * given this instance, so those classes work on the same state.
 */
public class Main extends AppCompatActivity {

    /**
     * Agent last applied through setUserAgent. The media paths pass it with each queued URL, and
     * addSubtitle stores it in each subtitle entry, so later fetches reuse the page's agent.
     */
    String currentUserAgent;
    /**
     * Filled from string resources in onCreate, with separate tablet and phone strings chosen by
     * the isTablet resource flag. chooseUserAgent switches between the two per URL.
     */
    private String iosUserAgent;
    private String androidUserAgent;
    /**
     * Set in onCastDeviceConnected from the preference keyed by the hashed device name. It stays
     * null when nothing has been stored for that device.
     */
    String castUserAgent;

    TextView titleView;
    EditText addressEditText;
    FrameLayout loadingFrame;
    RelativeLayout addressLayout;

    ProgressBar progressBar;
    CustomWebView webView;

    private TextView mediaListCounter;
    private RelativeLayout mediaListLayout;

    String homePage;
    boolean blockAds;
    /**
     * Starts false. While it is false, handleUrlOverride swallows market, tel and mailto links
     * instead of launching another app, and counts them in marketRedirectCount.
     */
    boolean intentLaunchEnabled = false;
    AdBlockFilter adBlocker;

    /**
     * Counts swallowed external-app navigations on the current page; resetState sets it back to 0.
     * Once it reaches 3, handleUrlOverride neither launches nor increments until the next reset.
     */
    private int marketRedirectCount = 0;
    private boolean marketAvailable = false;

    int sdkVersion;

    /**
     * True while the page title is shown and false while the address field is being edited.
     * onKeyDown and updateTitleAndUrl branch on it.
     */
    private boolean browsing = true;
    /**
     * Read by onCreateOptionsMenu. setBrowsing changes it and invalidates the menu, so all items
     * hide while an address is typed.
     */
    private boolean menuItemsVisible = true;
    /**
     * Toggled only from the menu and never saved. While true, chooseUserAgent gives every URL the
     * desktop agent, ahead of any per-host rule.
     */
    private boolean macDesktopUserAgent = false;

    /**
     * Set by updateCastIcon when a device is connected or discovery lists at least one device.
     * While it is true, toggleCast opens the picker instead of restarting discovery.
     */
    private boolean castAvailable = false;
    boolean castConnected = false;
    AlertDialog devicePickerDialog;
    DevicePicker devicePicker;

    DiscoveryManager discoveryManager;

    androidx.appcompat.app.AlertDialog pairingDialog;
    androidx.appcompat.app.AlertDialog pairingCodeDialog;

    int pendingCount = 0;

    RelativeLayout adContainer;
    InterstitialAd interstitialAd;
    AdView bannerAdView;

    private String bannerAdUnitId;
    private String interstitialAdUnitId;

    String addedTypes;
    String poster;

    SharedPreferences prefs;
    boolean darkTheme = false;

    /**
     * Number of showInterstitialAd calls left before the next interstitial. It starts at 0, so the
     * first eligible call tries to show or load an ad.
     */
    int adCountdown = 0;
    /**
     * Spacing between interstitials, read from preferences with a default of 5. A value of 0 or
     * less makes showInterstitialAd do nothing.
     */
    int adsCount;

    private boolean bannerAdsEnabled = false;
    boolean interstitialAdsEnabled = false;
    /**
     * When true, showInterstitialAd never shows a loaded ad itself; each due call starts a new
     * load instead.
     */
    boolean aggressiveInterstitial = false;

    /**
     * Created in onResume and cancelled in onPause, so the one-second task runs only while the
     * activity is in the foreground.
     */
    private Timer timer;

    ConsentInformation consentInfo;

    /**
     * While true, interceptRequest does not start YouTubeFormatFetcher for watch-page URLs.
     */
    boolean youtubeRedirect = true;

    int lastScrollY = 0;
    boolean scrollLayoutVisible = true;
    boolean busy = false;

    boolean menuEnabled = true;

    MenuItem firstMenuItem = null;
    MenuItem secondMenuItem = null;
    MenuItem castMenuItem = null;

    /**
     * Media entries found on the current page. clearLists empties this list together with
     * requestedUrls and both subtitle lists.
     */
    List<DownloadItem> mediaItems = new ArrayList<>();
    /**
     * Fragment-free URLs already handed to a fetch thread. addMediaUrl checks this list first, so
     * each URL starts at most one fetch per page.
     */
    List<String> requestedUrls = new ArrayList<>();

    List<SubtitleEntry> subtitles = new ArrayList<>();
    /**
     * Raw subtitle URLs already recorded. addSubtitle skips any URL listed here, so subtitles
     * never holds two entries for one URL.
     */
    private List<String> subtitleUrls = new ArrayList<>();

    /**
     * One shared listener instance; onDestroy and onPickerCancelled remove this same object from
     * the connected device.
     */
    ConnectableDeviceListener deviceListener = new CastDeviceListener(this);

    private DiscoveryManagerListener discoveryListener = new CastDiscoveryListener(this);

    /**
     * Both receivers are registered in onCreate with the app's broadcast permission and
     * unregistered in onDestroy.
     */
    BroadcastReceiver clearDataReceiver = new ClearDataReceiver(this);

    BroadcastReceiver goReceiver = new WebUrlReceiver(this);

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = getSharedPreferences("DB", Context.MODE_PRIVATE);
        darkTheme = prefs.getBoolean("UseDarkTheme", false);

        Fabric.with(this, new Crashlytics());

        MobileAds.initialize(this, getString(R.string.admob_appid));

        // The theme has to be set before setContentView inflates the layout, or the views keep the
        // default theme.
        if (darkTheme) {
            this.setTheme(R.style.BlackTheme);
        }
        this.setContentView(R.layout.activity_main);

        AppUtils.setFullScreen(true, getWindow());

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(false);
            supportActionBar.setDisplayShowCustomEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(false);
            supportActionBar.setDisplayShowTitleEnabled(false);
            supportActionBar.setDisplayUseLogoEnabled(false);

            // With title, home and logo display turned off, the custom view filling the whole bar
            // is its only content.
            ActionBar.LayoutParams params = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            View customActionBarView = LayoutInflater.from(this).inflate(R.layout.custom_actionbar, null);
            supportActionBar.setCustomView(customActionBarView, params);

            // The custom view's parent is the Toolbar. Zeroing its content insets removes the
            // default start gap, so the custom bar spans edge to edge.
            Toolbar tb = (Toolbar) customActionBarView.getParent();
            tb.setContentInsetsAbsolute(0,0);

            titleView = (TextView) customActionBarView.findViewById(R.id.webTitle);
            // Tapping the title switches to address editing. The key, focus and close listeners
            // below then drive the edit field.
            titleView.setOnClickListener(new EditAddressClickListener(this));

            addressLayout = (RelativeLayout) customActionBarView.findViewById(R.id.webAdressLayout);
            addressEditText = (EditText) customActionBarView.findViewById(R.id.webAdress);
            addressEditText.setOnKeyListener(new UrlBarKeyListener(this));
            addressEditText.setOnFocusChangeListener(new MainSearchFocusListener(this));
            ImageButton closeButton = (ImageButton) customActionBarView.findViewById(R.id.closeButton);
            closeButton.setOnClickListener(new MainClearSearchListener(this));
        }

        adBlocker = new AdBlockFilter(this);

        // Read before the ad setup so showInterstitialAd has its spacing when loadAds runs.
        adsCount = prefs.getInt("AdsCount", 5);

        bannerAdUnitId = prefs.getString("AdMobBannerAdUnitId", getString(R.string.admob_bannerunitid));
        bannerAdsEnabled = prefs.getBoolean("AdMobBannerAds", false);

        interstitialAdUnitId = prefs.getString("AdMobInterstitialAdUnitId", getString(R.string.admob_interstitialunitid));
        interstitialAdsEnabled = prefs.getBoolean("AdMobInterstitialAds", false);

        aggressiveInterstitial = prefs.getBoolean("AdMobInterstitialAggressiveMod", false);

        // Consent is requested only when at least one ad type is enabled; no ad is loaded at this
        // point.
        if (bannerAdsEnabled || interstitialAdsEnabled) {
            loadConsentAndAds();
        }

        ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(this);
        configBuilder.threadPriority(Thread.MIN_PRIORITY);
        configBuilder.denyCacheImageMultipleSizesInMemory();
        configBuilder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 50 * 1024 * 1024 = 52,428,800 bytes of disk cache. LIFO order loads the most recently
        // requested image first.
        configBuilder.diskCacheSize(50 * 1024 * 1024);
        configBuilder.tasksProcessingOrder(QueueProcessingType.LIFO);

        // The image loader is a process-wide singleton and must be initialised before anything
        // asks it to display an image.
        ImageLoader.getInstance().init(configBuilder.build());

        if (getResources().getBoolean(R.bool.isTablet)) {

            androidUserAgent = getString(R.string.settings_AndroidTabletUserAgent);
            iosUserAgent = getString(R.string.settings_IosTabletUserAgent);

        } else {

            androidUserAgent = getString(R.string.settings_AndroidPhoneUserAgent);
            iosUserAgent = getString(R.string.settings_IosPhoneUserAgent);
        }

        // Checked once. handleUrlOverride rewrites store web links to market links only when a
        // store app can resolve them.
        marketAvailable = isMarketAvailable();
        sdkVersion = Build.VERSION.SDK_INT;
        blockAds = prefs.getBoolean("BlockAds", true);
        // homePage is read again on every onResume, so a newly saved value takes effect without
        // recreating the activity.
        homePage = prefs.getString("HomePage", getString(R.string.settings_HomePage));

        // Declare views
        mediaListLayout = (RelativeLayout) findViewById(R.id.mediaListRelativeLayout);
        mediaListCounter = (TextView) findViewById(R.id.mediaListTextView);
        ImageButton mediaListButton = (ImageButton) findViewById(R.id.mediaListButton);
        mediaListButton.setOnClickListener(new MediaListClickListener(this));

        loadingFrame = (FrameLayout) findViewById(R.id.frameLayout);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setMax(100);

        // Init Directories & Paths
        String databasePath = this.getApplicationContext()
                .getDir("database", Context.MODE_PRIVATE).getPath();

        webView = (CustomWebView) findViewById(R.id.webBrowser);

        //Initialize the WebViews state
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDatabasePath(databasePath);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setSaveFormData(true);
        webView.getSettings().setSavePassword(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setScrollbarFadingEnabled(false);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        try {
            // Before API 21 the CookieSyncManager has to exist before CookieManager is used. Any
            // exception in this block is only printed, so startup continues.
            CookieSyncManager.createInstance(this);

            CookieManager cookieManager = CookieManager.getInstance();
            if (sdkVersion >= Build.VERSION_CODES.HONEYCOMB_MR1)
                CookieManager.setAcceptFileSchemeCookies(true);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // From API 21 third-party cookies must be allowed per WebView; they are off by
                // default.
                cookieManager.setAcceptThirdPartyCookies(webView, true);
            }

            cookieManager.setAcceptCookie(true);
            cookieManager.removeExpiredCookie();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets HTTPS pages load some HTTP subresources, such as media,
            // instead of blocking all mixed content.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // From API 19 the app cache uses the app's cache directory, which clearCacheDir later
        // empties. Older versions turn plugins on and disable caching.
        if (sdkVersion >= Build.VERSION_CODES.KITKAT) {

            webView.getSettings().setAppCacheEnabled(true);
            webView.getSettings().setAppCachePath(this.getCacheDir().getAbsolutePath());

        } else {

            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.getSettings().setAppCacheEnabled(false);

        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Page media may start playing without a tap.
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
        }

        if (sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
            webView.getSettings().setDisplayZoomControls(false);
            webView.getSettings().setAllowContentAccess(true);
        }

        webView.setOnTouchListener(new WebViewTouchListener(this));

        webView.setWebChromeClient(new BrowserChromeClient(this));

        /*
         *	WebView-Callbacks
         */
        webView.setWebViewClient(new MainWebViewClient(this));

        webView.setDownloadListener(new MainDownloadListener(this));

        // resetState changes WebView settings, so it needs webView assigned above. It also empties
        // the page lists before the first load.
        resetState();

        // A URL passed in the launching intent is loaded at once. Its agent is chosen first so the
        // first request already carries it.
        String webUrl = getIntent().getStringExtra("WebUrl");
        if (webUrl != null && !webUrl.equals("")) {

            chooseUserAgent(webUrl);

            webView.loadUrl(webUrl);

        }

        IntentFilter clearDataFilter = new IntentFilter();
        clearDataFilter.addAction(getPackageName() + ".receiver.WebBrowserClearData");
        // Only senders holding the app's browser broadcast permission can deliver to these two
        // receivers.
        registerReceiver(clearDataReceiver, clearDataFilter, getPackageName() + ".permission.BROWSER_BROADCAST", null);

        IntentFilter goFilter = new IntentFilter();
        goFilter.addAction(getPackageName() + ".receiver.WebBrowserGo");
        registerReceiver(goReceiver, goFilter, getPackageName() + ".permission.BROWSER_BROADCAST", null);

        LinearLayout navLayout = (LinearLayout) findViewById(R.id.nav_Layout);

        // The scroll callback gets the bottom navigation layout to show or hide it.
        webView.setOnScrollChangedCallback(new ScrollToggleListener(this, navLayout));

        ImageButton binButton = (ImageButton) findViewById(R.id.BinButton);
        binButton.setOnClickListener(new BinClearDataListener(this));

        webView.setBinButton(binButton);

        // Declare nav-button views
        ImageButton navBack = (ImageButton) findViewById(R.id.nav_Back);
        navBack.setOnClickListener(new NavBackClickListener(this));

        ImageButton navBookmark = (ImageButton) findViewById(R.id.nav_Bookmark);
        navBookmark.setOnClickListener(new BookmarkClickListener(this));

        ImageButton forwardButton = (ImageButton)findViewById(R.id.nav_Forward);
        forwardButton.setOnClickListener(new NavForwardClickListener(this));

        ImageButton navHome = (ImageButton) findViewById(R.id.nav_HomePage);
        navHome.setOnClickListener(new ReloadClickListener(this));

        ImageButton navRecord = (ImageButton) findViewById(R.id.nav_Record);
        navRecord.setOnClickListener(new DownloadsOpenClickListener(this));

        if (darkTheme) {
            binButton.setBackground(ContextCompat.getDrawable(this, R.drawable.background_circle_dark));
            mediaListButton.setBackground(ContextCompat.getDrawable(this, R.drawable.background_circle_dark));
        }

        // Four device services are registered, and two of them share the SSDP discovery provider.
        DiscoveryManager.init(getApplicationContext());
        discoveryManager = DiscoveryManager.getInstance();

        discoveryManager.addListener(discoveryListener);
        discoveryManager.setPairingLevel(DiscoveryManager.PairingLevel.ON);

        discoveryManager.registerDeviceService(CastService.class, CastDiscoveryProvider.class);
        discoveryManager.registerDeviceService(DLNAService.class, SSDPDiscoveryProvider.class);
        discoveryManager.registerDeviceService(FireTVService.class, FireTVDiscoveryProvider.class);
        discoveryManager.registerDeviceService(RokuService.class, SSDPDiscoveryProvider.class);

        // The picker and pairing dialogs are created before discovery starts 2000 ms later.
        createPairingDialogs();

        android.os.Handler handler = new Handler();
        handler.postDelayed(new DiscoveryStartRunnable(this), 2000);

        boolean showIntro = prefs.getBoolean("ShowIntro_Main", true);
        // The intro is posted 500 ms after creation, on the same handler, until the preference
        // flag is turned off.
        if (showIntro) {
            handler.postDelayed(new IntroBackRunnable(this), 500);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.main_menu, menu);

        // Every item follows menuItemsVisible, so the whole menu hides while the address field is
        // open.
        for (int i = 0; i < menu.size(); i++) {

            menu.getItem(i).setVisible(menuItemsVisible);

        }

        // Fixed positions tie this method to the item order in main_menu: 0 and 1 are kept as
        // fields, 2 is the cast item, 6 and 7 the two checkable toggles, and 9 the battery item.
        firstMenuItem = menu.getItem(0);
        secondMenuItem = menu.getItem(1);

        MenuItem adBlockerItem = menu.getItem(6);
        if (adBlockerItem.isCheckable()) {

            adBlockerItem.setChecked(blockAds);

        }

        MenuItem desktopMenuItem = menu.getItem(7);
        if (desktopMenuItem.isCheckable()) {

            desktopMenuItem.setChecked(macDesktopUserAgent);

        }

        // The battery optimisation item is hidden once the app is already exempt.
        if (AppUtils.isBatteryOptimizationIgnored(this)) {

            MenuItem batteryOptimizationsItem = menu.getItem(9);
            batteryOptimizationsItem.setVisible(false);
        }

        castMenuItem = menu.getItem(2);
        // castMenuItem is null until this point, and updateCastIcon skips the icon change in that
        // case, so the icon is set here.
        updateCastIcon();

        return true;
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        if (bannerAdView != null) {

            bannerAdView = null;
        }

        if (interstitialAd != null) {

            interstitialAd = null;
        }

        // unregisterReceiver throws for a receiver that is not registered. Each call has its own
        // try, so a failure on the first does not skip the second.
        try {

            unregisterReceiver(clearDataReceiver);

        } catch (Exception ex) {

            ex.printStackTrace();
        }

        try {

            unregisterReceiver(goReceiver);

        } catch (Exception ex) {

            ex.printStackTrace();
        }

        if (devicePickerDialog != null) {

            devicePickerDialog.dismiss();
        }

        // The device is held in a static field of the service. Removing this activity's listener
        // and clearing the rest stops it from calling into the destroyed activity.
        if (CastCommunicationService.connectedDevice != null) {

            CastCommunicationService.connectedDevice.removeListener(deviceListener);
            CastCommunicationService.connectedDevice.getListeners().clear();

        }

        DiscoveryManager.destroy();

        if (discoveryManager != null) {

            discoveryManager.removeListener(discoveryListener);

            // Discovery is stopped unless a device is connected whose service names equal the
            // quoted value; in that case only onDestroy runs.
            if (CastCommunicationService.connectedDevice == null
                    || !CastCommunicationService.connectedDevice.isConnected()
                    || !CastCommunicationService.connectedDevice.getConnectedServiceNames().equals("FireTV")) {

                discoveryManager.stop();
            }

            discoveryManager.onDestroy();
            discoveryManager = null;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first leaves address editing, then walks page history while there is an earlier
        // entry. At index 0 the default handling runs and the activity is left.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if(!browsing) {
                setBrowsing(true);
                return true;
            } else if(webView.canGoBack() && webView.copyBackForwardList().getCurrentIndex() > 0 ) {
                goBackInHistory();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();

        switch (itemId) {

            // Checkable menu items do not toggle themselves, so the state is inverted by hand. It
            // is saved and the page reloaded so the filter applies to that page's requests.
            case R.id.action_AdBlock:

                if (item.isCheckable()) {

                    blockAds = !item.isChecked();
                    item.setChecked(blockAds);

                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("BlockAds", blockAds);
                    editor.apply();

                    reloadPage();

                }

                break;

            case R.id.action_BatteryOptimizations:

                AppUtils.promptBatteryOptimization(this);

                break;

            case R.id.action_Cast:

                toggleCast();

                break;

            case R.id.action_ChangeUserAgent:

                // Same toggle pattern as ad blocking, but the value lives only in the field, so it
                // is false again after the activity is recreated.
                if (item.isCheckable()) {

                    macDesktopUserAgent = !item.isChecked();
                    item.setChecked(macDesktopUserAgent);

                    reloadPage();

                    break;
                }

                // Falls through when the item is not checkable

            case R.id.action_Feedback:

                Intent feedbackIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", getString(R.string.app_mail), null));
                feedbackIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                feedbackIntent.putExtra(Intent.EXTRA_TEXT, "");
                startActivity(Intent.createChooser(feedbackIntent, getString(R.string.action_Feedback)));

                break;

            case R.id.action_Gallery:
                if (MediaUtils.hasStoragePermissions(this)) {

                    Intent galleryIntent = new Intent(this, Gallery.class);
                    startActivity(galleryIntent);

                } else {

                    MediaUtils.showPermissionDialog(this);
                }

                break;

            case R.id.action_MediaHistory:

                Intent mediaHistoryIntent = new Intent(this, MediaHistory.class);
                startActivity(mediaHistoryIntent);

                break;

            case R.id.action_Rate:

                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.action_Rate));
                builder.setMessage(getString(R.string.action_Rate_Message));
                builder.setPositiveButton(android.R.string.ok, new RateConfirmListener(this));
                builder.setNegativeButton(android.R.string.cancel, new NoOpMainDialogListener(this));

                builder.show();

                break;

            case R.id.action_Reflesh:

                // The loading frame serves as the loading flag: while it is visible the item stops
                // loading, otherwise it reloads.
                if (loadingFrame.getVisibility() == View.VISIBLE) {

                    webView.stopLoading();

                } else {

                    reloadPage();

                }

                break;

            case R.id.action_SetHomePage:

                androidx.appcompat.app.AlertDialog.Builder builderSetHome = new androidx.appcompat.app.AlertDialog.Builder(this);
                builderSetHome.setTitle(getString(R.string.sethomepage_Title));
                builderSetHome.setMessage(webView.getUrl());
                builderSetHome.setPositiveButton(android.R.string.ok, new SetHomePageListener(this));
                builderSetHome.setNegativeButton(android.R.string.cancel, null);

                androidx.appcompat.app.AlertDialog alertSetHome = builderSetHome.create();
                alertSetHome.show();

                break;

            case R.id.action_Settings:

                Intent settingsIntent = new Intent(this, Settings.class);
                startActivity(settingsIntent);

                break;

            case R.id.action_Share:

                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.action_Share_Message));
                startActivity(Intent.createChooser(shareIntent, getString(R.string.action_Share_Message)));

                break;

            case R.id.action_SleepMode:

                SleepModeDialog.showSleepModeDialog(this, darkTheme);

                break;

            case R.id.action_WebHistory:

                Intent webHistoryIntent = new Intent(this, WebHistory.class);
                startActivity(webHistoryIntent);

                break;

            case R.id.action_Weburl:

                setBrowsing(false);

                break;
        }

        // Every item, including unknown ids, is reported as handled.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (webView != null) {
            // pauseTimers affects all WebViews in the process, and resumeTimers in onResume undoes
            // it.
            webView.onPause();
            webView.pauseTimers();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (webView != null) {

            webView.onResume();
            webView.resumeTimers();
        }

        homePage = prefs.getString("HomePage", getString(R.string.settings_HomePage));

        timer = new Timer();
        // Runs MainTimerTask every 1000 ms after a 1000 ms delay, until onPause cancels it.
        timer.scheduleAtFixedRate(new MainTimerTask(this), 1000, 1000);

        // Each resume counts as one step of the interstitial countdown.
        showInterstitialAd();
    }

    final void onCastDeviceConnected() {

        // The communication service is started only when it is not already running.
        if (!AppUtils.isServiceRunning(this, CastCommunicationService.class)) {

            MediaUtils.startServiceCompat(this, new Intent(this, CastCommunicationService.class));
        }

        updateCastIcon();

        // A device without a friendly name is keyed by the literal fallback, so all such devices
        // share one stored agent.
        String tvName = "Unknown";
        if (CastCommunicationService.connectedDevice != null && CastCommunicationService.connectedDevice.getFriendlyName() != null) {

            tvName = CastCommunicationService.connectedDevice.getFriendlyName();
        }

        // The key is the prefix followed by AppUtils.md5Hex of the device name. A missing key
        // leaves castUserAgent null and takes the branch below.
        castUserAgent = prefs.getString("CastUserAgent-" + AppUtils.md5Hex(tvName), null);
        if (castUserAgent == null) {

            // Names containing the quoted brand get the Android agent stored at once. For any
            // other device the sync page, with the user id in its query, is sent through
            // MediaLauncher, and nothing is stored here.
            if (tvName.toLowerCase().contains("samsung")) {

                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("CastUserAgent-" + AppUtils.md5Hex(tvName), androidUserAgent);
                editor.apply();

            } else {

                MediaLauncher.prepareAndStopCast(
                        this,
                        getString(R.string.synchronized_Title),
                        getString(R.string.synchronized_Subtitle),
                        getString(R.string.app_useragent_server) + "sync.png",
                        getString(R.string.app_useragent_server) + "index.php?id=" + AppUtils.getOrCreateUserId(this),
                        null,
                        null,
                        null,
                        null,
                        true,
                        1);
            }
        }
    }

    /**
     * Worked example with adsCount 5 and a loaded ad: the show sets adCountdown to 5 and the
     * decrement leaves 4. The next four calls bring it to 0, and the fifth call shows again, so an
     * ad appears once every five calls.
     */
    private void showInterstitialAd() {

        if (interstitialAdsEnabled && interstitialAd != null && adsCount > 0) {

            if (adCountdown <= 0) {

                if (aggressiveInterstitial) {

                    // The flag is cleared before loading, so later calls do nothing until it is
                    // set to true again.
                    interstitialAdsEnabled = false;

                    AdRequest adRequest = MediaUtils.buildAdRequest(this);
                    interstitialAd.loadAd(adRequest);

                } else if (interstitialAd.isLoaded()) {

                    interstitialAd.show();

                    // Reset to the full spacing; the decrement below also runs on this call.
                    adCountdown = adsCount;

                } else {

                    // Nothing is loaded yet, so this call starts a load and stops further attempts
                    // until the flag is set again.
                    interstitialAdsEnabled = false;

                    AdRequest adRequest = MediaUtils.buildAdRequest(this);
                    interstitialAd.loadAd(adRequest);
                }
            }

            // This runs on every eligible call, including calls that started a load, so
            // adCountdown can go below 0 and the next due call triggers at once.
            adCountdown--;
        }
    }

    /**
     * The banner is added to the layout container and starts loading at once. The interstitial is
     * only created here, and the showInterstitialAd call starts its first load.
     */
    final void loadAds() {

        if (bannerAdsEnabled) {

            adContainer = (RelativeLayout) findViewById(R.id.adMobView);

            bannerAdView = new AdView(this);
            bannerAdView.setAdSize(AdSize.SMART_BANNER);
            bannerAdView.setAdUnitId(bannerAdUnitId);

            bannerAdView.setAdListener(new MainBannerAdListener(this));

            adContainer.addView(bannerAdView);

            AdRequest adRequest = MediaUtils.buildAdRequest(this);
            bannerAdView.loadAd(adRequest);
        }

        // Create the interstitial ad and show or load it
        if (interstitialAdsEnabled) {

            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(interstitialAdUnitId);
            interstitialAd.setAdListener(new MainInterstitialAdListener(this));

            // A newly created ad is never loaded, so with adCountdown at 0 this call loads it and
            // clears interstitialAdsEnabled.
            showInterstitialAd();
        }
    }

    /**
     * True when some installed activity resolves the store link for this package.
     */
    private boolean isMarketAvailable() {

        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

        if (getPackageManager().resolveActivity(goToMarket, 0) == null) {

            return false;
        }

        return true;
    }

    /**
     * Also stores the result in castConnected, so the field matches the last check.
     */
    final boolean isCastConnected() {

        castConnected = (CastCommunicationService.connectedDevice != null && CastCommunicationService.connectedDevice.isConnected());

        return castConnected;
    }

    final boolean isBusy() {

        return busy;
    }

    /**
     * Removes the listener before disconnecting and then nulls the shared device, so
     * updateCastIcon sees no connection.
     */
    final void onPickerCancelled() {

        if (CastCommunicationService.connectedDevice != null) {

            CastCommunicationService.connectedDevice.removeListener(deviceListener);
            CastCommunicationService.connectedDevice.disconnect();
            CastCommunicationService.connectedDevice = null;
        }

        updateCastIcon();
    }

    private void clearLists() {

        mediaItems.clear();
        requestedUrls.clear();

        subtitleUrls.clear();
        subtitles.clear();
    }

    /**
     * The picker and both pairing dialogs are built once here and only shown later. Their buttons
     * use listener classes that receive this activity.
     */
    private void createPairingDialogs() {

        // Creates the cast device picker and the pairing dialogs
        devicePicker = new DevicePicker(this);
        devicePickerDialog = devicePicker.getPickerDialog(getString(R.string.devicepicker_Title),
                new DevicePickListener(this));

        androidx.appcompat.app.AlertDialog.Builder builderPairing = new androidx.appcompat.app.AlertDialog.Builder(this);
        builderPairing.setTitle("Pairing with TV");
        builderPairing.setMessage("Please confirm the connection on your TV");
        builderPairing.setPositiveButton("Okay", null);
        builderPairing.setNegativeButton("Cancel", new PickerCancelListener(this));

        pairingDialog = builderPairing.create();

        // The same edit field and input manager go to both button listeners of the code dialog.
        final EditText pairingCodeEditText = new EditText(this);
        pairingCodeEditText.setInputType(InputType.TYPE_CLASS_TEXT);

        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        androidx.appcompat.app.AlertDialog.Builder builderPairingCode = new androidx.appcompat.app.AlertDialog.Builder(this);
        builderPairingCode.setTitle("Enter Pairing Code on TV");
        builderPairingCode.setView(pairingCodeEditText);
        builderPairingCode.setPositiveButton(android.R.string.ok, new PairingKeyListener(this, pairingCodeEditText, imm));
        builderPairingCode.setNegativeButton(android.R.string.cancel, new PickerDismissListener(this, imm, pairingCodeEditText));

        pairingCodeDialog = builderPairingCode.create();

    }

    /**
     * The agent is picked from the entry just before the current index, and goBack runs only
     * afterwards, so the earlier page reloads with the agent that suits it. resetState first
     * empties the lists of the page being left.
     */
    final void goBackInHistory() {

        if (webView.canGoBack() && webView.copyBackForwardList().getCurrentIndex() > 0) {

            resetState();

            WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();

            if (mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex() - 1) != null) {

                chooseUserAgent(mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex() - 1).getUrl());
            }

            webView.goBack();

        }
    }

    /**
     * Mirror of goBackInHistory, using the entry after the current one. getItemAtIndex returns
     * null outside the list, and the null check covers that.
     */
    final void goForwardInHistory() {

        if (webView.canGoForward()) {

            resetState();

            WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();

            if (mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex() + 1) != null) {

                chooseUserAgent(mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex() + 1).getUrl());
            }

            webView.goForward();

        }
    }

    /**
     * Does nothing while the WebView has no URL, for example before the first load.
     */
    final void reloadPage() {

        String currentUrl = webView.getUrl();

        if (currentUrl != null) {

            resetState();

            chooseUserAgent(currentUrl);

            webView.reload();
        }
    }

    /**
     * Called before each navigation and at startup. Besides the counters and lists, it sets the
     * plugin state back to ON each time.
     */
    final void resetState() {

        marketRedirectCount = 0;
        addedTypes = "";

        clearLists();

        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
    }

    /**
     * Three states: connected (connected icon), devices found but none connected (plain icon), or
     * nothing found (red icon). castAvailable is true in the first two.
     */
    final void updateCastIcon() {

        if (isCastConnected()) {

            castAvailable = true;

            if (castMenuItem != null) {

                castMenuItem.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_cast_connected_white_24dp));
            }

        } else if (discoveryManager != null && discoveryManager.getAllDevices().size() > 0) {

            castAvailable = true;

            if (castMenuItem != null) {

                castMenuItem.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_cast_white_24dp));
            }

        } else {

            castAvailable = false;

            if (castMenuItem != null) {

                castMenuItem.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_cast_red_24dp));
            }
        }
    }

    private void setUserAgent(String userAgent) {

        currentUserAgent = userAgent;
        webView.getSettings().setUserAgentString(userAgent);
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    void setMediaListVisibility(int status) {

        mediaListLayout.setVisibility(status);

    }

    /**
     * From API 22 the newer cookie calls are used; older versions go through CookieSyncManager.
     * Saved form data is cleared in both cases.
     */
    private void clearCookies(Context ctx) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {

            // removeAllCookies runs asynchronously; null means no completion callback, and flush
            // writes the cookie store to disk.
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();

        } else {

            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(ctx);
            cookieSyncMngr.startSync();

            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();

            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();

        }

        try {

            WebViewDatabase.getInstance(ctx).clearFormData();

        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }

    /**
     * Uses API 21 as its threshold, while clearCookies switches at API 22.
     */
    public void flushCookies() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            CookieManager.getInstance().flush();

        } else {

            CookieSyncManager.getInstance().sync();
        }
    }

    final void updateTitleAndUrl(final String url, final String title) {

        if (addressEditText != null && titleView != null) {

            // The address text is replaced only while browsing, so text the user is typing is not
            // overwritten by page loads.
            if (browsing) {

                addressEditText.setText(url);

            }

            String pageTitle = (title != null && !title.equals("")) ? title : url;

            setTitle(pageTitle);
            titleView.setText(pageTitle);

        }
    }

    /**
     * OpenMenuListener receives the index of the chosen entry, so the list order (0 Play through 6
     * Download) must match its handling.
     */
    void showOpenMenu(String fileName, DownloadItem downloadItem, boolean useProxy) {

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle(fileName);

        List<String> downloadMenu = new ArrayList<>();
        downloadMenu.add(getString(R.string.open_menu_Play));
        downloadMenu.add(getString(R.string.open_menu_PlayWith));
        downloadMenu.add(getString(R.string.open_menu_PlayWithChromecast));
        downloadMenu.add(getString(R.string.open_menu_PopupPlay));
        downloadMenu.add(getString(R.string.open_menu_BackgroundPlay));
        downloadMenu.add(getString(R.string.open_menu_Copy));
        downloadMenu.add(getString(R.string.open_menu_Download));

        builder.setItems(downloadMenu.toArray(new CharSequence[downloadMenu.size()]), new OpenMenuListener(this, downloadItem, fileName, useProxy));

        builder.show();
    }

    private boolean isStaticResourceUrl(String url) {

        return !TextUtils.isEmpty(url) && url
                .toLowerCase(Locale.ENGLISH)
                .matches("^.*(\\.css|/css|\\.js|\\.jpg|\\.png|\\.gif|\\.xml|\\.webp|\\.cgi|\\.otf|\\.woff|\\.woff2|\\.ttf|\\.json|\\.ico|\\.svg|like\\.php.*|sion\\.php.*|ents\\.php.*|_box\\.php|\\.dat|/ping|s\\.google\\.com.*)(#.*|\\?.*|$)");
    }

    /**
     * The desktop flag wins over the per-host rules. With it on, a watch-page URL still gets the
     * desktop agent; with it off, that URL gets the iOS agent on API 11 and up, and any unlisted
     * host gets the Android agent.
     */
    void chooseUserAgent(String url) {

        if (macDesktopUserAgent) {

            setUserAgent(getString(R.string.settings_MacDesktopUserAgent));

        } else if (url.contains("youtube.com") && sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {

            setUserAgent(iosUserAgent);

        } else if (url.contains("daserste.de")) {

            setUserAgent(iosUserAgent);

        }  else if (url.contains("vevo.com")) {

            setUserAgent(iosUserAgent);

        } else {

            setUserAgent(androidUserAgent);
        }

    }

    final void loadConsentAndAds() {

        String adMobPublisherId = prefs.getString("AdMobPublisherId", getString(R.string.admob_publisherid));
        // Consent is requested only for a non-empty publisher id, taken from preferences or the
        // string resource.
        if (adMobPublisherId != null && !adMobPublisherId.equals("")) {

            String[] publisherIds = {adMobPublisherId};
            consentInfo = ConsentInformation.getInstance(this);

            consentInfo.requestConsentInfoUpdate(publisherIds, new ConsentUpdateListener(this));
        }
    }

    private void clearCacheDir(Context ctx) {

        File cacheDir = ctx.getCacheDir();
        deleteFilesRecursively(cacheDir);
    }

    /**
     * Does nothing while the activity is finishing. In every other case the icon is refreshed at
     * the end to match the new state.
     */
    public void toggleCast() {

        if (!isFinishing()) {

            if (AppUtils.isServiceRunning(this, CastCommunicationService.class)) {

                // When the communication service is running, the toggle stops it and blanks the
                // stored last device id instead of opening the picker.
                stopService(new Intent(this, CastCommunicationService.class));

                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("lastDeviceID", "");
                editor.apply();

            } else if (castAvailable) {

                devicePickerDialog.show();

            } else {

                // With no devices found, discovery is stopped, DiscoveryRestartRunnable is posted
                // 2000 ms later, and an error dialog is shown meanwhile.
                discoveryManager.stop();

                android.os.Handler devicePickerDialogHandler = new Handler();
                devicePickerDialogHandler.postDelayed(new DiscoveryRestartRunnable(this), 2000);

                AppUtils.showConfirmDialog(this,
                        getString(R.string.discovery_error_Title),
                        getString(R.string.discovery_error_Message),
                        getString(android.R.string.ok), null, null, null);

            }

            updateCastIcon();
        }
    }

    // Inspects each web request: blocks ads and collects media and subtitle links
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    WebResourceResponse interceptRequest(final String url, final Map<String, String> headerMap, final int redirectCount) {

        // Blocked URLs get an empty text/plain body, so the WebView receives a response without
        // the original server being contacted.
        if (blockAds && adBlocker.isBlocked(url)) {

            return new WebResourceResponse("text/plain", "UTF-8", new ByteArrayInputStream("".getBytes()));

        }

        if (url.toLowerCase(Locale.ENGLISH).contains("google.com/recaptcha")) {

            return null;

        } else if (url.toLowerCase(Locale.ENGLISH).contains("areyouhuman")) {

            return null;

        } else if (url.toLowerCase(Locale.ENGLISH).matches("^.*(\\.ts|\\.m4s)(#.*|\\?.*|$)")) {

            return null;

        }  else if (url.contains("//href.li/")) {

            return null;

        } else if (url.contains("dailymotion.com")) {

            // && binds tighter than ||: a URL containing live.m3u8 always qualifies, and any other
            // URL needs proxy plus .m3u8 or .mp4.
            if (url.contains("live.m3u8") || url.contains("proxy") && (url.contains(".m3u8") || url.contains(".mp4"))) {

                addMediaUrl(url, headerMap, currentUserAgent, "");

            }

            return null;

        } else if (url.contains("vimeo.akamaized.net")) {

            addMediaUrl(url.replace("/sep/", "/").replaceAll("master\\.json.*?$", "master.m3u8"), headerMap, currentUserAgent, "");

            return null;

        } else if (url.contains("mycdn.me")) {

            // These two hosts are parsed on their own thread, one new thread per matching request.
            new Thread(new MycdnVideoParser(this, url, headerMap)).start();

            return null;

        } else if (url.contains("ok.ru/videoembed/")) {

            new Thread(new OkRuVideoParser(this, url)).start();

            return null;

        } else if (isSubtitleUrl(url)) {

            // No file name is passed, so addSubtitle guesses one from the URL.
            addSubtitle(null, url);

            return null;

        } else if (isStaticResourceUrl(url)) {

            // Static assets stop here, so they never reach the probe thread at the end.
            return null;

        } else if (!youtubeRedirect && url.contains("youtube.com") && url.contains("watch?v=")) {

            new Thread(new YouTubeFormatFetcher(this, url)).start();

            return null;

        } else if (url.contains("videoplayback") && (url.contains("source=youtube") || url.contains("source=yt_otf"))) {

            return null;

        } else if ((url.contains(".bp.blogspot.com") || url.contains(".googleusercontent.com"))
                && (url.contains("=m") || url.contains("%3dm") || url.contains("%3Dm"))) {

            try {

                String altUrl1080p = url.replaceAll("(=|%3d|%3D)m\\d{2,3}", "=m37");
                String altUrl720p = url.replaceAll("(=|%3d|%3D)m\\d{2,3}", "=m22");
                String altUrl360p = url.replaceAll("(=|%3d|%3D)m\\d{2,3}", "=m18");

                addMediaUrl(altUrl1080p, headerMap, currentUserAgent, "1080p");
                addMediaUrl(altUrl720p, headerMap, currentUserAgent, "720p");
                addMediaUrl(altUrl360p, headerMap, currentUserAgent, "360p");

            } catch (Exception ex) {

                addMediaUrl(url, headerMap, currentUserAgent, "");
            }

        } else if (url.toLowerCase(Locale.ENGLISH).matches("^.*(\\.mp4|\\.webm|\\.mpd|\\.m3u8|\\.mkv|videoplayback|\\.ism|\\.3gp|\\.m4v|\\.mpg)(\\?.*|$)")
                || url.toLowerCase(Locale.ENGLISH).matches("^.*(\\.mp3|\\.nsv|\\.webm|\\.wav|\\.aac|\\.flac|\\.ogg|\\.m4a)(\\?.*|$)")) {

            addMediaUrl(url, headerMap, currentUserAgent, "");

        } else {

            // Any other URL goes to a probe thread together with the redirect count, so every
            // unmatched request costs one thread.
            new Thread(new MediaUrlProbe(this, headerMap, url, redirectCount)).start();
        }

        return null;
    }

    // Decides how a navigation is handled; returns false to let the WebView load it
    Boolean handleUrlOverride(WebView view, String url) {

        String overrideUrl = url;

        if (marketAvailable && url.startsWith("https://play.google.com/store/apps/details?")) {

            overrideUrl = url.replace("https://play.google.com/store/apps/details?", "market://details?");
        }

        if (overrideUrl.startsWith("market://")) {

            if (intentLaunchEnabled && marketRedirectCount < 3) {

                try {

                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(overrideUrl));
                    marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    startActivity(marketIntent);

                    return true;

                } catch (ActivityNotFoundException anfe) {

                    // If no activity takes the market link, the page loads instead from the web
                    // store address built from the same path.
                    view.loadUrl(overrideUrl.replaceFirst("market://", "http://play.google.com/store/apps/"));

                    return true;

                }

            } else if (marketRedirectCount < 3) {

                marketRedirectCount++;

            }

            return true;

        } else if (overrideUrl.startsWith("https://maps.google.") || overrideUrl.startsWith("intent://maps.google.")) {

            if (overrideUrl.contains("intent://")) {

                overrideUrl = overrideUrl.replace("intent://", "https://");
                if (overrideUrl.contains("#Intent;")) {
                    overrideUrl = overrideUrl.substring(0, overrideUrl.indexOf("#Intent;"));
                }
            }

            Intent mapsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(overrideUrl));
            startActivity(mapsIntent);

            return true;

        } else if (overrideUrl.startsWith("tel:") || overrideUrl.startsWith("mailto:")) {

            // tel and mailto links share the market counter and limit, and are always kept out of
            // the WebView.
            if (intentLaunchEnabled && marketRedirectCount < 3) {

                Intent callIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(overrideUrl));
                startActivity(callIntent);

            } else if (marketRedirectCount < 3) {

                marketRedirectCount++;

            }

            return true;

        } else if (overrideUrl.startsWith("rtsp://") || overrideUrl.startsWith("rtmp://")) {

            try {

                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
                builder.setTitle("Unsupported format");
                builder.setMessage("Cast device does not support this broadcast format.");
                builder.setPositiveButton(android.R.string.ok, null);
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                androidx.appcompat.app.AlertDialog alert = builder.create();
                alert.show();

            } catch (WindowManager.BadTokenException bte) {

                bte.printStackTrace();

            }

            return true;

        } else if (overrideUrl.startsWith("http:") || overrideUrl.startsWith("https:")) {

            // Media-looking links are queued but still fall through to the load below, so the page
            // also opens in the WebView.
            if ((overrideUrl.contains(".bp.blogspot.com") || overrideUrl.contains(".googleusercontent.com"))
                    && (overrideUrl.contains("=m") || overrideUrl.contains("%3dm") || overrideUrl.contains("%3Dm"))) {

                try {

                    String altUrl1080p = overrideUrl.replaceAll("(=|%3d|%3D)m\\d{2,3}", "=m37");
                    String altUrl720p = overrideUrl.replaceAll("(=|%3d|%3D)m\\d{2,3}", "=m22");
                    String altUrl360p = overrideUrl.replaceAll("(=|%3d|%3D)m\\d{2,3}", "=m18");

                    addMediaUrl(altUrl1080p, null, currentUserAgent, "1080p");
                    addMediaUrl(altUrl720p, null, currentUserAgent, "720p");
                    addMediaUrl(altUrl360p, null, currentUserAgent, "360p");

                } catch (Exception ex) {

                    addMediaUrl(url, null, currentUserAgent, "");
                }

            } else if (overrideUrl.toLowerCase(Locale.ENGLISH).matches("^.*(\\.mp4|\\.webm|\\.mpd|\\.m3u8|\\.mkv|videoplayback|\\.ism|\\.3gp|\\.m4v|\\.mpg)(\\?.*|$)")
                    || overrideUrl.toLowerCase(Locale.ENGLISH).matches("^.*(\\.mp3|\\.nsv|\\.webm|\\.wav|\\.aac|\\.flac|\\.ogg|\\.m4a)(\\?.*|$)")) {

                addMediaUrl(overrideUrl, null, currentUserAgent, "");
            }

            // A visible loading frame also makes the refresh menu item stop loading until the
            // frame is hidden again.
            loadingFrame.setVisibility(View.VISIBLE);

            // The fetch threads queued above already hold their URLs; requestedUrls starts empty
            // again for the new page.
            resetState();

            updateTitleAndUrl(overrideUrl, null);

            chooseUserAgent(overrideUrl);

            return false;
        }

        // Any other scheme, such as about: or javascript:, is kept from loading in the WebView.
        return true;
    }

    void setBrowsing(boolean browse) {

        browsing = browse;

        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        if (addressEditText != null && titleView != null) {

            if (browse) {

                // Leaving edit mode puts the current page URL back in the field, dropping whatever
                // was typed.
                addressEditText.setText(webView.getUrl());

                menuItemsVisible = true;
                invalidateOptionsMenu();

                addressLayout.setVisibility(View.GONE);

                titleView.setVisibility(View.VISIBLE);

                if (inputMethodManager != null) {

                    inputMethodManager.hideSoftInputFromWindow(addressEditText.getWindowToken(), 0);

                }

            } else {

                menuItemsVisible = false;
                invalidateOptionsMenu();

                addressLayout.setVisibility(View.VISIBLE);
                addressEditText.requestFocus();

                titleView.setVisibility(View.GONE);

                android.os.Handler keyboardHandler = new Handler();
                // The keyboard is requested 100 ms later, after the field has become visible and
                // taken focus.
                keyboardHandler.postDelayed(new ShowKeyboardRunnable(this, inputMethodManager), 100);

            }
        }

    }

    final void addMediaUrl(String url, final Map<String, String> headerMap, final String userAgent, final String quality) {

        // The string returned by MediaUtils.stripFragment is both the duplicate key and the URL
        // fetched, so variants that strip to the same string start one thread.
        String cleanUrl = MediaUtils.stripFragment(url);
        if (!requestedUrls.contains(cleanUrl)) {

            requestedUrls.add(cleanUrl);

            new Thread(new MediaFetchTask(this, cleanUrl, headerMap, userAgent, quality)).start();
        }
    }

    void setCounterText(final int size) {

        mediaListCounter.setText(String.valueOf(size));
    }

    private void addSubtitle(String fileName, String url) {

        if (!subtitleUrls.contains(url)) {

            subtitleUrls.add(url);

            // The page's cookies are stored with the subtitle as JSON with a single Cookie key.
            // With no cookie the JSON stays an empty string, and a JSON error only prints and
            // leaves it empty.
            String cookie = CookieManager.getInstance().getCookie(url);
            String json = "";
            if (cookie != null) {

                JSONObject jsonObject = new JSONObject();
                try {

                    jsonObject.put("Cookie", cookie);
                    json = jsonObject.toString();

                } catch (Exception ex) {

                    ex.printStackTrace();
                }
            }

            // A null or empty name is replaced by URLUtil's guess from the URL, since MIME type
            // and disposition are not known here.
            if (fileName == null || fileName.equals("")) {

                fileName = URLUtil.guessFileName(url, null, null);
            }

            subtitles.add(new SubtitleEntry(fileName, url, json, currentUserAgent));
        }
    }

    private boolean isSubtitleUrl(String url) {

        return !TextUtils.isEmpty(url) && url
                .toLowerCase(Locale.ENGLISH)
                .matches("^.*(\\.srt|\\.vtt)(#.*|\\?.*|$)");
    }

    // Returns the number of deleted entries
    static int deleteFilesRecursively(File from) {
        int num = 0;
        try {
            if (null != from && from.isDirectory()) {
                for (File child : from.listFiles()){
                    if (child.isDirectory())
                        num += deleteFilesRecursively(child);
                    if (child.delete())
                        num++;
                }
            }
        } catch (Exception se) {
            se.printStackTrace();
        }
        return num;
    }

    /**
     * The saved web history becomes an empty JSON array, then WebView caches, the cache directory,
     * cookies, form data and the page lists are cleared. Finally the current page reloads and a
     * toast confirms.
     */
    void clearBrowsingData(final Context ctx) {

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("WebHistoryListJsonData", "[]");
        editor.apply();

        webView.clearCache(true);
        webView.clearFormData();
        webView.clearHistory();

        clearCacheDir(ctx);
        clearCookies(ctx);

        clearLists();

        webView.reload();

        Toast.makeText(this, getString(R.string.settings_clearData_Completed), Toast.LENGTH_LONG).show();
    }
}
