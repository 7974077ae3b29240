/*
 * Applies a UiCustomization to the challenge screen's views: heading and body labels, text boxes,
 * the toolbar, buttons per ButtonType, and an optional theme resource. The constructor copies the
 * label, text box and toolbar parts and the theme id out of the customization once. Each apply
 * method then checks its part for null and sets only attributes that are non-null or non-zero,
 * leaving the view's other defaults in place. The PrivaDor subclasses add a background drawable
 * resource, which takes priority over a drawn shape when it is set. Fonts are first looked up in
 * the system font map through reflection and are otherwise loaded from the app's assets.
 */
package com.privador.android.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.privador.android.sdk.ui.PrivaDorButtonCustomization;
import com.privador.android.sdk.ui.PrivaDorLabelCustomization;
import com.privador.android.sdk.ui.PrivaDorTextBoxCustomization;

import java.lang.reflect.Field;
import java.util.Map;

import org.emvco.threeds.core.ui.ButtonCustomization;
import org.emvco.threeds.core.ui.ButtonType;
import org.emvco.threeds.core.ui.LabelCustomization;
import org.emvco.threeds.core.ui.TextBoxCustomization;
import org.emvco.threeds.core.ui.ToolbarCustomization;
import org.emvco.threeds.core.ui.UiCustomization;

final class UiStyler {
    private final SdkLogger logger = new SdkLogger(UiStyler.class);
    private static final String TAG = UiStyler.class.getSimpleName();

    /**
     * Used to load drawables and assets. It is stored even when the customization is null.
     */
    private Context context;
    private LabelCustomization labelCustomization;
    private TextBoxCustomization textBoxCustomization;
    private ToolbarCustomization toolbarCustomization;
    private UiCustomization customization;
    private Integer themeResId;

    UiStyler(Context context, UiCustomization customization) {
        this.context = context;

        // With a null customization every field except context stays null, so each apply method
        // does nothing.
        if (customization != null) {
            this.customization = customization;
            labelCustomization = customization.getLabelCustomization();
            textBoxCustomization = customization.getTextBoxCustomization();
            toolbarCustomization = customization.getToolbarCustomization();
            themeResId = customization.getTheme();
        }
    }

    void applyHeadingStyle(TextView headingView) {
        if (labelCustomization != null) {
            if (labelCustomization.getHeadingTextFontName() != null) {
                applyFont(labelCustomization.getHeadingTextFontName(), headingView);
            }

            if (labelCustomization.getHeadingTextColor() != null) {
                applyTextColor(labelCustomization.getHeadingTextColor(), headingView);
            }

            // A size of 0 means unset. setTextSize(float) reads the value as scaled pixels (sp).
            if (labelCustomization.getHeadingTextFontSize() != 0) {
                headingView.setTextSize(labelCustomization.getHeadingTextFontSize());
            }

            // A background is set only for the PrivaDor subclass with a non-zero resource id.
            // Headings and body text use the same background resource.
            if (labelCustomization instanceof PrivaDorLabelCustomization) {
                if (((PrivaDorLabelCustomization) labelCustomization).getBackgroundResource() != 0) {
                    headingView.setBackground(getDrawableRes(((PrivaDorLabelCustomization) labelCustomization).getBackgroundResource()));
                }
            }
        }
    }


    void applyTextStyle(TextView textView) {
        if (labelCustomization != null) {
            if (labelCustomization.getTextFontName() != null) {
                applyFont(labelCustomization.getTextFontName(), textView);
            }

            if (labelCustomization.getTextColor() != null) {
                applyTextColor(labelCustomization.getTextColor(), textView);
            }

            // Same rules as the heading, but driven by the body-text getters of the same label
            // customization.
            if (labelCustomization.getTextFontSize() != 0) {
                textView.setTextSize(labelCustomization.getTextFontSize());
            }

            if (labelCustomization instanceof PrivaDorLabelCustomization) {
                if (((PrivaDorLabelCustomization) labelCustomization).getBackgroundResource() != 0) {
                    textView.setBackground(getDrawableRes(((PrivaDorLabelCustomization) labelCustomization).getBackgroundResource()));
                }
            }
        }
    }

