/*
 * Runs one challenge screen by screen on top of ChallengeSession. start() stores the session and
 * styling in static fields and launches the activity. onCreate() picks them up, builds an
 * action-bar toolbar and a frame that holds a progress bar, starts the timeout and sends the first
 * CReq. Each send() posts a request whose callback comes back through onSessionUpdated and
 * onFinished. The next screen is a fragment whose submit and resend actions become new requests.
 * The activity ends when any "challengesFinished" broadcast reaches finishReceiver, including the
 * one broadcastResult() sends itself.
 */
package com.privador.android.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.emvco.threeds.core.ui.UiCustomization;

/**
 * The challenge of one transaction. start() opens it for a started ChallengeSession: it sends the
 * first CReq, shows a screen for each CRes and ends with the local "challengesFinished" broadcast,
 * whose "result" is the final CRes's transStatus or a TransactionStatus.
 */
public class ChallengeFlowActivity extends AppCompatActivity
        implements BaseFragment.Callback, ChallengeRequestCallback.Listener {

    /**
     * These hold start()'s arguments until onCreate reads them, because the Intent carries neither
     * the session nor the customization.
     */
    private static ChallengeSession pendingSession;
    private static UiCustomization pendingCustomization;

    /**
     * Despite its name, this button is labelled cancel and its click calls cancel().
     */
    Button submitButton;
    private TextView headerView;
    private ProgressBar progressBar;
    private FrameLayout content;
    private ChallengeSession session;
    private UiStyler uiStyler;
    private TimeoutHandler timeoutHandler;
    /**
     * The request sent last, whose clear() runs once its reply is handled. Each send() replaces
     * it.
     */
    private ChallengeRequest pendingRequest;

    /**
     * Closes the activity on any local "challengesFinished" broadcast, so the activity's own
     * result broadcast also finishes it.
     */
    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * Opens the challenge for the session, styled by the app's customization (may be null).
     */
    static void start(Context context, ChallengeSession session, UiCustomization uiCustomization) {
        pendingSession = session;
        pendingCustomization = uiCustomization;
        // The platform requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
        // that is not an Activity.
        Intent intent = new Intent(context, BuildConfig.CHALLENGE_ACTIVITY_CLASS);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        session = pendingSession;
        uiStyler = new UiStyler(this, pendingCustomization);
        // The theme is set before super.onCreate so that the window and action bar are created
        // with it.
        uiStyler.applyTheme(this);
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        // The toolbar views are built with the action bar's themed context so they take the bar's
        // colours.
        Context barContext = actionBar.getThemedContext();
        LinearLayout toolbar = new LinearLayout(barContext);
        toolbar.setGravity(Gravity.CENTER_VERTICAL);
        headerView = new TextView(barContext);
        headerView.setText(R.string.threeds_header);
        // Width 0 with weight 1 lets the header fill the free space and pushes the button to the
        // end.
        toolbar.addView(headerView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        submitButton = new Button(barContext);
        submitButton.setText(R.string.threeds_cancel_label);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        toolbar.addView(submitButton);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(toolbar, new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));

        content = new FrameLayout(this);
        // The generated ID is what the fragment transaction in onSessionUpdated replaces into.
        content.setId(View.generateViewId());
        progressBar = new ProgressBar(this);
        content.addView(progressBar, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(content);
        // The toolbar style is applied after setContentView, once the custom toolbar views exist.
        uiStyler.applyToolbarStyle(this);

        // The receiver and the timeout are both in place before the first CReq leaves, so no
        // result or expiry can arrive before it.
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, new IntentFilter("challengesFinished"));
        timeoutHandler = new TimeoutHandler(this, session);
        timeoutHandler.start();
        send(ChallengeRequest.create(session));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
        // Stops the timeout whenever the activity is destroyed, whatever the outcome was.
        timeoutHandler.stop();
        super.onDestroy();
    }

    TextView getHeaderView() {
        return headerView;
    }

    @Override
    public void onSubmit(String challengeData) {
        // The entry goes into the field that matches the current CRes's UI type. For OOB the data
        // is ignored and only oobContinue is set. Any other type, text included, uses
        // challengeDataEntry.
        ChallengeRequest request = ChallengeRequest.create(session);
        UIType uiType = session.getChallengeResponse().getUiType();
        if (uiType == UIType.HTML) {
            request.setChallengeHtmlDataEntry(new SecureString(challengeData));
        } else if (uiType == UIType.OOB) {
            request.setOobContinue(true);
        } else {
            request.setChallengeDataEntry(new SecureString(challengeData));
        }
        send(request);
    }

    @Override
    public void onResend() {
        ChallengeRequest request = ChallengeRequest.create(session);
        // A resend request carries no cardholder entry, only resendChallenge "Y".
        request.setResendChallenge("Y");
        send(request);
    }

    /**
     * Tells the ACS that the cardholder cancelled, and ends the challenge at once.
     */
    private void cancel() {
        // The cancel CReq is sent, and then CANCELLED is broadcast at once without waiting for its
        // reply. The broadcast finishes the activity, and the isFinishing() guard then ignores the
        // reply.
        ChallengeRequest request = ChallengeRequest.create(session);
        request.setChallengeCancel("01");
        send(request);
        broadcastResult(TransactionStatus.CANCELLED.toString());
    }

    @Override
    public void onSessionUpdated(ChallengeSession session) {
        // A CRes that arrives after the result has been broadcast shows no new screen.
        if (isFinishing()) {
            return;
        }
        ChallengeResponse response = session.getChallengeResponse();
        if (response.isChallengeCompleted()) {
            broadcastResult(response.getTransStatus());
            return;
        }
        // HTML maps to HtmlFragment and OOB to OobFragment. Every other type gets TextFragment.
        BaseFragment fragment = response.getUiType() == UIType.HTML ? new HtmlFragment()
                : response.getUiType() == UIType.OOB ? new OobFragment() : new TextFragment();
        fragment.model = response;
        fragment.uiType = response.getUiType();
        fragment.uiCustomization = uiStyler;
        fragment.imageProvider = session;
        fragment.setCallback(this);
        // commitNow attaches the fragment immediately, so it is in place before the next callback.
        getSupportFragmentManager().beginTransaction().replace(content.getId(), fragment).commitNow();
    }

    @Override
    public void onFinished() {
        // Runs after each reply has been handled, hiding the bar that send() showed.
        progressBar.setVisibility(View.GONE);
        if (pendingRequest != null) {
            pendingRequest.clear();
        }
    }

    private void send(ChallengeRequest request) {
        pendingRequest = request;
        progressBar.setVisibility(View.VISIBLE);
        // Raises the bar above the fragment that shares the FrameLayout.
        progressBar.bringToFront();
        NetworkClient.post(request, new ChallengeRequestCallback(this, session, timeoutHandler, this));
    }

    private void broadcastResult(String result) {
        // The timer is stopped before broadcasting, so a timeout cannot fire after the result.
        timeoutHandler.stop();
        Intent intent = new Intent("challengesFinished");
        intent.putExtra("result", result);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
