/*
 * Checks AdjustSDK.onEvent through the Adjust stub's log: a known event name is tracked with its
 * token and its JSON parameters, while an unknown name or unparsable parameters track nothing and
 * throw nothing.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdjustSDKTest {
    @Before
    public void launch() {
        // Starting the activity runs AdjustSDK.initSdk before any event is sent.
        Robolectric.setupActivity(AppActivity.class);
    }

    private static List<String> tracked() {
        List<String> tracked = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Adjust")) {
            tracked.add(item.msg);
        }
        return tracked;
    }

    @Test
    public void eventIsTrackedWithItsToken() {
        AdjustSDK.onEvent("purchase", "{\"gold\":100}");

        // The stub prints the parameters from a TreeMap, so {"gold":100} shows as {gold=100}, keys
        // in sorted order.
        assertEquals(List.of("trackEvent abc123 {gold=100}"), tracked());
    }

    @Test
    public void unknownEventOrMalformedParamsTrackNothing() {
        AdjustSDK.onEvent("no_such_event", null);
        AdjustSDK.onEvent("purchase", "{gold");

        assertTrue(tracked().isEmpty());
    }
}
