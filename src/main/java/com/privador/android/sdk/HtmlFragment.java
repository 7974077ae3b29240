package com.privador.android.sdk;

import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Challenge screen for an HTML challenge: the ACS's page, which acsHTML carries Base64url-encoded,
 * in a WebView. The page answers through the challenge callback URL, whose query
 * ChallengeWebViewClient submits.
 */
public class HtmlFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(requireContext());
        webView.setWebViewClient(new ChallengeWebViewClient(this));
        // acsHtml is Base64url, while loadData with "base64" takes standard Base64, so the bytes
        // are re-encoded without line breaks. Malformed input throws IllegalArgumentException.
        String html = Base64.encodeToString(Base64.decode(model.getAcsHtml(), Base64.URL_SAFE), Base64.NO_WRAP);
        webView.loadData(html, "text/html; charset=utf-8", "base64");
        return webView;
    }
}
