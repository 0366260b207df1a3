/*
 * errorCode values sent to script: 0 success, 1 failure, 2 cancel.
 */
package org.cocos2dx.javascript;

class SDKErrorCode {
    public static int SDK_ERROR_SUCCESS = 0;
    public static int SDK_ERROR_FAIL = 1;
    public static int SDK_ERROR_CANCEL = 2;
}
