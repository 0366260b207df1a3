/*
 * Login provider IDs; GoogleSdk sends SDK_Google (1) as the type field.
 */
package org.cocos2dx.javascript;

class SDKConst {
    public static final int SDK_Google = 1;
    public static final int SDK_FaceBook = 2;
}
