package org.emvco.threeds.core.ui;

/**
 * Stand-in for the EMVCo 3-D Secure SDK API type: the text settings that every customization has.
 */
public abstract class Customization {
    private String textFontName;
    private String textColor;
    private int textFontSize;

    public String getTextFontName() {
        return textFontName;
    }

    /**
     * Accepts anything; the SDK API throws InvalidInputException.
     */
    public void setTextFontName(String textFontName) {
        this.textFontName = textFontName;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public int getTextFontSize() {
        return textFontSize;
    }

    public void setTextFontSize(int textFontSize) {
        this.textFontSize = textFontSize;
    }
}
