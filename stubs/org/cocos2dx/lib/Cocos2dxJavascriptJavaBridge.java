// Stand-in for the Cocos2d-x engine's Java-to-JavaScript bridge (the engine is not served): no script
// engine runs here, so the script is logged under the tag "JsBridge" for what reached the scripts to be read back.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static void evalString(String value) {
        Log.i("JsBridge", value);
    }
}
