/*
 * Checks that NetworkReceiver shows a toast for each connectivity change according to its kind,
 * and that it stays silent for the sticky broadcast delivered at registration.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.application.cricket.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NetworkReceiverTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
    /**
     * get() without setup never runs onCreate, so this activity registers no receiver and sends no
     * request of its own.
     */
    private final NetworkReceiver receiver = new NetworkReceiver(Robolectric.buildActivity(MainActivity.class).get());

    private String toastFor(boolean mobile, boolean wifi) {
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, mobile));
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, wifi));
        // Called directly, onReceive sees the intent as an ordinary broadcast, not as the initial
        // sticky one.
        receiver.onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        return ShadowToast.getTextOfLatestToast();
    }

    private static NetworkInfo network(int type, boolean connected) {
        // Type and state come from the arguments, while subtype 0 and available true are the same
        // for every network.
        return ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0,
                true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    @Test
    public void eachConnectionChangeIsToasted() {
        assertEquals("Mobile data connected", toastFor(true, false));
        assertEquals("Wi-Fi connected", toastFor(false, true));
        assertEquals("Network disconnected", toastFor(false, false));
    }

    @Test
    public void theInitialStickyBroadcastShowsNothing() {
        // The broadcast is sent sticky before the receiver is registered, so registerReceiver
        // hands it over as the initial sticky broadcast, and idle runs that delivery on the main
        // looper.
        context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        // No toast is shown at all, not merely a different text.
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
