/*
 * Receives broadcast intents and does nothing with them, because onReceive has an empty body.
 */
package com.melvaren.onescholar.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PayBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
