/*
 * Runs the full challenge screens under Robolectric against a local Acs. Each test starts a
 * session, launches ChallengeFlowActivity the way the app does, and waits for the first fragment.
 * It then clicks and types on the fragment's views and reads the outcome from the
 * challengesFinished broadcast. The session, broadcast and polling helpers come from
 * ChallengeProtocolTest, so waits share its limit of about five seconds. Tests cover the text,
 * HTML and out-of-band screens, SMS code entry, cancel, timeout, error replies, orientation, UI
 * customization and the directory server logo.
 */
package com.privador.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.emvco.threeds.core.ui.ButtonCustomization;
import org.emvco.threeds.core.ui.ButtonType;
import org.emvco.threeds.core.ui.LabelCustomization;
import org.emvco.threeds.core.ui.TextBoxCustomization;
import org.emvco.threeds.core.ui.ToolbarCustomization;
import org.emvco.threeds.core.ui.UiCustomization;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Acs;

@RunWith(RobolectricTestRunner.class)
public class ChallengeScreensTest {

    /**
     * The application context, on which both the broadcasts and the activity launch happen.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private List<Intent> finished;
    private Acs acs;
    private ChallengeSession session;
    /**
     * Set by open, or built directly in the timeout test. screen, view and result all read from
     * it, so it must be set before they are called.
     */
    private ChallengeFlowActivity activity;

    @Before
    public void setUp() {
        acs = new Acs(PrivaDor2ServiceImpl.SDK_REFERENCE_NUMBER, 3);
        // Registered before any session starts, so every challengesFinished broadcast sent during
        // the test is collected.
        finished = ChallengeProtocolTest.finishedBroadcasts(context);
    }

    @After
    public void tearDown() {
        acs.stop();
    }

    /** Starts the challenge as the app does and waits for its first screen. */
    private Fragment open(String uiType, UiCustomization customization) throws Exception {
        session = ChallengeProtocolTest.startSession(context, acs, uiType, 5);
        // start only asks for the activity to launch. Robolectric records that intent instead of
        // running it, so the intent is taken back and the activity is built from it through setup.
        ChallengeFlowActivity.start(context, session, customization);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        activity = Robolectric.buildActivity(ChallengeFlowActivity.class, intent).setup().get();
        // The first fragment is added asynchronously, so the test polls until it appears.
        assertTrue(ChallengeProtocolTest.waitFor(() -> screen() != null));
        return screen();
    }

    private Fragment screen() {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // The first fragment in the manager, or null while none has been added yet.
        return fragments.isEmpty() ? null : fragments.get(0);
    }

    private String code() {
        // The code the Acs expects for this session's transaction.
        return acs.codeFor(session.getTransactionIds().getAcsTransactionID());
    }

    private <T extends View> T view(int id) {
        return screen().getView().findViewById(id);
    }

    private String result() throws InterruptedException {
        assertTrue(ChallengeProtocolTest.waitFor(() -> !finished.isEmpty()));
        // A finished challenge must also have the activity finishing.
        assertTrue(activity.isFinishing());
        // Only the first broadcast is read.
        return finished.get(0).getStringExtra("result");
    }

    @Test
    public void textChallengeCompletesWithTheRightCode() throws Exception {
        // UI type 01 opens a text screen. Submitting before anything is typed brings up the
        // no-answer dialog.
        assertTrue(open("01", null) instanceof TextFragment);
        ((TextView) view(R.id.portrait_submit_btn)).performClick();
        assertEquals(context.getString(R.string.threeds_no_answer_msg),
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());

        ((TextView) view(R.id.editText)).setText(code() + "9");
        ((TextView) view(R.id.portrait_submit_btn)).performClick();
        // A wrong code (the right one with 9 appended) keeps the screen, which then shows extra
        // info text containing "not right" and the warning icon.
        assertTrue(ChallengeProtocolTest.waitFor(() -> ((TextView) view(R.id.add_info_text)).getText().toString().contains("not right")));
        assertEquals(View.VISIBLE, view(R.id.warning_icon).getVisibility());

        ((TextView) view(R.id.editText)).setText(code());
        ((TextView) view(R.id.landscape_submit_btn)).performClick();
        // The right code, sent from the landscape button, ends with result Y.
        assertEquals("Y", result());
    }

