/*
 * Shows a router's admin page in a WebView and tries each gateway address in turn. onCreate reads
 * the loader id, the ad interval and the Wi-Fi state. onActivityCreated starts a GatewaysLoader,
 * and onLoadFinished keeps its address array and loads the first entry when Wi-Fi is available.
 * The inner WebViewClient shares errorCount and gatewayAddresses with the fragment: each
 * main-frame error loads the next address, and after the last one the page is hidden and a help
 * text is shown. HTTP auth challenges open a login dialog that hands the typed credentials to the
 * WebView's handler, and the refresh menu item rebuilds the view through a detach and attach.
 */
package app.club.appic.routersetting.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.club.appic.routersetting.HelpMethods;
import app.club.appic.routersetting.Loaders.GatewaysLoader;
import app.club.appic.routersetting.NetworkDiscovery.ActivityDiscovery;
import app.club.appic.routersetting.R;

import java.text.NumberFormat;

public class GateWayFragment extends Fragment implements LoaderManager.LoaderCallbacks<String[]> {
    final String loaderKey = "gateway_frag_kam";
    private ProgressBar progressBar;
    private WebView webView;
    private TextView noWiFiText;
    Toolbar toolbar;
    private TextView helpTextView;
    private View rootview;
    private FloatingActionButton go_to_activity_discovery;
    /**
     * Static, so every instance shares it; onCreate reads it from an integer resource and it is
     * passed to initLoader.
     */
    static int loaderId;
    Activity activity;
    MyCustomizedWebClient webClient;
    LoaderManager loaderManager;
    String[] gatewayAddresses;
    /**
     * Counts every call to loadTheWebView over this instance's life, including fallbacks and
     * refreshes; only the first call shows the default-credentials toast.
     */
    int loadCount = 0;
    int errorCount = 0;
    /**
     * Snapshot of the Wi-Fi state, taken in onCreate and again in onActivityCreated;
     * onLoadFinished and the client callbacks read this value rather than checking again.
     */
    boolean wifiAvailable;
    long adInterval;

