/*
 * Checks that SDKHelper's three send methods turn a function name and argument into one script
 * call each, in order.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SDKHelperTest {
    @Test
    public void messagesReachTheScriptsAsCalls() throws Exception {
        SDKHelper helper = new SDKHelper();

        helper.senClient("window.a", new JSONObject().put("errorCode", 0));
        helper.senClientString("window.b", "'text'");
        helper.senClientNull("window.c");

        // A JSONObject argument appears as its JSON text, a string argument verbatim with its
        // quotes, and the null form as empty parentheses.
        assertEquals(List.of("window.a({\"errorCode\":0})", "window.b('text')", "window.c()"), Scripts.calls());
    }
}
