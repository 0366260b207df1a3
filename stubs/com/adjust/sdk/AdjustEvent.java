// Stand-in for the Adjust SDK's event (an ad-attribution service, unreachable here): holds the event token.
package com.adjust.sdk;

public class AdjustEvent {
    final String eventToken;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }
}
