/*
 * Drives the app's ReactInstanceManager host with text command lines of the form "module.method
 * [json args]". Every line the host prints is captured through the static setOutput. After each
 * call the main looper is idled so that posted UI work and callbacks finish. The popup windows are
 * read out of SDKCustomerServiceManager's private fields by reflection, so their WebViews can be
 * checked. The page's JS bridge methods are invoked directly, the way the page would call them.
 */
package com.galravex.customerservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.PopupWindow;
import android.webkit.WebView;

import com.facebook.react.ReactInstanceManager;
import com.sh.lhcloudphone.MainActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** mfsdk's customer-service panels: they show their page's WebView, report their state, and pass the page's
 *  notices on to JS as events. */
@RunWith(RobolectricTestRunner.class)
public class MfsdkCustomerServiceTest {
    /**
     * Gathers callback and event lines from the host; the assertions search this list.
     */
    private final List<String> out = new ArrayList<>();

    @After
    public void restoreOutput() {
        // setOutput is static, so it is restored after each test to stop it writing into a stale
        // list.
        ReactInstanceManager.setOutput(System.out::println);
    }

    private static void call(ReactInstanceManager host, String line) {
        host.call(line);
        // UI work from a call is posted to the main looper. Idling runs it before the test reads
        // any state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static WebView webView(String popField, int webViewId) throws Exception {
        Field field = SDKCustomerServiceManager.class.getDeclaredField(popField);
        field.setAccessible(true);
        // The field must already hold a created PopupWindow, so the matching show call has to run
        // before this.
        return ((PopupWindow) field.get(SDKCustomerServiceManager.INSTANCE)).getContentView().findViewById(webViewId);
    }

    @Test
    public void customerServicePanelShowsItsPageAndForwardsItsNotices() throws Exception {
        ReactInstanceManager host = Robolectric.buildActivity(MainActivity.class).setup().get().getReactInstanceManager();
        ReactInstanceManager.setOutput(out::add);
        call(host, "mfsdk.customerInit []");
        call(host, "mfsdk.showCustomerServicePop [\"http://127.0.0.1:9/cs\",false,\"order=7\"]");
        call(host, "mfsdk.customerServicePopIsShowing []");

        // The popup's WebView has loaded exactly the URL given as the first argument to the show
        // call.
        WebView page = webView("mCustomerServicePop", R.id.customerServiceWeb);
        assertEquals("http://127.0.0.1:9/cs", shadowOf(page).getLastLoadedUrl());
        // The bridge is looked up by the name under which it was added to the WebView. Its methods
        // are then reached by reflection on its runtime class.
        Object bridge = shadowOf(page).getJavascriptInterface("SDKCustomerServiceJS");
        Method unread = bridge.getClass().getMethod("getUnreadMessageNum", int.class);
        unread.invoke(bridge, 3);
        bridge.getClass().getMethod("notifyForNewMsg", String.class).invoke(bridge, "{\"msg\":\"hi\"}");
        bridge.getClass().getMethod("autoFinallySession").invoke(bridge);
        // Idles the looper so that events posted by the bridge calls reach the output before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        call(host, "mfsdk.dismissCustomerServicePop []");
        call(host, "mfsdk.customerServicePopIsShowing []");
        // Uses contains because event lines and callback lines interleave. Only the final line,
        // checked at the end, has a fixed position.
        assertTrue(out.toString(), out.contains("mfsdk.customerServicePopIsShowing callback [null,true]"));
        assertTrue(out.toString(), out.contains("event unReadMessageNum {\"data\":3}"));
        // The notice text is passed on as a JSON string value, so its quotes come out escaped.
        assertTrue(out.toString(), out.contains("event onHandleNewMsg {\"data\":\"{\\\"msg\\\":\\\"hi\\\"}\"}"));
        // The session-end event carries no payload and prints as null.
        assertTrue(out.toString(), out.contains("event sessionStopNotify null"));
        assertEquals("mfsdk.customerServicePopIsShowing callback [null,false]", out.get(out.size() - 1));
    }

    @Test
    public void messageListPanelShowsItsPage() throws Exception {
        ReactInstanceManager host = Robolectric.buildActivity(MainActivity.class).setup().get().getReactInstanceManager();
        ReactInstanceManager.setOutput(out::add);
        call(host, "mfsdk.customerInit []");
        call(host, "mfsdk.showMsgListPop [\"http://127.0.0.1:9/list\"]");
        call(host, "mfsdk.messageListPopIsShowing []");
        assertEquals("http://127.0.0.1:9/list", shadowOf(webView("mMessageListPop", R.id.messageListWeb)).getLastLoadedUrl());
        call(host, "mfsdk.dismissMsgListPop []");
        call(host, "mfsdk.messageListPopIsShowing []");
        assertTrue(out.toString(), out.contains("mfsdk.messageListPopIsShowing callback [null,true]"));
        assertEquals("mfsdk.messageListPopIsShowing callback [null,false]", out.get(out.size() - 1));
    }
}
