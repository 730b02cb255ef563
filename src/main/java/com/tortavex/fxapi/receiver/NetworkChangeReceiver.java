/*
 * Reacts to a broadcast by reading the active network from ConnectivityManager and handing it to a
 * registered listener and to the RxBus. Nothing is delivered until setNetworkChangedListener has
 * been called with a non-null listener.
 */
package com.tortavex.fxapi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tortavex.core.rx.RxBus;

public class NetworkChangeReceiver extends BroadcastReceiver {
    private OnNetworkChangedListener mListener;

    public void setNetworkChangedListener(OnNetworkChangedListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when no network is active, and that null is forwarded unchanged to the
        // listener and RxBus.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (mListener != null) {
            mListener.onNetworkChanged(networkInfo);
            // The post sits inside the listener check, so RxBus subscribers get nothing while no
            // listener is set.
            RxBus.getInstance().post(networkInfo);
        }
    }

    public interface OnNetworkChangedListener {
        void onNetworkChanged(NetworkInfo networkInfo);
    }
}
