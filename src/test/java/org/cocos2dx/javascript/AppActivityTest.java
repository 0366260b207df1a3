/*
 * Checks that starting the activity alone, with no pay request, sends a purchase left unconsumed
 * to the pay callback.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Test
    public void startConnectsBillingAndConsumesWhatWasLeftUnconsumed() throws Exception {
        // Recorded before the activity starts so the billing work run at startup already finds it.
        Purchase left = BillingClient.recordPayment("start_gem", Purchase.PurchaseState.PURCHASED);

        Robolectric.setupActivity(AppActivity.class);

        // onlyCall idles the main looper, which runs the billing stub's queued answers before the
        // log is read.
        JSONObject result = Scripts.onlyCall("window.mfConfig.onGooglePayCallBack");
        assertEquals(0, result.getInt("errorCode"));
        assertEquals(left.getOrderId(), result.getString("orderId"));
        assertEquals(left.getPurchaseToken(), result.getString("token"));
    }
}
