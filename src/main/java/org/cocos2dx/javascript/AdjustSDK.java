/*
 * Forwards game-side events to Adjust. initSdk stores the activity in a static field, and the
 * static onEvent reads it to turn a JSON object string into callback parameters on an Adjust event
 * whose token comes from a string resource. initSdk must run before onEvent, since onEvent uses
 * the stored activity.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdjustSDK {
    private static String LOG_TAG = "===AdjustSDK===";
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static AdjustSDK mInstance = null;
    /**
     * Static, so the instance method initSdk and the static onEvent share it.
     */
    private static Activity mActivity;

    public static AdjustSDK getInstance() {
	    if (mInstance == null) {
		    mInstance = new AdjustSDK();
	    }

        return mInstance;
    }

    public void initSdk(Activity activity) {
        Log.e(LOG_TAG, "initSdk");
        mActivity =activity;
    }

    public static void onEvent(String eventId, String params) {
        try {
            Log.e(LOG_TAG, "onEvent, eventId = " + eventId + " eventData = " + params);
            Map<String, Object> mapData = new HashMap<>();
            // Null or empty params still tracks the event, just with no callback parameters.
            if (params != null && !params.isEmpty()) {
                JSONObject jObject = new JSONObject(params);
                Iterator<String> iterator = jObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // Nested objects or arrays are later flattened to text by String.valueOf.
                    mapData.put(key, jObject.get(key));
                }
            }
            // The event id names a string resource that holds the Adjust event token
            int res = mActivity.getResources().getIdentifier(eventId, "string", mActivity.getPackageName());
            // getIdentifier returns 0 when no string resource has that name, so nothing is
            // tracked.
            if (res != 0) {
                String eventToken = mActivity.getResources().getString(res);
                Log.e(LOG_TAG, "onEvent eventToken = " + eventToken);

                AdjustEvent adjustEvent = new AdjustEvent(eventToken);
                for (Map.Entry<String, Object> entry : mapData.entrySet()) {
                    adjustEvent.addCallbackParameter(entry.getKey(), String.valueOf(entry.getValue()));
                }
                Adjust.trackEvent(adjustEvent);
            } else {
                Log.e(LOG_TAG, "js 传过来的 事件id 未找到: " + eventId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