    /** Play services' SMS Retriever, which starts at once; the broadcasts are the test's own. */
    @Implements(SmsRetriever.class)
    public static class StartedSmsRetriever {
        @Implementation
        public static SmsRetrieverClient getClient(Context context) {
            // Both start calls return already-completed tasks, so a screen that starts the
            // retriever carries on without Play services; the test sends the SMS broadcasts
            // itself.
            return new SmsRetrieverClient(context) {
                public Task<Void> startSmsRetriever() {
                    return Tasks.forResult(null);
                }

                public Task<Void> startSmsUserConsent(String sender) {
                    return Tasks.forResult(null);
                }
            };
        }
    }

    @Test
    @Config(shadows = StartedSmsRetriever.class)
    public void smsCodeIsTakenOnlyFromTheRetriever() throws Exception {
        // Makes Robolectric check the export flags of receivers registered while the screen opens.
        // The finally block clears the property so that later tests are unaffected.
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        try {
            open("01", null);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.clearProperty("robolectric.validateReceiverExportFlags");
        }
        Intent sms = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "Your code is 123456");
        // Sent while the app lacks SmsRetriever.SEND_PERMISSION. The field stays empty, so the
        // screen does not take a code from this broadcast.
        context.sendBroadcast(sms);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", ((TextView) view(R.id.editText)).getText().toString());

