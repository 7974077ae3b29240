/*
 * Routes WebView traffic for an HTML challenge. URLs starting with the challenge prefix, compared
 * in lower case, go to handleChallenge, and every other navigation is blocked and logged.
 */
package com.privador.android.sdk;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

final class ChallengeWebViewClient extends BaseWebViewClient {

    private static final String TAG = ChallengeWebViewClient.class.getSimpleName();

    ChallengeWebViewClient(HtmlFragment fragment) {
        super(fragment);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

        String url = request.getUrl().toString();
        if (url.toLowerCase().startsWith("https://emv3ds/challenge")) {
            handleChallenge(url);
        } else {
            logger.log("*************SKIPPED LOADING URL****************");
            logger.log(url);
        }

        // Returning true in every case stops the WebView from navigating on its own.
        return true;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        if (url.toLowerCase().startsWith("https://emv3ds/challenge")) {
            handleChallenge(url);
        } else if (url.startsWith("data:text/html")) {
            return null;
        }
        return buildResponse(url);
    }
}
