// Stand-in for the Adjust SDK (an ad-attribution service, unreachable here): logs the tracked event's
// token and callback parameters under the tag "Adjust" instead of sending them to Adjust's servers.
package com.adjust.sdk;

import android.util.Log;

public class Adjust {
    public static void trackEvent(AdjustEvent event) {
        Log.i("Adjust", "trackEvent " + event.eventToken + " " + event.callbackParameters);
    }
}
