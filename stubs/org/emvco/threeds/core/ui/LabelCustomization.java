/*
 * Adds heading font name, colour and size to the inherited text settings.
 */
package org.emvco.threeds.core.ui;

/**
 * Stand-in for the EMVCo 3-D Secure SDK API type: how the labels look, the heading apart.
 */
public class LabelCustomization extends Customization {
    private String headingTextFontName;
    private String headingTextColor;
    private int headingTextFontSize;

    public String getHeadingTextFontName() {
        return headingTextFontName;
    }

    public void setHeadingTextFontName(String headingTextFontName) {
        this.headingTextFontName = headingTextFontName;
    }

    public String getHeadingTextColor() {
        return headingTextColor;
    }

    public void setHeadingTextColor(String headingTextColor) {
        this.headingTextColor = headingTextColor;
    }

    public int getHeadingTextFontSize() {
        return headingTextFontSize;
    }

    public void setHeadingTextFontSize(int headingTextFontSize) {
        this.headingTextFontSize = headingTextFontSize;
    }
}
