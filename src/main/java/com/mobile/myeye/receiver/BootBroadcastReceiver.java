/*
 * Starts PushService when the device finishes booting and ignores broadcasts with any other
 * action.
 */
package com.mobile.myeye.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mobile.myeye.service.PushService;

public class BootBroadcastReceiver extends BroadcastReceiver {

    public Context context = null;

    @Override
    public void onReceive(Context receiverContext, Intent intent) {
        // The field keeps the most recent receiver context, which is the context later used to
        // start the service.
        context = receiverContext;
        // boot
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            Intent service_intent = new Intent(context, PushService.class);
            service_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startService(service_intent);
        }
    }
}
