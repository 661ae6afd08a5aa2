/*
 * Fakes the active network through the ConnectivityManager shadow, then builds MyCreationActivity
 * and inspects its adView holder. Online, the holder must contain exactly one AdView and be
 * visible. Offline, it must be GONE.
 */
package belvotia.ninecutforinstagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.LinearLayout;

import belvotia.ninecutforinstagram.instasquare.squarequick.activity.MyCreationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The banner a screen shows through AdsHandler.loadBanner, with and without a network. */
@RunWith(RobolectricTestRunner.class)
public class AdsHandlerTest {

    /**
     * The network is set before the screen is built so that the banner load during setup sees it,
     * and each call builds a new screen.
     */
    private static LinearLayout bannerHolderWith(NetworkInfo.State state) {
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The detailed state is picked to agree with the coarse one, so either reading gives the
        // same answer.
        NetworkInfo.DetailedState detailed = state == NetworkInfo.State.CONNECTED
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        // A Wi-Fi network with subtype 0, marked available. Only its state differs between the two
        // cases.
        shadowOf(connectivity).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_WIFI, 0, true, state));
        MyCreationActivity screen = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        return screen.findViewById(R.id.adView);
    }

    @Test
    public void bannerIsAddedOnlineAndHolderHiddenOffline() {
        LinearLayout online = bannerHolderWith(NetworkInfo.State.CONNECTED);
        assertEquals(1, online.getChildCount());
        assertTrue(online.getChildAt(0) instanceof com.facebook.ads.AdView);
        assertEquals(View.VISIBLE, online.getVisibility());

        // Offline, only the holder's visibility is checked, not its children.
        LinearLayout offline = bannerHolderWith(NetworkInfo.State.DISCONNECTED);
        assertEquals(View.GONE, offline.getVisibility());
    }
}
