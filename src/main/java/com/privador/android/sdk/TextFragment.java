/*
 * Text-entry challenge screen. It inflates its layout, fills labels and images through
 * BaseFragment helpers, and wires the submit and resend buttons of both the portrait and the
 * landscape layout to the shared callback. Submitting an empty answer shows a dialog; otherwise
 * the keyboard is hidden and the text is passed on. Once the view exists, the fragment starts the
 * SMS Retriever, and on success registers a receiver that writes any received code into the input
 * field. onDestroyView unregisters that receiver.
 */
package com.privador.android.sdk;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public class TextFragment extends BaseFragment {

    private static final String TAG = TextFragment.class.getSimpleName();

    private final SdkLogger logger = new SdkLogger(TextFragment.class);
    /**
     * Set only after the retriever reports success while a view exists, and reset to null once
     * unregistered.
     */
    private SmsCodeReceiver smsReceiver;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_three_ds_text, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        // The populate and customize calls and the listeners below use fields such as editText and
        // the four buttons, so initUiComponents must run before them.
        initUiComponents(view);
        populateChallengeInfo();
        // Both orientations' buttons get labels and listeners, whichever layout is currently
        // shown.
        populateResendInformationLabel(portraitResendBtn);
        populateSubmitAuthenticationLabel(portraitSubmitBtn);
        populateResendInformationLabel(landscapeResendBtn);
        populateSubmitAuthenticationLabel(landscapeSubmitBtn);
        populateUiComponentsWithData();
        customizeUiComponents();
        initImageViews(view);
        changeOrientationView(view, getResources().getConfiguration());

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's Done action submits. Returning false leaves every other
                // action to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitAnswer();
                    return true;
                }
                return false;
            }
        });
        landscapeSubmitBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                submitAnswer();
            }
        });
        landscapeResendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resend goes straight to the callback and leaves the typed text as it is.
                callback.onResend();
            }
        });
        portraitSubmitBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                submitAnswer();
            }
        });
        portraitResendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onResend();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        startSmsRetriever(getContext());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Context context = getContext();
        // smsReceiver is null when the retriever failed to start or has not reported success yet,
        // and there is nothing to unregister then. A recreated view starts the retriever again.
        if (smsReceiver != null && context != null) {
            context.unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
    }


    protected void hideSoftKeyboard() {
        // Needs an attached activity and uses the input field's window token to close the
        // keyboard.
        InputMethodManager inputMethodManager =
                (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private void submitAnswer() {
        String answer = editText.getText().toString();
        // The text is not trimmed, so a string of spaces passes this check and is submitted.
        if (answer.isEmpty()) {
            showDialog(getString(R.string.threeds_no_answer_msg), null);
        } else {
            hideSoftKeyboard();
            callback.onSubmit(answer);
        }
    }

    private void startSmsRetriever(Context context) {
        // The SMS Retriever runs without SMS permission; results arrive later through the success
        // and failure listeners.
        SmsRetrieverClient client = SmsRetriever.getClient(context);
        Task<Void> task = client.startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                logger.log("Successfully started retriever");
                // The callback is asynchronous, so the view may be gone by now; nothing is
                // registered then.
                if (getView() == null) {
                    return;
                }
                IntentFilter filter = new IntentFilter();
                // The filter matches only the retriever's SMS-retrieved broadcast.
                filter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
                // The listener only fills editText and does not submit, so the user still confirms
                // the code.
                smsReceiver = new SmsCodeReceiver(new SmsCodeReceiver.Listener() {
                    @Override
                    public void onCodeReceived(String code) {
                        logger.log("Code has been received");
                        editText.setText(code);
                    }
                    @Override
                    public void onTimeout() {
                        logger.log("Code has not been received: Time out");
                    }
                });
                // Only a sender holding the retriever's permission (Play services, another app,
                // hence exported) reaches the receiver.
                Context context = getContext();
                // The receiver-export flag exists from Android 13 on; older versions use the
                // overload without it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context.registerReceiver(smsReceiver, filter, SmsRetriever.SEND_PERMISSION, null, Context.RECEIVER_EXPORTED);
                } else {
                    context.registerReceiver(smsReceiver, filter, SmsRetriever.SEND_PERMISSION, null);
                }
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
             @Override
            public void onFailure(Exception e) {
                 // A failure is only logged, so no receiver is registered and the user types the
                 // code by hand.
                 logger.logError("Failed to start retriever", e);
            }
        });
    }
}
