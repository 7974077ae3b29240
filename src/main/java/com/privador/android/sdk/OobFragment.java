/*
 * Shows an out-of-band challenge on the text-challenge layout. The code entry field and resend
 * button are hidden, the submit button takes the OOB continue label, and pressing it submits
 * without a value.
 */
package com.privador.android.sdk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Challenge screen for an out-of-band challenge: the cardholder approves in another app, then
 * continues here.
 */
public class OobFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_three_ds_text, container, false);
        initUiComponents(view);
        populateChallengeInfo();
        populateUiComponentsWithData();
        // The layout is shared with text challenges, so its entry field is hidden here.
        editText.setVisibility(View.GONE);
        portraitResendBtn.setVisibility(View.GONE);
        populateRequiredTextView(portraitSubmitBtn, model.getOobContinueLabel());
        customizeUiComponents();
        initImageViews(view);
        portraitSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null because this screen collects no input.
                callback.onSubmit(null);
            }
        });
        return view;
    }
}