    void applyTextBoxStyle(EditText editText) {
        if (textBoxCustomization != null) {

            // Font size, color and font are set independently, so a text box can change any subset
            // of them.
            if (textBoxCustomization.getTextFontSize() != 0) {
                editText.setTextSize(textBoxCustomization.getTextFontSize());
            }
            if (textBoxCustomization.getTextColor() != null) {
                applyTextColor(textBoxCustomization.getTextColor(), editText);
            }
            if (textBoxCustomization.getTextFontName() != null) {
                applyFont(textBoxCustomization.getTextFontName(), editText);
            }

            // A background resource takes priority. Otherwise a rectangle is drawn only when
            // radius, border width or border color is set, and unset fields fall back to 0 or
            // transparent. Example: radius 8, width 0 and no color give a transparent fill, a
            // zero-width transparent stroke and 8-pixel corners.
            if (textBoxCustomization instanceof PrivaDorTextBoxCustomization &&
                    ((PrivaDorTextBoxCustomization) textBoxCustomization).getBackgroundResource() != 0) {
                editText.setBackground(getDrawableRes(((PrivaDorTextBoxCustomization) textBoxCustomization).getBackgroundResource()));

            } else if (textBoxCustomization.getCornerRadius() != 0 ||
                    textBoxCustomization.getBorderWidth() != 0 ||
                    textBoxCustomization.getBorderColor() != null) {
                GradientDrawable shape = new GradientDrawable();
                shape.setShape(GradientDrawable.RECTANGLE);
                shape.setColor(Color.TRANSPARENT);

                int strokeWidth = textBoxCustomization.getBorderWidth();
                int strokeColor = Color.TRANSPARENT;
                if (textBoxCustomization.getBorderColor() != null) {
                    // Color.parseColor accepts #RRGGBB, #AARRGGBB and a few color names. It throws
                    // IllegalArgumentException for anything else, and nothing here catches it.
                    strokeColor = Color.parseColor(textBoxCustomization.getBorderColor());
                }
                shape.setStroke(strokeWidth, strokeColor);
                if (textBoxCustomization.getCornerRadius() != 0) {
                    shape.setCornerRadius(textBoxCustomization.getCornerRadius());
                }
                editText.setBackground(shape);
            }
        }
    }

    void applyToolbarStyle(ChallengeFlowActivity activity) {
        if (toolbarCustomization != null) {
            // The title and submit button come from the activity. When a background color is set,
            // getSupportActionBar must return an action bar.
            TextView title = activity.getHeaderView();
            Button submitButton = activity.submitButton;

            if (toolbarCustomization.getBackgroundColor() != null) {
                activity.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(toolbarCustomization.getBackgroundColor())));
            }

            if (toolbarCustomization.getHeaderText() != null) {
                title.setText(toolbarCustomization.getHeaderText());
            }

            if (toolbarCustomization.getButtonText() != null) {
                submitButton.setText(toolbarCustomization.getButtonText());
            }

            // Color, font and size apply to the title only. The submit button just gets its text
            // here, and its styling is left to applyButtonStyle.
            if (toolbarCustomization.getTextColor() != null) {
                applyTextColor(toolbarCustomization.getTextColor(), title);
            }

            if (toolbarCustomization.getTextFontName() != null) {
                applyFont(toolbarCustomization.getTextFontName(), title);
            }

