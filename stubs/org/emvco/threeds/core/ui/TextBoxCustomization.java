/*
 * Adds border width, colour and corner radius to the inherited text settings.
 */
package org.emvco.threeds.core.ui;

/**
 * Stand-in for the EMVCo 3-D Secure SDK API type: how the text box looks.
 */
public class TextBoxCustomization extends Customization {
    private int borderWidth;
    private String borderColor;
    private int cornerRadius;

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }
}
