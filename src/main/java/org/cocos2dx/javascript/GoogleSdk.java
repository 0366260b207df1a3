/*
 * Connects a Cocos2d-x JavaScript game to Google Sign-In and Play Billing, and reports results to
 * script as JSON through SDKHelper.senClient, calling window.mfConfig.onSDKLoginCallBack or
 * window.mfConfig.onGooglePayCallBack. All state sits in static fields, so initSdk must run once
 * on an instance before the static doLogin, doPay, queryPurchases or goReady are used, or those
 * fields are still null. Login goes doLogin, then onActivityResult (which the host activity must
 * call), then handleSignInResult and updateUI. Payment goes doPay, querySkuDetails and
 * launchBillingFlow, then purchasesUpdatedListener and handlePurchase, which consumes the item and
 * reports the order.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.phoenixoerend.ff.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field is static, so objects from getInstance and from the public constructor all share the
 * same client, activity and pending order.
 */
public class GoogleSdk {
    private static GoogleSignInClient mGoogleSignInClient;
    /**
     * Request code passed to startActivityForResult in doLogin and matched in onActivityResult, so
     * only the sign-in result is handled there.
     */
    private static final int RC_SIGN_IN = 9001;
    private static SDKHelper mSdkHelper;
    private static BillingClient billingClient;
    private static Activity mActivity;
    /**
     * Product ID and game order from the latest doPay; handlePurchase copies these into the
     * success JSON, so only one pending order is held at a time.
     */
    private static String mSkuname;
    private static String mGameOrder;
    private static String TAG = "===GoogleSdk===";
    /**
     * At most one tracked dialog, because startWaiting dismisses the previous one before it
     * creates a new one.
     */
    private static ProgressDialog mLoadingDialog;
    private static GoogleSdk mInstance;
    private static BillingFlowParams billingFlowParams;

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static GoogleSdk getInstance() {
        if (mInstance == null) {
            mInstance = new GoogleSdk();
        }
        return mInstance;
    }

    public GoogleSdk() {
    }

    /**
     * mActivity and mSdkHelper are set first because initLogin and initPay build their clients on
     * mActivity, and the billing callbacks that initPay starts report through mSdkHelper.
     */
    public void initSdk(Activity activity) {
        Log.e(TAG, "initSdk");
        mActivity = activity;
        mSdkHelper = new SDKHelper();
        initLogin();
        initPay();
    }