    public GateWayFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this.getActivity();
        // loaderId and loaderManager are set only when a host activity is present, and
        // onActivityCreated relies on loaderManager.
        if (activity != null) {
            loaderId = activity.getResources().getInteger(R.integer.gateWaysLoaderID);
            loaderManager = getLoaderManager();
        }
        adInterval = HelpMethods.getAdInterval(getActivity().getApplicationContext(), R.string.refresh_gateway_ad_interval);
        webClient = new MyCustomizedWebClient();
        wifiAvailable = HelpMethods.isThereWifi(getActivity().getApplicationContext());
    }

    /**
     * Builds the layout on each creation, including after refreshFragment's detach and attach; the
     * options menu is enabled so the refresh item reaches onOptionsItemSelected.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        setHasOptionsMenu(true);
        rootview = inflater.inflate(R.layout.web_view, container, false);
        // getTheViews must run before anything below, since every view field is filled there.
        getTheViews(rootview);
        helpTextView.setText(getString(R.string.help_message));
        go_to_activity_discovery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), ActivityDiscovery.class ));
            }
        });
        // Wi-Fi is checked again here instead of using the field, so a rebuilt view reflects the
        // current state.
        if (!HelpMethods.isThereWifi(activity.getApplicationContext())) {
            displayNoWifiText(activity.getApplicationContext());
            // After displayNoWifiText, the progress bar is set invisible and the WebView visible
            // again; no page is loaded into it, since onLoadFinished only loads when wifiAvailable
            // is true.
            progressBar.setVisibility(View.INVISIBLE);
            webView.setVisibility(View.VISIBLE);
        }
        return rootview;
    }

    @Override
    @NonNull
    public Loader<String[]> onCreateLoader(int id, Bundle args) {
        // The id is not checked; every request gets a new GatewaysLoader, whose String[] result
        // arrives in onLoadFinished.
        return new GatewaysLoader(activity);
    }

    @Override
    public void onDestroyView() {
        // The WebView is removed from its parent before destroy, and only when it still has one;
        // setting the field to null makes onDestroy skip the same work.
        if (webView != null) {
            if(webView.getParent() != null) {
                ((ViewGroup)webView.getParent()).removeView(webView);
                webView.destroy();
                webView = null;
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Does the same cleanup only if onDestroyView left a WebView that still has a parent.
        if (webView != null) {
            if(webView.getParent() != null) {
                ((ViewGroup)webView.getParent()).removeView(webView);
                webView.destroy();
                webView = null;
            }
        }
        super.onDestroy();
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initLoader registers this fragment for the callbacks, and forceLoad starts the load at
        // once.
        loaderManager.initLoader(loaderId, null, this).forceLoad();
        // Wi-Fi is read again so that onLoadFinished sees the state from the time the load starts.
        wifiAvailable = HelpMethods.isThereWifi(activity.getApplicationContext());
    }


    @Override
    public void onLoadFinished(@NonNull Loader<String[]> loader, String[] data) {
        // Kept so onReceivedError can move on to another address. data must hold at least one
        // address, since index 0 is read whenever Wi-Fi is available. A new list starts the error
        // count again.
        gatewayAddresses = data;
        errorCount = 0;
        // Without Wi-Fi the addresses are kept but nothing is loaded.
        if (wifiAvailable) {
            loadTheWebView(gatewayAddresses[0]);
        }
    }

    /**
     * Nothing is cleared here; gatewayAddresses keeps the last list.
     */
    @Override
    public void onLoaderReset(@NonNull Loader<String[]> loader) {

    }

    /**
     * Shows the message both as a toast and in the layout, hides the page and spinner, and shows
     * the button that opens ActivityDiscovery.
     */
    private void displayNoWifiText(Context context) {
        HelpMethods.toasting(context, R.string.noWifiText);
        webView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        go_to_activity_discovery.setVisibility(View.VISIBLE);
        noWiFiText.setVisibility(View.VISIBLE);
        noWiFiText.setText(R.string.noWifiText);
    }

    /**
     * Fills every view field from the inflated layout; onCreateView calls it before the fields are
     * used.
     */
    private void getTheViews(View rootview) {
        webView = rootview.findViewById(R.id.webView);
        progressBar = rootview.findViewById(R.id.progressBar);
        noWiFiText = rootview.findViewById(R.id.noWifiText);
        toolbar = rootview.findViewById(R.id.myToolbar);
        helpTextView = rootview.findViewById(R.id.helpTextView);
        go_to_activity_discovery = rootview.findViewById(R.id.go_to_activity_discovery);
    }

    /***** Inner class implementation from the WebViewClient abstract class *********/
    private class MyCustomizedWebClient extends WebViewClient {

        /**
         * The spinner shown by onPageStarted or shouldOverrideUrlLoading is hidden when any page
         * finishes.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }

        // Invoked when an error occurs; tries the next gateway address until all have failed
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // errorCount counts the errors since the addresses were loaded, and it also picks the
            // next index. With 3 addresses: error 1 loads index 1, error 2 loads index 2, and
            // error 3 hides the WebView and shows the message.
            errorCount++;
            // errorCount has already been raised, so an error that arrives with no activity still
            // uses up one address.
            if (activity == null) return;
            // A count equal to the array length means every address has failed, so the help text
            // is shown in place of the page.
            if (errorCount >= gatewayAddresses.length) {
                view.setVisibility(View.GONE);
                setErrorMsg(wifiAvailable);
                super.onReceivedError(view, errorCode, description, failingUrl);
                return;
            }
            // errorCount is below the length here, so it is a valid index of the next address to
            // try.
            loadTheWebView(gatewayAddresses[errorCount]);
        }

        /**
         * The WebView calls this for failed subresources as well as for the main page. Only main
         * page errors are forwarded to the method above and advance errorCount. The version check
         * guards the WebResourceError getters, which need API 23.
         */
        @Override
        public void onReceivedError(final WebView view, WebResourceRequest req, WebResourceError rerr) {
            // Redirect to deprecated method, so you can use it in all SDK versions
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && req.isForMainFrame()) {
                onReceivedError(view, rerr.getErrorCode(), rerr.getDescription().toString(),
                        req.getUrl().toString());
            }
        }

        /**
         * Each HTTP auth challenge opens a login dialog, and the request stays pending until the
         * user proceeds or cancels there.
         */
        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            showHttpAuthDialog(handler, host, realm, null, null, null);
        }

        /**
         * This overload exists only from API 21, so the check inside always holds. With Wi-Fi the
         * URL is loaded into this same WebView and the spinner shows until onPageFinished hides
         * it. Returning true, as the overload below does, keeps the WebView from loading it again
         * and drops the navigation without Wi-Fi.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (wifiAvailable) {
                progressBar.setVisibility(View.VISIBLE);
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.loadUrl(String.valueOf(request.getUrl()));
                }
            }
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Older overload with the same behaviour: it loads the URL in this WebView when Wi-Fi
            // is available and always reports the navigation as handled.
            if (wifiAvailable) {
                progressBar.setVisibility(View.VISIBLE);
                view.loadUrl(url);
            }
            return true;
        }


    }
    /******************** Show Http Auth Dialog ************************************/
    private void showHttpAuthDialog(final HttpAuthHandler handler, final String host,
                                    final String realm, String title, final String name, final String password) {
        // The dialog is not cancelable, so the user must press one of its two buttons and the
        // handler always gets either proceed or cancel.
        AlertDialog.Builder authBuilder = new AlertDialog.Builder(activity);

        LayoutInflater inflater = activity.getLayoutInflater();
        View promptView = inflater.inflate(R.layout.login_dialog, null);
        final EditText userNameEditText = promptView.findViewById(R.id.login_user_name);
        final EditText passwordEditText = promptView.findViewById(R.id.login_password);

        // The keyboard is requested for both fields; with no InputMethodManager the dialog still
        // opens, without it.
        final InputMethodManager inputMethodManager = (InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(userNameEditText, InputMethodManager.SHOW_IMPLICIT);
            inputMethodManager.showSoftInput(passwordEditText, InputMethodManager.SHOW_IMPLICIT);
        }
        authBuilder.setView(promptView)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.auth_dialog_positive_btn),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                String usrName = userNameEditText.getText().toString();
                                String usrPassword = passwordEditText.getText().toString();
                                // The credentials are stored in the WebView for this host and
                                // realm and then sent with proceed to answer the challenge.
                                webView.setHttpAuthUsernamePassword(host, realm, usrName, usrPassword);
                                handler.proceed(usrName, usrPassword);
                            }
                        })
                .setNegativeButton(R.string.auth_dialog_negative_btn, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // cancel rejects the challenge without sending credentials.
                        handler.cancel();
                    }
                });
        AlertDialog alert = authBuilder.create();
        alert.show();
    }

    /* Function to load the webView with the web page*/
    @JavascriptInterface
    private void loadTheWebView(String gatewayAddress) {
        // The settings and the client are applied on every call, after loadUrl has been issued.
        loadCount+=1;
        webView.loadUrl(gatewayAddress);
        Log.e("akki", "" + gatewayAddress);
        WebSettings settings = webView.getSettings();
        // JavaScript is enabled for the router page; the wide viewport with overview mode fits the
        // page to the screen width, and pinch zoom works without the on-screen buttons.
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setWebViewClient(webClient);
        // Back walks through the WebView's history while it can; otherwise false lets the activity
        // handle the key.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    WebView webView = (WebView) v;
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            if (webView.canGoBack()) {
                                webView.goBack();
                                return true;
                            }
                            break;
                    }
                }
                return false;
            }
        });
        // Shown once per instance, on the first load with Wi-Fi; the resource string is formatted
        // with the two literal arguments.
        if (loadCount < 2 && wifiAvailable){
            HelpMethods.toasting(activity.getApplicationContext(), getResources().getString(R.string.entry_defaults_message, "admin", "admin"));
        }
    }

    /**
     * hasWifi is the Wi-Fi state. When it is false, the no-Wi-Fi text is appended after the listed
     * points.
     */
    private void setErrorMsg(boolean hasWifi) {
        // A formatter for the default locale renders the point numbers in the user's digits.
        NumberFormat f = NumberFormat.getInstance();

        // A title, three numbered points and a fourth unnumbered point, separated by blank lines.
        String noGatewayMessage = getString(R.string.no_gateway_title) + "\n\n\n"
                + f.format(1) + " - " + getString(R.string.no_gateway_point_1) + "\n\n"
                + f.format(2) + " - " + getString(R.string.no_gateway_point_2) + "\n\n"
                + f.format(3) + " - " + getString(R.string.no_gateway_point_3) + "\n\n\n"
                + getString(R.string.no_gateway_point_4);

        // With Wi-Fi the message stays as built; without it the no-Wi-Fi text follows after two
        // line breaks.
        if (hasWifi) {
            noGatewayMessage += "";
        } else {
            noGatewayMessage += "\n" + "\n" + getString(R.string.noWifiText);
        }

        // This text goes into the same TextView that shows the no-Wi-Fi message.
        noWiFiText.setVisibility(View.VISIBLE);
        noWiFiText.setText(noGatewayMessage);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the refresh item is handled here; every other item goes to the superclass.
        if (item.getItemId() != R.id.refresh_btn_favorite) {
            return super.onOptionsItemSelected(item);
        }
        refreshFragment();
        return true;
    }

    /**
     * Detach and attach rebuild the view through onDestroyView and onCreateView. onCreate does not
     * run again, so loadCount and adInterval keep their values; errorCount starts again when the
     * reloaded addresses arrive.
     */
    public void refreshFragment() {
        // HelpMethods.isAdOk receives the ad interval read in onCreate, before the rebuild.
        HelpMethods.isAdOk(adInterval);
        // true also deletes the disk cache files, so the router page is fetched again after the
        // rebuild.
        webView.clearCache(true);
        FragmentManager fragMgr = getFragmentManager();
        // getFragmentManager returns null when the fragment is not attached; then nothing is
        // rebuilt, although the cache has already been cleared.
        if (fragMgr != null) {
            fragMgr.beginTransaction().detach(GateWayFragment.this)
                    .attach(GateWayFragment.this).commit();
        }
    }


}
