/*
 * Drives NetChangeReceiver with real connectivity broadcasts. broadcast sets the shadowed active
 * network, or none, sends CONNECTIVITY_ACTION and idles the main looper so the receiver runs. The
 * tests read the static netWorkStatus and the static mListeners, which outlive a single test. Each
 * test therefore first sets the status to DISCONNECTED, and the listener test removes its listener
 * in finally.
 */
package com.galsatix.jsjklibrary.broadcast;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.galsatix.jsjklibrary.common.NetChangeEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetChangeReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

    private void broadcast(Integer type) {
        // A null type means no active network. Otherwise a connected network of that type is
        // active.
        shadowOf(manager).setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is delivered on the main looper, so the status is only updated after this
        // idle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectivityBroadcastUpdatesStatusAndTellsListenersOnReconnect() {
        final List<Integer> heard = new ArrayList<>();
        NetChangeReceiver.EventHandler listener = heard::add;
        // Added directly to the static list. Without the removal in finally, it would keep hearing
        // broadcasts in later tests.
        NetChangeReceiver.mListeners.add(listener);
        try {
            NetChangeReceiver.netWorkStatus = NetChangeEvent.DISCONNECTED;
            broadcast(ConnectivityManager.TYPE_WIFI);
            assertEquals(NetChangeEvent.CONNECT_TO_WIFI, NetChangeReceiver.netWorkStatus);

            broadcast(null);
            assertEquals(NetChangeEvent.DISCONNECTED, NetChangeReceiver.netWorkStatus);

            broadcast(ConnectivityManager.TYPE_MOBILE);
            assertEquals(NetChangeEvent.CONNECT_TO_GPRS, NetChangeReceiver.netWorkStatus);
            // Listeners hear only reconnects: wifi after disconnected, then mobile after
            // disconnected. The disconnect in between adds nothing to the list.
            assertEquals(Arrays.asList(NetChangeEvent.CONNECT_TO_WIFI, NetChangeEvent.CONNECT_TO_GPRS), heard);
        } finally {
            NetChangeReceiver.mListeners.remove(listener);
        }
    }

    @Test
    public void aPlainSwitchBetweenWifiAndMobileDataUpdatesTheStatus() {
        NetChangeReceiver.netWorkStatus = NetChangeEvent.DISCONNECTED;
        broadcast(ConnectivityManager.TYPE_WIFI);
        // Going from wifi to mobile with no disconnect in between yields the switch status
        // WIFI_TO_GPRS rather than CONNECT_TO_GPRS.
        broadcast(ConnectivityManager.TYPE_MOBILE);
        assertEquals(NetChangeEvent.WIFI_TO_GPRS, NetChangeReceiver.netWorkStatus);
        broadcast(ConnectivityManager.TYPE_WIFI);
        assertEquals(NetChangeEvent.GPRS_TO_WIFI, NetChangeReceiver.netWorkStatus);
    }
}
