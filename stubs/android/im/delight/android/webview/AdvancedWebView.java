// Stand-in for im.delight.android.webview.AdvancedWebView (not served here): a WebView with the library's
// settings helpers, loadHtml, and a Listener. Under Robolectric a WebView loads nothing and calls no client, so
// after each load the Listener's onPageStarted and onPageFinished are posted for the url.
package im.delight.android.webview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class AdvancedWebView extends WebView {
    public interface Listener {
        void onPageStarted(String url, Bitmap favicon);

        void onPageFinished(String url);

        void onPageError(int errorCode, String description, String failingUrl);

        void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength,
                String contentDisposition, String userAgent);

        void onExternalPageRequest(String url);
    }

    private Listener mListener;

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(Activity activity, Listener listener) {
        // The activity is ignored; the library keeps it to handle file-chooser uploads.
        mListener = listener;
    }

    /** Desktop mode: a desktop browser's user agent and a wide, zoomable viewport. */
    public void setDesktopMode(boolean enabled) {
        WebSettings settings = getSettings();
        settings.setUserAgentString(enabled ? "Mozilla/5.0 (X11; Linux x86_64) Chrome/120.0 Safari/537.36" : null);
        settings.setUseWideViewPort(enabled);
        settings.setLoadWithOverviewMode(enabled);
        settings.setSupportZoom(enabled);
        settings.setBuiltInZoomControls(enabled);
    }

    public void setMixedContentAllowed(boolean allowed) {
        getSettings().setMixedContentMode(allowed ? WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
                : WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }

    public void setCookiesEnabled(boolean enabled) {
        CookieManager.getInstance().setAcceptCookie(enabled);
    }

    public void setThirdPartyCookiesEnabled(boolean enabled) {
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, enabled);
    }

    public void loadHtml(String html) {
        loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        pageLoaded("about:blank");
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
        pageLoaded(url);
    }

    private void pageLoaded(String url) {
        post(() -> {
            if (mListener != null) {
                mListener.onPageStarted(url, null);
                mListener.onPageFinished(url);
            }
        });
    }
}
