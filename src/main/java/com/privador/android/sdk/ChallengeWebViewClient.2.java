package com.privador.android.sdk;

import android.net.Uri;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import java.io.ByteArrayInputStream;

abstract class ChallengeWebViewClient extends WebViewClient {
    private static final String TAG = ChallengeWebViewClient.class.getSimpleName();
    protected final getTmLine1Number logger;
    private HtmlFragment fragment;

    ChallengeWebViewClient(final HtmlFragment fragment, final getTmLine1Number logger) {
        super();
        this.fragment = fragment;
        this.logger = logger;
    }

    /**
     * Only the query part of the URL is forwarded; it is handed over on the UI thread because the
     * fragment's state is touched there.
     */
    void handleUrl(final String url) {
        final Uri chResultUri = Uri.parse(url);
        this.fragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChallengeWebViewClient.getFragment(ChallengeWebViewClient.this).values.getValue(chResultUri.getQuery());
            }
        });
    }

    /**
     * Returns an empty HTML body so the WebView loads nothing for the intercepted URL.
     */
    WebResourceResponse skipInterceptedUrl(final String url) {
        logger.getValue("*************SKIPPED INTERCEPTED URL****************");
        logger.getValue(url);
        return new WebResourceResponse("text/html", "utf-8", new ByteArrayInputStream(new byte[0]));
    }

    static HtmlFragment getFragment(final ChallengeWebViewClient client) {
        return client.fragment;
    }
}
