/*
 * Shared base for the WebView clients of an HTML challenge screen. It turns an intercepted
 * challenge URL into a submission on the owning fragment's callback, and it answers URLs it skips
 * with an empty HTML response.
 */
package com.privador.android.sdk;

import android.net.Uri;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import java.io.ByteArrayInputStream;

abstract class BaseWebViewClient extends WebViewClient {
    private static final String TAG = BaseWebViewClient.class.getSimpleName();
    protected final SdkLogger logger;
    private HtmlFragment fragment;

    BaseWebViewClient(final HtmlFragment fragment) {
        super();
        this.fragment = fragment;
        this.logger = new SdkLogger(getClass());
    }

    /**
     * Only the query part of the URL is submitted, so a URL ending in ?a=1&b=2 yields "a=1&b=2".
     * The callback runs on the UI thread through the fragment's activity.
     */
    void handleChallenge(final String url) {
        final Uri chResultUri = Uri.parse(url);
        this.fragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fragment.callback.onSubmit(chResultUri.getQuery());
            }
        });
    }

    WebResourceResponse buildResponse(final String url) {
        logger.log("*************SKIPPED INTERCEPTED URL****************");
        logger.log(url);
        // The request is served locally with an empty text/html body in place of the real content.
        return new WebResourceResponse("text/html", "utf-8", new ByteArrayInputStream(new byte[0]));
    }
}
