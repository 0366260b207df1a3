package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Reads back, from the engine stand-in's log, the calls that reached the game's scripts. */
class Scripts {
    static List<String> calls() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JsBridge")) {
            calls.add(item.msg);
        }
        return calls;
    }

    /** The JSON argument of the only call made to the given script function. */
    static JSONObject onlyCall(String function) throws Exception {
        List<String> calls = calls();
        if (calls.size() != 1 || !calls.get(0).startsWith(function + "(")) {
            throw new AssertionError("expected one call to " + function + ", got " + calls);
        }
        String call = calls.get(0);
        return new JSONObject(call.substring(function.length() + 1, call.length() - 1));
    }
}