        // With that permission granted, the same broadcast is accepted, and the six digits of
        // "Your code is 123456" end up in the field.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SmsRetriever.SEND_PERMISSION);
        context.sendBroadcast(sms);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("123456", ((TextView) view(R.id.editText)).getText().toString());
    }

    @Test
    public void htmlChallengeSubmitsTheCallbackQuery() throws Exception {
        // UI type 05 renders a WebView, whose page is loaded as base64 data.
        WebView webView = (WebView) open("05", null).getView();
        // Decodes the last loaded data to check that the form posts to the challenge callback URL.
        String page = new String(Base64.decode(shadowOf(webView).getLastLoadData().data, Base64.DEFAULT), StandardCharsets.UTF_8);
        assertTrue(page.contains("<form action=\"https://emv3ds/challenge\""));
        // Stands in for submitting the form: the client gets a GET to the callback URL with the
        // code in the query, and the challenge then ends with Y.
        final Uri callback = Uri.parse("https://emv3ds/challenge?code=" + code());
        // Only getUrl carries data. The other methods describe an ordinary main-frame GET made
        // with a gesture.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, new WebResourceRequest() {
            public Uri getUrl() {
                return callback;
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        });
        assertEquals("Y", result());
    }

    @Test
    public void outOfBandChallengeContinuesOnceApproved() throws Exception {
        // UI type 04 opens the out-of-band screen, which hides the text entry.
        assertTrue(open("04", null) instanceof OobFragment);
        assertEquals(View.GONE, view(R.id.editText).getVisibility());
        ((TextView) view(R.id.portrait_submit_btn)).performClick();
        // The first submit, made before approval, brings back extra info text instead of ending
        // the challenge.
        assertTrue(ChallengeProtocolTest.waitFor(() -> ((TextView) view(R.id.add_info_text)).getText().length() > 0));
        // After the Acs marks the transaction approved, the next submit ends with Y.
        acs.approve(session.getTransactionIds().getAcsTransactionID());
        ((TextView) view(R.id.portrait_submit_btn)).performClick();
        assertEquals("Y", result());
    }

    @Test
    public void directoryServerLogoLoadsAndItsValuesStayFixed() {
        DirectoryServerInfo server = new DirectoryServerInfo("A000000004", "Test DS", "key-1", "{}", R.drawable.directory_server_logo);
        Bitmap logo = server.loadLogo(context);
        // The logo resource loads as a bitmap 48 pixels wide.
        assertEquals(48, logo.getWidth());
        // setId does not change the id the object was built with.
        server.setId("other");
        assertEquals("A000000004", server.getId());
        // A logo resource id of 0 gives no bitmap.
        assertEquals(null, new DirectoryServerInfo("B", "No logo", "key-2", "{}", 0).loadLogo(context));
    }

    @Test
    public void cancelEndsTheChallenge() throws Exception {
        open("01", null);
        // submitButton is the toolbar button; the customization test shows it carries the toolbar
        // button text. Clicking it ends the challenge as cancelled.
        activity.submitButton.performClick();
        assertEquals(TransactionStatus.CANCELLED.toString(), result());
    }

    @Test
    public void timeOutEndsTheChallenge() throws Exception {
        // The activity is built here without open, because open waits for a screen. With a timeout
        // of -1 the session starts expired, and only the broadcast is awaited.
        session = ChallengeProtocolTest.startSession(context, acs, "01", -1);
        ChallengeFlowActivity.start(context, session, null);
        activity = Robolectric.buildActivity(ChallengeFlowActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        assertEquals(TransactionStatus.TIMEOUT.toString(), result());
        // The Acs is also sent an error message, and the first one carries code 402.
        assertTrue(ChallengeProtocolTest.waitFor(() -> !acs.getErrorMessages().isEmpty()));
        assertEquals("402", acs.getErrorMessages().get(0).get("errorCode").getAsString());
    }

    @Test
    public void errorReplyEndsTheChallenge() throws Exception {
        open("01", null);
        // The counter is moved after the screen opens, so the submitted answer is out of sequence.
        // The expected result is a protocol error with 302 in the broadcast.
        session.setCounter(9);
        ((TextView) view(R.id.editText)).setText(code());
        ((TextView) view(R.id.portrait_submit_btn)).performClick();
        assertEquals(TransactionStatus.PROTOCOL_ERROR.toString(), result());
        assertEquals("302", finished.get(0).getStringExtra("error_code"));
    }

    @Test
    public void orientationSwitchesButtonsAndInfoExpands() throws Exception {
        open("01", null);
        Configuration landscape = new Configuration(context.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Calls the fragment's handler directly instead of rotating the activity, so the same
        // fragment swaps its portrait part for its landscape part.
        screen().onConfigurationChanged(landscape);
        assertEquals(View.GONE, view(R.id.portrait_part).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.landscape_part).getVisibility());

        // The first click expands the why-info text and sets its indicator to the up arrow. The
        // second click collapses it, and the expand-info text stays hidden.
        view(R.id.why_info_label1_area).performClick();
        assertEquals(View.VISIBLE, view(R.id.why_info_text).getVisibility());
        assertEquals(context.getString(R.string.up_arrow),
                ((TextView) view(R.id.why_info_label1_expandability_indicator)).getText().toString());
        view(R.id.why_info_label1_area).performClick();
        assertEquals(View.GONE, view(R.id.why_info_text).getVisibility());
        assertEquals(View.GONE, view(R.id.expand_info_text).getVisibility());
    }

    @Test
    public void uiCustomizationStylesLabelsButtonsAndToolbar() throws Exception {
        // Heading, label text and submit button each get a different color, so each assertion ties
        // one setting to one view.
        UiCustomization customization = new UiCustomization();
        LabelCustomization labels = new LabelCustomization();
        labels.setHeadingTextColor("#AA0000");
        labels.setTextColor("#00AA00");
        customization.setLabelCustomization(labels);
        ButtonCustomization submit = new ButtonCustomization();
        submit.setTextColor("#0000AA");
        submit.setBackgroundColor("#FFEE00");
        // Set for the SUBMIT type only, so the resend button is expected to keep another text
        // color.
        customization.setButtonCustomization(submit, ButtonType.SUBMIT);
        ToolbarCustomization toolbar = new ToolbarCustomization();
        toolbar.setHeaderText("Pay safely");
        toolbar.setButtonText("Stop");
        customization.setToolbarCustomization(toolbar);
        TextBoxCustomization textBox = new TextBoxCustomization();
        // A radius of 8 is expected on the GradientDrawable behind the edit text.
        textBox.setCornerRadius(8);
        customization.setTextBoxCustomization(textBox);

        open("01", customization);
        assertEquals(Color.parseColor("#AA0000"), ((TextView) view(R.id.info_header)).getCurrentTextColor());
        assertEquals(Color.parseColor("#00AA00"), ((TextView) view(R.id.info_text)).getCurrentTextColor());
        assertEquals(Color.parseColor("#0000AA"), ((TextView) view(R.id.portrait_submit_btn)).getCurrentTextColor());
        assertTrue(((TextView) view(R.id.portrait_resend_btn)).getCurrentTextColor() != Color.parseColor("#0000AA"));
        // The toolbar header text goes to the activity's header view, and the toolbar button text
        // goes to submitButton.
        assertEquals("Pay safely", activity.getHeaderView().getText().toString());
        assertEquals("Stop", activity.submitButton.getText().toString());
        assertEquals(8f, ((GradientDrawable) view(R.id.editText).getBackground()).getCornerRadius(), 0f);
    }
}
