/*
 * Shows a configured web page in a WebView with back and forward menu items. onCreateView reads
 * the required "url" and "title" arguments, fills placeholders in the URL from MobileConfig and
 * the device locale, then configures and loads the WebView. The nested chrome client reports load
 * progress to an activity-scoped DiversionViewModel and refreshes the menu when a page finishes.
 * The nested view client hands links ending in ".pdf" to an external viewer. onViewCreated
 * registers a menu provider whose enabled items follow the WebView history, and the fragment
 * lifecycle callbacks pause, resume and destroy the WebView.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.view.MenuProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.appbar.MaterialToolbar;
import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.evrizo.R;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

import unnamed.ArgumentChecker;
import unnamed.BaseFragment3;
import unnamed.DiversionViewModel;
import unnamed.ToolbarBinder;
import unnamed.WebFragmentArgs;
import unnamed.WebKeyListener;

public class WebFragment extends BaseFragment3 {

    /**
     * Holds the raw argument first and is overwritten with the expanded URL before loading.
     */
    public String url;
    public DiversionViewModel viewModel;
    /**
     * Set in onViewCreated and used by refreshMenuState to invalidate the options menu.
     */
    public FragmentActivity activity;

    public WebView webView = null;

    /**
     * Makes onPrepareMenu run again so the back and forward items match the history. It is only
     * called when at least one direction is available, so a WebView with no history leaves the
     * menu as it is.
     */
    public static void refreshMenuState(WebFragment fragment) {
        if (fragment.webView != null &&
                (fragment.webView.canGoBack() || fragment.webView.canGoForward())) {
            fragment.activity.invalidateMenu();
        }
    }

    public final class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int progress) {
            // Progress 100 means the page has finished, and any lower value marks the view model
            // as loading. The getActivity checks skip the view model update while the fragment is
            // detached.
            if (progress == 100) {
                if (getActivity() != null) {
                    viewModel.setLoading(false);
                }
                refreshMenuState(WebFragment.this);
            } else {
                if (getActivity() != null) {
                    viewModel.setLoading(true);
                }
            }
        }
    }

    public final class PdfAwareWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            // The match is case-sensitive and covers the whole URL. For example, "a/b.pdf" opens
            // the chooser, but "a/b.pdf?x=1" or "a/b.PDF" loads in the WebView.
            if (url.endsWith(".pdf")) {
                Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                pdfIntent.setDataAndType(request.getUrl(), "application/pdf");
                startActivity(Intent.createChooser(pdfIntent, getString(R.string.open_document)));
                // Returning true stops the WebView from loading the URL itself; returning false
                // lets it load normally.
                return true;
            }
            return false;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.webview_layout, container, false);

        // Destroys a WebView left over from an earlier view creation before a new one is taken
        // from the inflated layout.
        if (webView != null) {
            webView.destroy();
        }

        if (getArguments() != null) {
            Bundle arguments = getArguments();
            // The bundle is given this class loader before its values are read.
            arguments.setClassLoader(WebFragmentArgs.class.getClassLoader());
            WebFragmentArgs args;
            if (arguments.containsKey("url")) {
                String argUrl = arguments.getString("url");
                if (argUrl != null) {
                    // Both arguments must be present and non-null, but only the URL is used after
                    // this point.
                    if (arguments.containsKey("title")) {
                        String title = arguments.getString("title");
                        if (title != null) {
                            args = new WebFragmentArgs(argUrl, title);
                        } else {
                            ArgumentChecker.fail("Argument \"title\" is marked as non-null but was passed a null value.");
                            args = null;
                        }
                    } else {
                        ArgumentChecker.fail("Required argument \"title\" is missing and does not have an android:defaultValue");
                        args = null;
                    }
                } else {
                    ArgumentChecker.fail("Argument \"url\" is marked as non-null but was passed a null value.");
                    args = null;
                }
            } else {
                ArgumentChecker.fail("Required argument \"url\" is missing and does not have an android:defaultValue");
                args = null;
            }
            url = args.url;
            webView = (WebView) v.findViewById(R.id.webview);

            webView.setOnKeyListener(new WebKeyListener(this));
            webView.setWebChromeClient(new ProgressChromeClient());
            webView.setWebViewClient(new PdfAwareWebViewClient());

            // Expand the placeholders in the configured URL
            String expandedUrl = url;
            // Every config value defaults to "", so a placeholder with no stored setting is
            // removed from the URL rather than left in it.
            String domain = MobileConfig.Companion.getInstance().getString(MobileConfig.Keys.UserDomain, "");
            String ticket = MobileConfig.Companion.getInstance().getString(MobileConfig.Keys.Ticket, "");
            String userName = MobileConfig.Companion.getInstance().getString(MobileConfig.Keys.UserName, "");
            String deviceNumber = MobileConfig.Companion.getInstance().getString(MobileConfig.Keys.DeviceNumber, "");
            String language = Locale.getDefault().getLanguage().toLowerCase();
            String version = "7.0.1.11088";
            // Drop the build number when the version has more than three parts
            if (StringUtils.countMatches("7.0.1.11088", ".") > 2) {
                version = StringUtils.substringBeforeLast("7.0.1.11088", ".");
            }
            String serverAddress = MobileConfig.Companion.getInstance().getString(MobileConfig.Keys.ServerAddress, "");
            // Each loop rewrites the URL until its token no longer occurs. For example, with the
            // device language "de", "help/${LOCALE}/index" becomes "help/de/index".
            while (expandedUrl.contains("${DOMAIN}")) {
                expandedUrl = expandedUrl.replace("${DOMAIN}", domain);
            }
            while (expandedUrl.contains("${TICKET}")) {
                expandedUrl = expandedUrl.replace("${TICKET}", ticket);
            }
            while (expandedUrl.contains("${USER_ID}")) {
                expandedUrl = expandedUrl.replace("${USER_ID}", userName);
            }
            while (expandedUrl.contains("${PHONE_NUMBER}")) {
                expandedUrl = expandedUrl.replace("${PHONE_NUMBER}", deviceNumber);
            }
            while (expandedUrl.contains("${LOCALE}")) {
                expandedUrl = expandedUrl.replace("${LOCALE}", language);
            }
            while (expandedUrl.contains("${VERSION}")) {
                expandedUrl = expandedUrl.replace("${VERSION}", version);
            }
            while (expandedUrl.contains("${SERVER_URL}")) {
                expandedUrl = expandedUrl.replace("${SERVER_URL}", serverAddress);
            }
            url = expandedUrl;

            webView.loadUrl(url);
            WebSettings webSettings = webView.getSettings();
            // JavaScript, DOM storage and file access are enabled for the loaded pages, and pinch
            // zoom works without on-screen zoom buttons.
            webSettings.setAllowFileAccess(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);

            // When CursorUtils.isOnline reports false, cached copies are used even if they are
            // stale, and the network is only tried when nothing is cached.
            if (!CursorUtils.isOnline(getActivity())) {
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }

        }

        // The model is scoped to the activity, so other fragments of the same activity share its
        // loading state.
        viewModel = new ViewModelProvider(requireActivity()).get(DiversionViewModel.class);

        return v;
    }

    @Override
    public void onDestroy() {
        // Setting the field to null makes refreshMenuState and the menu callbacks treat the
        // WebView as gone.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pauses the WebView's processing together with the fragment; onResume restarts it.
        webView.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();

        super.onResume();
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        MaterialToolbar toolbar = v.findViewById(R.id.toolbar);
        ToolbarBinder.bind(this, toolbar);

        activity = requireActivity();
        // Tying the provider to the view lifecycle at RESUMED adds the menu only while the
        // fragment is resumed. The menu is removed automatically afterwards.
        activity.addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
                menuInflater.inflate(R.menu.web_fragment_menu, menu);
            }

            @Override
            public void onPrepareMenu(Menu menu) {
                boolean hasPreviousPage = webView != null && webView.canGoBack();
                MenuItem item = menu.findItem(R.id.menu_back);
                // A disabled item has its icon dimmed to alpha 160 instead of the full 255.
                item.getIcon().setAlpha(hasPreviousPage ? 255 : 160);
                item.setEnabled(hasPreviousPage);

                boolean hasNextPage = webView != null && webView.canGoForward();
                item = menu.findItem(R.id.menu_forward);
                item.getIcon().setAlpha(hasNextPage ? 255 : 160);
                item.setEnabled(hasNextPage);
            }

            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.menu_back) {
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                        refreshMenuState(WebFragment.this);
                    }
                } else if (menuItem.getItemId() == R.id.menu_forward) {
                    if (webView != null && webView.canGoForward()) {
                        webView.goForward();
                        refreshMenuState(WebFragment.this);
                    }
                }
                // Reports every selected item as handled, including items other than back and
                // forward.
                return true;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
    }
}
