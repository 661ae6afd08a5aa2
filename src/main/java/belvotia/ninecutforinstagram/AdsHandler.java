/*
 * Application subclass that sets up shared state when the process starts: it fills indexList,
 * publishes itself and the application context through static fields, creates and starts loading a
 * Facebook interstitial, sorts the device into a memory class and loads a typeface. Screens call
 * incrementAndShowAd, which shows the interstitial on every sixth call; dismissing an ad starts
 * loading the next one. loadBanner places a banner in a given layout and requests it only when a
 * network is available.
 */
package belvotia.ninecutforinstagram;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.ArrayList;
import java.util.List;

public class AdsHandler extends Application {

    /**
     * Set in onCreate, so static users see null until the application has been created.
     */
    public static AdsHandler instance;

    public static Context	appContext;
    public static boolean	lowMemoryDevice;
    public static boolean	mediumMemoryDevice;
    public static boolean	highMemoryDevice;
    public static List<String> names = new ArrayList<String>();
    public static Typeface typeface;
    private InterstitialAd interstitialAd;
    /**
     * counter starts at 1 and counts incrementAndShowAd calls; memoryClass is the per-app heap
     * limit in megabytes from ActivityManager.
     */
    private int counter = 1, memoryClass;
    public ArrayList<Integer> indexList = new ArrayList<>();
    /**
     * Shared by every interstitial created here; only dismissal has an effect, reloading the
     * current ad.
     */
    InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {


        }

        @Override
        public void onError(Ad ad, AdError error) {


        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            // Load the next interstitial.
            loadInterstitial();
        }

        @Override
        public void onAdLoaded(Ad ad) {


        }

        @Override
        public void onAdClicked(Ad ad) {


        }

        @Override
        public void onLoggingImpression(Ad ad) {


        }
    };

    /**
     * Replaces the interstitialAd field with a new ad for the full_screen unit id.
     */
    private InterstitialAd createInterstitial() {
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.full_screen));
        interstitialAd.setAdListener(interstitialAdListener);
        return interstitialAd;
    }

    /**
     * Needs interstitialAd to be non-null, so createInterstitial must run first.
     */
    private void loadInterstitial() {
        interstitialAd.loadAd();
    }

    public void showInterstitial() {
        try {
            // When no ad is ready, this call shows nothing and starts a fresh load for a later
            // call.
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            } else {
                interstitialAd = createInterstitial();
                loadInterstitial();
            }
        } catch (Exception e) {
            Log.e("adshandler", "showInterstitial", e);
        }
    }

    public void loadBanner(final LinearLayout addHolderLayout) {
        AdView adView = new AdView(this, getResources().getString(R.string.banner), AdSize.BANNER_HEIGHT_50);
        addHolderLayout.addView(adView);
        // The banner view is added even offline; the holder is then hidden and no request is made.
        if (isNetworkConnected()) {
            addHolderLayout.setVisibility(View.VISIBLE);
            adView.loadAd();
        } else {
            addHolderLayout.setVisibility(View.GONE);
        }

    }

    public void incrementAndShowAd() {
        // counter equals the call number, so calls 6, 12, 18 and so on show an ad.
        if (counter % 6 == 0) {
            showInterstitial();
        }
        counter++;
    }


    public boolean isNetworkConnected() {
        NetworkInfo networkInfo =	((ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A network that is still connecting counts as connected.
        if (networkInfo != null && networkInfo.isConnectedOrConnecting())
            return true;
        else
            return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        indexList.clear();
        indexList.add(34);
        indexList.add(35);
        indexList.add(31);
        indexList.add(30);
        indexList.add(27);
        indexList.add(24);
        indexList.add(21);
        indexList.add(18);
        indexList.add(15);
        indexList.add(10);

        instance = this;

        AdSettings.addTestDevice("TEST_DEVICE_ID_PLACEHOLDER");
        interstitialAd = createInterstitial();
        loadInterstitial();
        appContext = getApplicationContext();

        ActivityManager am = ((ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE));

        memoryClass = am.getMemoryClass();

        // For example, 192 MB gives medium, 256 gives medium, 512 gives high.
        lowMemoryDevice = memoryClass<= 190;

        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo(); am.getMemoryInfo(outInfo);
        if (memoryClass> 190 && memoryClass<= 300) mediumMemoryDevice = true;
        highMemoryDevice = memoryClass>300;
        try {
            // If loading fails, typeface stays null.
            typeface = Typeface.createFromAsset(getAssets(), "font/DINPro.otf");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
