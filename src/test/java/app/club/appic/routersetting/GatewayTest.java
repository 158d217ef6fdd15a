/*
 * Tests the main screen's gateway tab and the separate router page activity. With Wi-Fi, the tab's
 * WebView loads the gateway address, and each main-frame error moves it to the next candidate
 * address until the list is used up and a help message replaces it. Subresource errors, in-page
 * links and HTTP login are checked too. A menu refresh must build a new WebView and start the
 * address list again, and without Wi-Fi a toast and a button to the scan screen appear.
 */
package app.club.appic.routersetting;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.club.appic.routersetting.Fragments.GateWayFragment;
import app.club.appic.routersetting.NetworkDiscovery.ActivityDiscovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GatewayTest {

    /**
     * Finds the view of the gateway tab's fragment among the main activity's fragments, and fails
     * the test if that tab is absent.
     */
    private static View gatewayView(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (fragment instanceof GateWayFragment)
                return fragment.getView();
        throw new AssertionError("no gateway tab");
    }

    /**
     * The first load can come after setup returns, so this idles until the WebView has loaded some
     * URL.
     */
    private static WebView loadedWebView(MainActivity activity) throws Exception {
        final WebView webView = gatewayView(activity).findViewById(R.id.webView);
        TestHost.idleUntil(() -> shadowOf(webView).getLastLoadedUrl() != null);
        return webView;
    }

    /**
     * Builds a GET request for url. The mainFrame flag lets the tests tell a page failure apart
     * from a subresource failure.
     */
    private static WebResourceRequest request(final String url, final boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    /**
     * Reports a connection error through the four-argument onReceivedError, which carries no
     * request, so the client takes it as a failure of the page itself.
     */
    private static void failMainPage(WebView webView, int times) {
        for (int error = 0; error < times; error++)
            shadowOf(webView).getWebViewClient().onReceivedError(webView, WebViewClient.ERROR_CONNECT, "refused", "");
    }

    @Test
    public void withWifiTheGatewayPageLoadsAndEachErrorMovesOnUntilTheMessageShows() throws Exception {
        TestHost.connectWifi();
        MainActivity activity = TestHost.startMain();
        WebView webView = loadedWebView(activity);
        // The first candidate loaded is the gateway address itself.
        assertEquals("http://" + TestHost.GATEWAY + "/", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertFalse(ShadowToast.showedToast(activity.getString(R.string.noWifiText)));
        assertEquals(View.GONE, gatewayView(activity).findViewById(R.id.go_to_activity_discovery).getVisibility());

        List<String> tried = new ArrayList<>();
        // Each of nine errors loads the next candidate. tried keeps the URL after each error, so
        // tried.get(0) is the second candidate overall, counting the first load.
        for (int error = 1; error < 10; error++) {
            failMainPage(webView, 1);
            tried.add(shadowOf(webView).getLastLoadedUrl());
        }
        // Addresses 1 to 9: the .254 guess at 3, the .1 guess at 8, the fixed name at 9.
        assertEquals("http://127.0.0.254/", tried.get(2));
        assertEquals("http://" + TestHost.GATEWAY + "/", tried.get(7));
        assertEquals("http://tplinkwifi.net", tried.get(8));
        // After nine errors the page is still shown, since the list is not yet used up.
        assertEquals(View.VISIBLE, webView.getVisibility());

        // The tenth error, counting the first load, exhausts the candidates. The WebView is
        // hidden, and the help message, from its title to the fourth point, takes its place.
        failMainPage(webView, 1);
        assertEquals(View.GONE, webView.getVisibility());
        TextView message = gatewayView(activity).findViewById(R.id.noWifiText);
        assertEquals(View.VISIBLE, message.getVisibility());
        String text = message.getText().toString();
        assertTrue(text.startsWith(activity.getString(R.string.no_gateway_title)));
        assertTrue(text.endsWith(activity.getString(R.string.no_gateway_point_4)));
    }

    @Test
    public void linksLoadOnceInsideAndSubresourceErrorsKeepThePage() throws Exception {
        TestHost.connectWifi();
        MainActivity activity = TestHost.startMain();
        WebView webView = loadedWebView(activity);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        final int[] loads = {0};
        // Runs the first page's load callbacks before the progress counter is attached, so only
        // loads after this point are counted.
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (progress == 100)
                    loads[0]++;
            }
        });
        // true means the client handled the link itself by loading it in the same WebView. A count
        // of 1 at progress 100 shows it was loaded once, not twice.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("http://127.0.0.1/status", true)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://127.0.0.1/status", shadowOf(webView).getLastLoadedUrl());
        assertEquals(1, loads[0]);

        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_FILE_NOT_FOUND; }
            public CharSequence getDescription() { return "missing"; }
        };
        // Ten subresource errors, as many as would hide the page on the main frame, leave the URL
        // and visibility unchanged.
        for (int i = 0; i < 10; i++)
            client.onReceivedError(webView, request("http://127.0.0.1/logo.png", false), error);
        assertEquals("http://127.0.0.1/status", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, webView.getVisibility());
    }

    @Test
    public void httpLoginPassesTheTypedCredentialsOn() throws Exception {
        TestHost.connectWifi();
        MainActivity activity = TestHost.startMain();
        WebView webView = loadedWebView(activity);
        final String[] proceeded = new String[2];
        HttpAuthHandler handler = new HttpAuthHandler() {
            @Override
            public void proceed(String username, String password) {
                proceeded[0] = username;
                proceeded[1] = password;
            }
        };
        // The auth request opens a dialog with user and password fields. Pressing its positive
        // button must pass both typed values to handler.proceed.
        shadowOf(webView).getWebViewClient().onReceivedHttpAuthRequest(webView, handler, TestHost.GATEWAY, "router");

        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.login_user_name)).setText("admin");
        ((EditText) dialog.findViewById(R.id.login_password)).setText("secret");
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the click's work on the main looper run before the handler's values are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("admin", proceeded[0]);
        assertEquals("secret", proceeded[1]);
    }

    @Test
    public void refreshReloadsTheGatewayPageAndTriesEachAddressAgain() throws Exception {
        TestHost.connectWifi();
        MainActivity activity = TestHost.startMain();
        WebView before = loadedWebView(activity);
        // Ten page errors use every candidate and hide this WebView.
        failMainPage(before, 10);
        assertEquals(View.GONE, before.getVisibility());
        shadowOf(activity).clickMenuItem(R.id.refresh_btn_favorite);
        shadowOf(Looper.getMainLooper()).idle();
        // Refresh builds a new WebView, shown by before != after, that starts again at the
        // gateway. One error now leaves it visible, so the count of tried addresses starts over
        // too.
        WebView after = loadedWebView(activity);
        assertTrue(before != after);
        assertEquals("http://" + TestHost.GATEWAY + "/", shadowOf(after).getLastLoadedUrl());
        failMainPage(after, 1);
        assertEquals(View.VISIBLE, after.getVisibility());
    }

    @Test
    public void withoutWifiAToastAndTheScanButtonShow() {
        // Without Wi-Fi, the tab shows a toast and the no-Wi-Fi text in place of the page, plus a
        // scan button that starts ActivityDiscovery.
        TestHost.disconnectWifi();
        MainActivity activity = TestHost.startMain();
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.noWifiText)));
        TextView message = gatewayView(activity).findViewById(R.id.noWifiText);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(activity.getString(R.string.noWifiText), message.getText().toString());
        View scanButton = gatewayView(activity).findViewById(R.id.go_to_activity_discovery);
        assertEquals(View.VISIBLE, scanButton.getVisibility());
        scanButton.performClick();
        assertEquals(ActivityDiscovery.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void webRouterLoadsItsPageInsideAndHidesTheSpinnerWhenLoaded() {
        // WebRouter is a separate activity with its own WebView and spinner. It loads a fixed
        // start page and hides the spinner once onPageFinished runs.
        WebRouter activity = Robolectric.buildActivity(WebRouter.class).setup().get();
        WebView webView = activity.findViewById(R.id.wvRouter);
        View spinner = activity.findViewById(R.id.progressBar1);
        assertEquals("http://192.168.0.1/", shadowOf(webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageFinished(webView, "http://192.168.0.1/");
        assertEquals(View.GONE, spinner.getVisibility());

        // The older string overload of shouldOverrideUrlLoading also keeps links inside the
        // WebView and shows the spinner again for the new load.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://192.168.0.1/status"));
        assertEquals("http://192.168.0.1/status", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, spinner.getVisibility());
    }
}
