/*
 * Base for challenge screens that binds a ChallengeResponse to a set of layout views and styles
 * them. onCreate creates the customizableViews list, initUiComponents looks views up by id, tags
 * the header and buttons and registers each one found, and customizeUiComponents then styles each
 * registered view by its type and tag. The populate methods copy model text into views, hiding
 * optional ones whose text is empty. model, uiCustomization and imageProvider are used without
 * null checks, so they must be set before these methods run, and initUiComponents must run after
 * onCreate and before populating or styling.
 */
package com.privador.android.sdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import org.emvco.threeds.core.ui.ButtonType;

public abstract class BaseFragment extends Fragment {

    private final SdkLogger logger = new SdkLogger(
            BaseFragment.class);
    List<View> customizableViews;
    ChallengeResponse model;
    UIType uiType;
    UiStyler uiCustomization;
    ChallengeSession imageProvider;
    Callback callback;

    protected EditText editText;
    protected TextView addInfoText;
    protected Button portraitSubmitBtn;
    protected Button portraitResendBtn;
    protected Button landscapeSubmitBtn;
    protected Button landscapeResendBtn;
    protected TextView whyInfoText;
    protected TextView expandInfoText;
    protected View whyInfoLabel1Area;
    protected TextView whyInfoLabel1ExpandabilityIndicator;
    protected View expandInfoLabel1Area;
    protected TextView expandInfoLabel1ExpandabilityIndicator;
    private TextView infoText;
    private TextView headerLabel;
    private TextView infoLabel;
    private TextView whyInfoLabel;
    private TextView expandInfoLabel;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // initUiComponents adds to this list, so calling it before onCreate fails on null.
        this.customizableViews = new ArrayList<>();
    }

    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        // HTML and OOB screens are left out of the portrait/landscape swap.
        if (!(this instanceof HtmlFragment) && !(this instanceof OobFragment)) {
            this.changeOrientationView(this.getView(), newConfig);
        }
    }

    protected void initUiComponents(View view) {

        this.headerLabel = view.findViewById(R.id.info_header);
        if (this.headerLabel != null) {
            // customizeUiComponents reads this tag to give heading style instead of text style.
            this.headerLabel.setTag("HEADER_LABEL");
        }

        this.addCustomizable(this.headerLabel);
        ImageView warningIcon = view.findViewById(R.id.warning_icon);
        if (warningIcon != null
                && this.model.challengeInfoTextIndicator == ChallengeInfoTextIndicator.DISPLAY) {
            warningIcon.setVisibility(View.VISIBLE);
        }

        this.infoText = view.findViewById(R.id.info_text);
        // No null check needed: addCustomizable skips views missing from the layout.
        this.addCustomizable(this.infoText);
        this.addInfoText = view.findViewById(R.id.add_info_text);
        if (this.addInfoText != null) {
            this.addCustomizable(this.addInfoText);
        }

        this.infoLabel = view.findViewById(R.id.info_label);
        this.addCustomizable(this.infoLabel);
        this.whyInfoLabel = view.findViewById(R.id.why_info_label);
        this.addCustomizable(this.whyInfoLabel);
        this.whyInfoText = view.findViewById(R.id.why_info_text);
        this.addCustomizable(this.whyInfoText);
        this.expandInfoLabel = view.findViewById(R.id.expand_info_label);
        this.addCustomizable(this.expandInfoLabel);
        this.expandInfoText = view.findViewById(R.id.expand_info_text);
        this.addCustomizable(this.expandInfoText);
        this.editText = view.findViewById(R.id.editText);
        this.addCustomizable(this.editText);
        this.portraitSubmitBtn = view.findViewById(R.id.portrait_submit_btn);
        if (this.portraitSubmitBtn != null) {
            // Portrait and landscape buttons share tags, so both copies get the same button style.
            this.portraitSubmitBtn.setTag("SUBMIT_BUTTON");
            this.addCustomizable(this.portraitSubmitBtn);
        }

        this.portraitResendBtn = view.findViewById(R.id.portrait_resend_btn);
        if (this.portraitResendBtn != null) {
            this.portraitResendBtn.setTag("RESEND_BUTTON");
            this.addCustomizable(this.portraitResendBtn);
        }

        this.landscapeSubmitBtn = view.findViewById(R.id.landscape_submit_btn);
        if (this.landscapeSubmitBtn != null) {
            this.landscapeSubmitBtn.setTag("SUBMIT_BUTTON");
            this.addCustomizable(this.landscapeSubmitBtn);
        }

        this.landscapeResendBtn = view.findViewById(R.id.landscape_resend_btn);
        if (this.landscapeResendBtn != null) {
            this.landscapeResendBtn.setTag("RESEND_BUTTON");
            this.addCustomizable(this.landscapeResendBtn);
        }

        // These areas and indicators are not styled; they only feed bindToggle.
        this.whyInfoLabel1Area = view.findViewById(R.id.why_info_label1_area);
        this.whyInfoLabel1ExpandabilityIndicator = view.findViewById(R.id.why_info_label1_expandability_indicator);
        this.expandInfoLabel1Area = view.findViewById(R.id.expand_info_label1_area);
        this.expandInfoLabel1ExpandabilityIndicator = view.findViewById(R.id.expand_info_label1_expandability_indicator);
    }

    protected void populateChallengeInfo() {

        this.setTextOrHide(this.headerLabel, this.model.getChallengeInfoHeader());
        this.setTextOrHide(this.infoLabel, this.model.getChallengeInfoLabel());
        // Info text is required: populateRequiredTextView neither checks the view for null nor
        // hides it, so empty text leaves a blank, visible view.
        this.populateRequiredTextView(this.infoText, this.model.getChallengeInfoText());
    }

    protected void populateResendInformationLabel(Button resendButton) {

        this.setTextOrHide(resendButton, this.model.getResendInformationLabel());
    }

    protected void populateSubmitAuthenticationLabel(Button submitButton) {

        // The submit label is treated as required, so the button passed in must not be null, while
        // the resend label above is hidden when empty.
        this.populateRequiredTextView(submitButton, this.model.getSubmitAuthenticationLabel());
    }

    protected void changeOrientationView(View view, Configuration newConfig) {

        View portraitPart = view.findViewById(R.id.portrait_part);
        View landscapePart = view.findViewById(R.id.landscape_part);
        // Layouts lacking either part are left unchanged.
        if (portraitPart != null && landscapePart != null) {
            // Every orientation other than landscape shows the portrait part.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                view.findViewById(R.id.portrait_part).setVisibility(View.GONE);
                view.findViewById(R.id.landscape_part).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.portrait_part).setVisibility(View.VISIBLE);
                view.findViewById(R.id.landscape_part).setVisibility(View.GONE);
            }
        }
    }

    protected void populateUiComponentsWithData() {

        // Texts are set before bindToggle because it reads the label visibility and content text
        // that setTextOrHide leaves behind.
        this.setTextOrHide(this.addInfoText, this.model.getChallengeAddInfo());
        this.setTextOrHide(this.whyInfoLabel, this.model.getWhyInfoLabel());
        this.setTextOrHide(this.whyInfoText, this.model.getWhyInfoText());
        this.setTextOrHide(this.expandInfoLabel, this.model.getExpandInfoLabel());
        this.setTextOrHide(this.expandInfoText, this.model.getExpandInfoText());
        this.bindToggle(this.whyInfoLabel1Area, this.whyInfoLabel, this.whyInfoText, this.whyInfoLabel1ExpandabilityIndicator);
        this.bindToggle(this.expandInfoLabel1Area, this.expandInfoLabel, this.expandInfoText, this.expandInfoLabel1ExpandabilityIndicator);
    }

    protected void customizeUiComponents() {

        for (View view : this.customizableViews) {
            // Button and EditText are subclasses of TextView, so they must be tested first or they
            // would get plain text style.
            if (view instanceof Button) {
                // A button with neither tag gets no style and no warning.
                if ("SUBMIT_BUTTON".equals(view.getTag())) {
                    this.uiCustomization.applyButtonStyle((Button) view, ButtonType.SUBMIT);
                } else if ("RESEND_BUTTON".equals(view.getTag())) {
                    this.uiCustomization.applyButtonStyle((Button) view, ButtonType.RESEND);
                }
            } else if (view instanceof EditText) {
                this.uiCustomization.applyTextBoxStyle((EditText) view);
            } else if (view instanceof TextView) {
                if ("HEADER_LABEL".equals(view.getTag())) {
                    this.uiCustomization.applyHeadingStyle((TextView) view);
                } else {
                    this.uiCustomization.applyTextStyle((TextView) view);
                }
            } else {

                // Only views outside the TextView family reach this branch; they are logged and
                // left unstyled.
                this.logger.logWarning("UICustomization does not support " + view.getClass() + " type!");
            }
        }
    }

    protected void initImageViews(View view) {

        ImageView imageView;
        // Each image is set only when both the image and its bitmap are non-null; findViewById is
        // not null-checked, so the layout must then contain the matching ImageView.
        if (this.imageProvider.getIssuerImage() != null && this.imageProvider.getIssuerImage().getBitmap() != null) {
            imageView = view.findViewById(R.id.issuer_img);
            imageView.setImageBitmap(this.imageProvider.getIssuerImage().getBitmap());
        }

        if (this.imageProvider.getPaymentSystemImage() != null && this.imageProvider.getPaymentSystemImage().getBitmap() != null) {
            imageView = view.findViewById(R.id.payment_system_img);
            imageView.setImageBitmap(this.imageProvider.getPaymentSystemImage().getBitmap());
        }
    }

    protected void showDialog(String msg, DialogInterface.OnClickListener listener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity())
                .setMessage(msg);
        // A null listener becomes a no-op so the OK button still shows and just closes the dialog.
        if (listener == null) {
            listener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            };
        }

        builder.setPositiveButton(this.getString(R.string.threeds_ok_label), listener);
        builder.create();
        builder.show();
    }

    protected void populateRequiredTextView(TextView textView, String text) {

        textView.setText(text);
    }

    private void setTextOrHide(TextView textView, String text) {

        if (textView != null) {
            // Null and empty text both hide the view. Non-empty text is set without touching
            // visibility, so a view hidden earlier stays hidden.
            if (TextUtils.isEmpty(text)) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setText(text);
            }
        }
    }

    private void addCustomizable(View view) {

        // Ignoring null lets optional views be registered without a check at each call.
        if (view != null) {
            this.customizableViews.add(view);
        }
    }

    void setCallback(Callback callback) {

        this.callback = callback;
    }

    /**
     * area, label and content are used without null checks, so each bound section must exist in
     * the layout.
     */
    private void bindToggle(View area, final TextView label, final TextView content, final TextView indicator) {

        // Example: a null why-info label from the model hides the label, so this test fails and
        // the whole area is hidden instead of made clickable.
        if (label.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(content.getText())) {
            area.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // Each tap flips the content between GONE and VISIBLE and sets the indicator
                    // arrow to match; the first tap starts from whatever visibility content
                    // already has.
                    if (content.getVisibility() == View.GONE) {
                        content.setVisibility(View.VISIBLE);
                        indicator.setText(BaseFragment.this.getString(R.string.up_arrow));
                    } else {
                        content.setVisibility(View.GONE);
                        indicator.setText(BaseFragment.this.getString(R.string.down_arrow));
                    }
                }
            });
        } else {
            area.setVisibility(View.GONE);
        }
    }

    /**
     * Stored by setCallback; receives the entered challenge data on submit and a resend request.
     */
    interface Callback {
        void onSubmit(String challengeData);

        void onResend();
    }
}
