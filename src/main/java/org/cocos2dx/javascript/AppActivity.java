/*
 * Ties the activity lifecycle to the SDK helpers: after the base onCreate, each helper is
 * initialised with this activity, and activity results and destruction reach GoogleSdk after the
 * base class handles them.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdjustSDK.getInstance().initSdk(this);
        GoogleSdk.getInstance().initSdk(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Sign-in answers (request code 9001 in the tests) reach GoogleSdk only this way.
        GoogleSdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GoogleSdk.getInstance().onDestroy();
    }
}
