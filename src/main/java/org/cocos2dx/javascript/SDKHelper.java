/*
 * Calls a global JavaScript function in the Cocos2d-x engine by building the text methodName(arg)
 * and evaluating it on the GL thread, where the script engine runs. senClient passes a JSON
 * object's text, senClientString inserts its string unchanged, so that string must already be a
 * valid JS expression, and senClientNull passes no argument.
 */
package org.cocos2dx.javascript;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

class SDKHelper {
    public void senClient(final String methodName, final JSONObject param) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // For example, ("window.mfConfig.onGooglePayCallBack", {"errorCode":1}) gives
                // window.mfConfig.onGooglePayCallBack({"errorCode":1}).
                final String temp = String.format(methodName + "(%s)", param.toString());
                Cocos2dxJavascriptJavaBridge.evalString(temp);
            }
        });
    }

    public void senClientString(final String methodName, final String param) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                final String temp = String.format(methodName + "(%s)", param);
                Cocos2dxJavascriptJavaBridge.evalString(temp);
            }
        });
    }
    public void senClientNull(final String methodName) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                final String temp = String.format(methodName + "(%s)", "");
                Cocos2dxJavascriptJavaBridge.evalString(temp);
            }
        });
    }
}
