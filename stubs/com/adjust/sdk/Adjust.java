// Stand-in for the Adjust SDK (an ad-attribution service, unreachable here): logs the tracked event's
// token under the tag "Adjust" instead of sending it to Adjust's servers.
package com.adjust.sdk;

import android.util.Log;

public class Adjust {
    public static void trackEvent(AdjustEvent event) {
        Log.i("Adjust", "trackEvent " + event.eventToken);
    }
}