    /**
     * Closes the loading dialog that doLogin opened, then sends errorCode 0 with idToken and id,
     * or errorCode 1 with an empty idToken and no id when account is null; type is always 1
     * (SDK_Google).
     */
    public static void updateUI(GoogleSignInAccount account) {
        stopWaiting();
        if (account != null) {
            Log.e(TAG, "account.getId = " + account.getId());
            JSONObject json = new JSONObject();
            try {
                json.put("errorCode", SDKErrorCode.SDK_ERROR_SUCCESS);
                json.put("idToken", account.getIdToken());
                json.put("id", account.getId());
                json.put("type", SDKConst.SDK_Google);
                // A successful sign-in reaches script as, for example,
                // {"errorCode":0,"idToken":"...","id":"...","type":1}.
                mSdkHelper.senClient("window.mfConfig.onSDKLoginCallBack", json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "updateUI account = null");
            JSONObject json = new JSONObject();
            try {
                json.put("errorCode", SDKErrorCode.SDK_ERROR_FAIL);
                json.put("idToken", "");
                json.put("type", SDKConst.SDK_Google);
                mSdkHelper.senClient("window.mfConfig.onSDKLoginCallBack", json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void initLogin() {
        Log.e(TAG, "initLogin");
        // requestIdToken makes sign-in return an ID token issued for the server client ID held in
        // the string resources, which updateUI forwards as idToken.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(mActivity.getString(R.string.google_server_client_id))
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(mActivity, gso);
    }

    public static void doLogin() {
        Log.e(TAG, "doLogin");
        // Showing a dialog and starting an activity both need the UI thread, so this work is
        // posted there.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog stays up until updateUI runs on the sign-in result.
                startWaiting();
                Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                mActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are ignored, so the host activity can forward every
        // result here.
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in failed or was cancelled; both branches
            // end in updateUI, so the dialog closes and script gets a reply either way.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            Log.e(TAG, "handleSignInResult account = " + account);
            updateUI(account);
        } catch (ApiException e) {
            Log.e(TAG, "handleSignInResult account = " + null);
            Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
            updateUI(null);
        }
    }

    /**
     * Receives the outcome of each launchBillingFlow. OK with a list sends each purchase to
     * handlePurchase, USER_CANCELED sends errorCode 2, and a null list, ITEM_ALREADY_OWNED and
     * DEVELOPER_ERROR send errorCode 1.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            if (billingResult == null) {
                Log.e(TAG, "onPurchasesUpdated: null BillingResult");
                return;
            }

            int responseCode = billingResult.getResponseCode();
            String debugMessage = billingResult.getDebugMessage();

            Log.e(TAG, String.format("onPurchasesUpdated: %s %s", responseCode, debugMessage));
            switch (responseCode) {
                case BillingClient.BillingResponseCode.OK:
                    // The listener is handed a list that may be null, so an OK code with no list
                    // is reported as failure.
                    if (purchases == null) {
                        Log.e(TAG, "onPurchasesUpdated: null purchase list");
                        JSONObject json = new JSONObject();
                        try {
                            json.put("errorCode", SDKErrorCode.SDK_ERROR_FAIL);
                            mSdkHelper.senClient("window.mfConfig.onGooglePayCallBack", json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        for (Purchase purchase : purchases) {
                            handlePurchase(purchase);
                        }
                    }
                    break;
                case BillingClient.BillingResponseCode.USER_CANCELED:
                    Log.e(TAG, "onPurchasesUpdated: User canceled the purchase");
                    JSONObject json1 = new JSONObject();
                    try {
                        json1.put("errorCode", SDKErrorCode.SDK_ERROR_CANCEL);
                        mSdkHelper.senClient("window.mfConfig.onGooglePayCallBack", json1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                    Log.e(TAG, "onPurchasesUpdated: The user already owns this item");
                    JSONObject objectError = new JSONObject();
                    try {
                        objectError.put("errorCode", SDKErrorCode.SDK_ERROR_FAIL);
                        mSdkHelper.senClient("window.mfConfig.onGooglePayCallBack", objectError);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                    Log.e(TAG, "onPurchasesUpdated: Developer error means that Google Play " +
                            "does not recognize the configuration. If you are just getting started, " +
                            "make sure you have configured the application correctly in the " +
                            "Google Play Console. The SKU product ID must match and the APK you " +
                            "are using must be signed with release keys."
                    );
                    JSONObject objectError2 = new JSONObject();
                    try {
                        objectError2.put("errorCode", SDKErrorCode.SDK_ERROR_FAIL);
                        mSdkHelper.senClient("window.mfConfig.onGooglePayCallBack", objectError2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Any other response code is only logged and sends no callback to script.
                default:
                    break;
            }
        }
    };

    /**
     * 初始化Pay相关
     */
    private void initPay() {
        // enablePendingPurchases lets pending purchases be delivered; handlePurchase then skips
        // them until their state becomes PURCHASED.
        Log.e(TAG, "BillingClienticreate");
        billingClient = BillingClient.newBuilder(mActivity)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        // A newly built client has no connection yet, so goReady starts one here.
        if (!billingClient.isReady()) {
            goReady();
        }
    }

    /**
     * 发起支付
     *
     * @param orderID
     * @param money
     * @param sdkHuobi
     */
    public static void doPay(String orderID, String money, String sdkHuobi) {
        // money is used as the product ID and orderID as the game's order, while sdkHuobi is only
        // logged; both values are stored before the asynchronous lookup so that handlePurchase can
        // report them later.
        Log.e(TAG, "doPay orderID = " + orderID + " ,money = " + money + " ,gold = " + sdkHuobi);

        mSkuname = money;
        mGameOrder = orderID;
        querySkuDetails(mSkuname);
    }

    public static void queryPurchases() {
        // goReady only starts the connection and returns at once, without waiting for it to
        // finish.
        if (!billingClient.isReady()) {
            Log.e(TAG, "queryPurchases: BillingClient is not ready");
            goReady();
        }
        Log.e(TAG, "queryPurchases: INAPP");
        // Fetches in-app purchases the user still owns, such as ones bought but not yet consumed,
        // and passes each one to handlePurchase to be consumed and reported.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases) {
                List<Purchase> purchasesList = purchases;
                if (purchasesList != null) {
                    Log.e(TAG, "processPurchases: " + purchasesList.size() + " purchase(s)");
                    for (int i = 0; i < purchasesList.size(); i++) {
                        handlePurchase(purchasesList.get(i));
                    }
                } else {
                    Log.e(TAG, "processPurchases: with no purchases");
                }
            }
        });
    }

    public static void querySkuDetails(String sku) {
        // SKU的id信息
        List<String> skuList = new ArrayList<>();
        skuList.add(sku);

        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setType(BillingClient.SkuType.INAPP)
                .setSkusList(skuList)
                .build();

        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList) {
                if (billingResult == null) {
                    Log.e(TAG, "onSkuDetailsResponse: null BillingResult");
                    JSONObject json = new JSONObject();
                    try {
                        json.put("errorCode", SDKErrorCode.SDK_ERROR_FAIL);
                        mSdkHelper.senClient("window.mfConfig.onGooglePayCallBack", json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return;
                }

                int responseCode = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();
                // Only OK can launch the purchase; every other code sends errorCode 1 to script.
                switch (responseCode) {
                    case BillingClient.BillingResponseCode.OK:
                        Log.e(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                        // Always 1, since skuList holds a single ID.
                        int expectedSkuDetailsCount = skuList.size();
                        if (skuDetailsList == null) {
                            JSONObject json = new JSONObject();
                            try {
                                json.put("errorCode", SDKErrorCode.SDK_ERROR_FAIL);
                                mSdkHelper.senClient("window.mfConfig.onGooglePayCallBack", json);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Log.e(TAG, "onSkuDetailsResponse: Expected " + expectedSkuDetailsCount + ", " +
                                    "Found null SkuDetails. " +
                                    "Check to see if the SKUs you requested are correctly published " +
                                    "in the Google Play Console.");
                        } else {
                            // Keyed by product ID, so duplicate entries count once when foundCount
                            // is compared with the expected count.
                            Map<String, SkuDetails> skuDetailsHashMap = new HashMap<>();
                            for (SkuDetails skuDetails1 : skuDetailsList) {
                                skuDetailsHashMap.put(skuDetails1.getSku(), skuDetails1);
                                Log.e(TAG, "获取到的商品ID=====" + skuDetails1.getSku());
                                // Only the entry whose ID equals the requested one launches the
                                // billing flow; the purchase result arrives later in
                                // purchasesUpdatedListener.
                                if (sku.equals(skuDetails1.getSku())) {
                                    Log.e(TAG, skuDetails1.toString());

                                    billingFlowParams = BillingFlowParams.newBuilder()
                                            .setSkuDetails(skuDetails1)
                                            .build();
                                    launchBillingFlow(mActivity, billingFlowParams);
                                }
                            }
                            // This count is only logged; a list without the requested ID sends
                            // nothing to script.
                            int foundCount = skuDetailsHashMap.size();
                            if (foundCount == expectedSkuDetailsCount) {
                                Log.e(TAG, "onSkuDetailsResponse: Found " + skuDetailsHashMap.size() + " SkuDetails");
                            } else {
                                Log.e(TAG, "onSkuDetailsResponse: Expected " + expectedSkuDetailsCount + ", " +
                                        "Found " + skuDetailsHashMap.size() + " SkuDetails. " +
                                        "Check to see if the SKUs you requested are correctly published " +
                                        "in the Google Play Console.");
                            }
                        }
                        break;
                    default:
                        JSONObject json = new JSONObject();
                        try {
                            json.put("errorCode", SDKErrorCode.SDK_ERROR_FAIL);
                            mSdkHelper.senClient("window.mfConfig.onGooglePayCallBack", json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.e(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                }
            }
        });
    }

    /**
     * Returns the immediate response code of the launch; querySkuDetails ignores it, and the real
     * purchase outcome comes through purchasesUpdatedListener.
     */
    public static int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!billingClient.isReady()) {
            Log.e(TAG, "launchBillingFlow: BillingClient is not ready");
            goReady();
        }
        BillingResult billingResult = billingClient.launchBillingFlow(activity, params);
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        Log.e(TAG, "launchBillingFlow: BillingResponse " + responseCode + " " + debugMessage);
        return responseCode;
    }

    /**
     * The host activity must call this on teardown; the connection is ended only when the client
     * reports it is ready.
     */
    public void onDestroy() {
        if (billingClient.isReady()) {
            Log.d(TAG, "BillingClient can only be used once -- closing connection");
            // BillingClient can only be used once.
            // After calling endConnection(), we must create a new BillingClient.
            billingClient.endConnection();
        }
    }

    /**
     * Connects asynchronously. When setup finishes with OK it runs queryPurchases, so purchases
     * left unconsumed are delivered again; a disconnect only logs and shows a toast.
     */
    public static void goReady() {
        Log.e(TAG, "BillingClient: Start connection...");
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                Log.e(TAG, "onBillingServiceDisconnected");
                Toast.makeText(mActivity, "Billing service disconnected", Toast.LENGTH_LONG)
                        .show();
            }

            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();
                Log.e(TAG, "onBillingSetupFinished:==== responseCode：===="+responseCode+"=========="+debugMessage);
                // A setup result other than OK is only logged, and the client stays unconnected.
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    // The billing client is ready. You can query purchases here.
                    queryPurchases();
                }
            }
        });
    }

    /**
     * Consumes a completed purchase so the one-time product can be bought again, then reports it
     * to script; purchases in any other state, such as PENDING, are skipped and picked up by a
     * later queryPurchases.
     */
    private static void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            Log.e(TAG, "handlePurchase: purchase not completed, state = " + purchase.getPurchaseState());
            return;
        }
        // Consumption needs only the purchase token.
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()// 我这里是消耗型商品
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            /**
             * 消耗商品后返回的信息
             * @param billingResult 接口返回码的封装
             * @param purchaseToken 已标记为消耗的商品的Token
             */
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                // On success script receives, for example, {"errorCode":0,"gameOrder":<last doPay
                // orderID>,"skuname":<last doPay money>,"orderId":...,"token":...}; any other code
                // sends only errorCode 1.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.e(TAG, "onConsumeResponse 商品购买成功,下发道具=====OrderId = " + purchase.getOrderId());
                    JSONObject json = new JSONObject();
                    try {
                        json.put("errorCode", SDKErrorCode.SDK_ERROR_SUCCESS);
                        json.put("gameOrder", mGameOrder);
                        json.put("skuname", mSkuname);
                        json.put("orderId", purchase.getOrderId());
                        json.put("token", purchaseToken);
                        mSdkHelper.senClient("window.mfConfig.onGooglePayCallBack", json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e(TAG, "onConsumeResponse 商品购买失败,billingResult.getResponseCode()======" + billingResult.getResponseCode());
                    JSONObject json2 = new JSONObject();
                    try {
                        json2.put("errorCode", SDKErrorCode.SDK_ERROR_FAIL);
                        mSdkHelper.senClient("window.mfConfig.onGooglePayCallBack", json2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // Runs asynchronously, so the report is sent from the listener and not from this method.
        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Creates a dialog, so it must run on the UI thread, as doLogin does; any dialog already
     * showing is dismissed first.
     */
    public static void startWaiting() {
        stopWaiting();

        mLoadingDialog = new ProgressDialog(mActivity);
        mLoadingDialog.setMessage("Loading...");
        mLoadingDialog.show();
    }

    public static void stopWaiting() {
        // The reference is cleared only when the dialog was still showing.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }
}
