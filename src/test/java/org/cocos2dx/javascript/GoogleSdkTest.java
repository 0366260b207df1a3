/*
 * Drives GoogleSdk's sign-in and payment paths against the sign-in and billing stubs and reads
 * back, through Scripts, what reached the scripts. Sign-in starts an activity for result, which
 * each test answers by hand. Payments end in the pay callback's errorCode: 0 paid and consumed, 1
 * failure, 2 cancel.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.phoenixoerend.ff.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GoogleSdkTest {
    private static final String PAY_CALLBACK = "window.mfConfig.onGooglePayCallBack";
    private static final String LOGIN_CALLBACK = "window.mfConfig.onSDKLoginCallBack";

    private ActivityController<AppActivity> controller;
    private AppActivity activity;

    @Before
    public void launch() {
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        // Idling here runs the startup answers queued on the main looper, and the log reset that
        // follows drops their calls, so each test reads only the calls it caused.
        Scripts.calls();
        ShadowLog.reset();
    }

    private ShadowActivity.IntentForResult signIn() {
        GoogleSdk.doLogin();
        // doLogin shows a dialog while the sign-in screen is open; both sign-in tests check that
        // it is closed once the answer arrives.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // 9001 is the request code under which the sign-in answer comes back through
        // onActivityResult.
        assertEquals(9001, started.requestCode);
        return started;
    }

    @Test
    public void signInReportsTheAccount() throws Exception {
        ShadowActivity.IntentForResult started = signIn();
        // The stub's sign-in intent carries the options' server client id, so this shows the id
        // token is requested for the app's own server client id.
        assertEquals(activity.getString(R.string.google_server_client_id),
                started.intent.getStringExtra("serverClientId"));

        // With an id extra the stub sign-in yields an account with that id and id token.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("id", "1234").putExtra("idToken", "token-abc"));

        JSONObject result = Scripts.onlyCall(LOGIN_CALLBACK);
        assertEquals(0, result.getInt("errorCode"));
        assertEquals("token-abc", result.getString("idToken"));
        assertEquals("1234", result.getString("id"));
        assertEquals(1, result.getInt("type"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void failedSignInReportsFailure() throws Exception {
        ShadowActivity.IntentForResult started = signIn();

        // No data gives the stub's cancelled ApiException, reported as errorCode 1 with an empty
        // idToken.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);

        JSONObject result = Scripts.onlyCall(LOGIN_CALLBACK);
        assertEquals(1, result.getInt("errorCode"));
        assertEquals("", result.getString("idToken"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void paidPurchaseIsConsumedAndReported() throws Exception {
        Purchase paid = BillingClient.recordPayment("gem_paid", Purchase.PurchaseState.PURCHASED);

        GoogleSdk.doPay("order-1", "gem_paid", "100");

        JSONObject result = Scripts.onlyCall(PAY_CALLBACK);
        assertEquals(0, result.getInt("errorCode"));
        assertEquals("order-1", result.getString("gameOrder"));
        assertEquals("gem_paid", result.getString("skuname"));
        assertEquals(paid.getOrderId(), result.getString("orderId"));
        assertEquals(paid.getPurchaseToken(), result.getString("token"));
        // The paid purchase was consumed, so a fresh query finds nothing and the log still holds
        // only the one earlier call.
        GoogleSdk.queryPurchases();
        assertEquals(1, Scripts.calls().size());
    }

    @Test
    public void unconsumedPurchasesAreConsumedAndReported() throws Exception {
        Purchase paid = BillingClient.recordPayment("gem_left", Purchase.PurchaseState.PURCHASED);

        GoogleSdk.queryPurchases();

        JSONObject result = Scripts.onlyCall(PAY_CALLBACK);
        assertEquals(0, result.getInt("errorCode"));
        assertEquals(paid.getOrderId(), result.getString("orderId"));
        assertEquals(paid.getPurchaseToken(), result.getString("token"));
    }

    @Test
    public void unpaidPurchaseReportsCancel() throws Exception {
        // Nothing was recorded for this product, so the stub ends the flow USER_CANCELED, reported
        // as errorCode 2.
        GoogleSdk.doPay("order-2", "gem_unpaid", "100");

        assertEquals(2, Scripts.onlyCall(PAY_CALLBACK).getInt("errorCode"));
    }

    @Test
    public void pendingPurchaseGrantsNothing() {
        // The stub hands this PENDING purchase to both the flow and the query, yet no callback at
        // all may reach the scripts.
        BillingClient.recordPayment("gem_pending", Purchase.PurchaseState.PENDING);

        GoogleSdk.doPay("order-3", "gem_pending", "100");
        GoogleSdk.queryPurchases();

        assertTrue(Scripts.calls().isEmpty());
    }

    @Test
    public void lookupAfterDestroyReportsFailure() throws Exception {
        // Destroying forwards to GoogleSdk.onDestroy; a pay attempt after that must report
        // errorCode 1.
        controller.destroy();

        GoogleSdk.doPay("order-4", "gem_late", "100");

        assertEquals(1, Scripts.onlyCall(PAY_CALLBACK).getInt("errorCode"));
    }
}