            if (toolbarCustomization.getTextFontSize() != 0) {
                title.setTextSize(toolbarCustomization.getTextFontSize());
            }
        }
    }

    void applyButtonStyle(Button button, ButtonType type) {
        if (customization == null) {
            return;
        }
        // Each ButtonType has its own customization. A type without one leaves the button
        // unchanged.
        ButtonCustomization buttonCustomization = customization.getButtonCustomization(type);

        if (buttonCustomization == null) {
            return;
        }

        if (buttonCustomization instanceof PrivaDorButtonCustomization &&
                ((PrivaDorButtonCustomization) buttonCustomization).getBackgroundResource() != 0) {
            button.setBackground(getDrawableRes(((PrivaDorButtonCustomization) buttonCustomization).getBackgroundResource()));
        } else if (buttonCustomization.getCornerRadius() != 0 || buttonCustomization.getBackgroundColor() != null) {

            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.RECTANGLE);
            // The transparent default means a radius with no color gives a transparent rounded
            // background.
            shape.setColor(Color.TRANSPARENT);
            if (buttonCustomization.getBackgroundColor() != null) {
                setFillColor(buttonCustomization.getBackgroundColor(), shape);
            }
            if (buttonCustomization.getCornerRadius() != 0) {
                shape.setCornerRadius(buttonCustomization.getCornerRadius());
            }
            button.setBackground(shape);
        }

        // Text attributes are applied even when no background was replaced.
        if (buttonCustomization.getTextFontName() != null) {
            applyFont(buttonCustomization.getTextFontName(), button);
        }

        if (buttonCustomization.getTextColor() != null) {
            applyTextColor(buttonCustomization.getTextColor(), button);
        }

        if (buttonCustomization.getTextFontSize() != 0) {
            button.setTextSize(buttonCustomization.getTextFontSize());
        }
    }

    void applyTheme(AppCompatActivity activity) {
        if (themeResId != null) {
            // Passing true lets the style override attributes already in the activity theme.
            // Attributes are resolved at inflation, so only views inflated after this call see the
            // change.
            activity.getTheme().applyStyle(themeResId, true);
        }
    }

    private void applyFont(String fontName, TextView textView) {
        @SuppressLint("PrivateApi") Typeface defaultTypeface = null;
        try {
            defaultTypeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
            // Typeface's private static sSystemFontMap holds the installed system families by
            // name. A name found there creates that system font. A miss, a missing field or any
            // other exception makes the code treat fontName as an asset path instead.
            Field systemFontMapField = Typeface.class.getDeclaredField("sSystemFontMap");
            systemFontMapField.setAccessible(true);
            // The field is static, so Field.get ignores the receiver passed to it.
            @SuppressWarnings("unchecked") Map<String, Typeface> fontMap = (Map<String, Typeface>) systemFontMapField.get(defaultTypeface);

            //check if the font is present in android or not
            if (fontMap != null && fontMap.keySet().contains(fontName)) {
                Typeface customFont = Typeface.create(fontName, Typeface.NORMAL);
                textView.setTypeface(customFont);
            } else {
                applyFontFromAssets(fontName, textView);
            }

        } catch (NoSuchFieldException e) {
            logger.logError("Looks like android implementation was changed", e);
            applyFontFromAssets(fontName, textView);
        } catch (Exception ex){
            applyFontFromAssets(fontName, textView);
        }
    }

    private Drawable getDrawableRes(int imgId) {
        // Context.getDrawable exists from API 21 (LOLLIPOP). Older versions use the untheme'd
        // Resources.getDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return context.getResources().getDrawable(imgId);
        } else {
            return context.getDrawable(imgId);
        }
    }

    private void applyFontFromAssets(@Nullable String assetPath, TextView textView) {
        try {
            // createFromAsset throws for a missing or unreadable asset or a null path. The catch
            // logs the error and leaves the view's typeface unchanged.
            Typeface font = Typeface.createFromAsset(context.getAssets(), assetPath);
            if (font != null) {
                textView.setTypeface(font);
            }
        } catch (Exception e) {
            logger.logError("Invalid path to font in assets was given", e);
        }
    }

    private void applyTextColor(String textColor, TextView textView) {
        // Throws IllegalArgumentException for a color string that Color.parseColor cannot parse.
        // Callers only pass non-null values.
        textView.setTextColor(Color.parseColor(textColor));
    }

    private void setFillColor(String color, GradientDrawable shape) {
        shape.setColor(Color.parseColor(color));
    }

}
