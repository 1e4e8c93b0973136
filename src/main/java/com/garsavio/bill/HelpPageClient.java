package com.garsavio.bill;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class HelpPageClient extends WebViewClient {
    HelpPageClient(WebView target,String anchor)
    {
        super();
        webView = target;
        this.anchor = anchor;
    }
    final WebView webView;
    /**
     * Stays true until the first page finishes, so the anchored reload happens once and its own
     * finish does not loop.
     */
    private boolean firstLoad = true;
    final String anchor;

    @Override
    public void onPageFinished(WebView view, String url) {
        // reload once with the anchor so the page jumps to the requested section
        if (firstLoad) {
            // A null anchor loads the same URL again with no anchor.
            String file = (anchor!=null ? url+"#"+anchor : url);
            webView.loadUrl(file);
            firstLoad=false;
        }
    }
}
