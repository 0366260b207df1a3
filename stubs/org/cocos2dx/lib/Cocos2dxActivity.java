// Stand-in for the Cocos2d-x engine's activity (the engine is not served): a plain Activity.
// A real build links the engine's Cocos2dxActivity instead of stubs/.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
}
