package com.privador.android.sdk.ui;

import org.emvco.threeds.core.ui.TextBoxCustomization;

/**
 * A TextBoxCustomization that may also give a drawable resource as the background.
 */
public class PrivaDorTextBoxCustomization extends TextBoxCustomization {
    /**
     * 0, the default, means no background resource; Android resource ids are never 0.
     */
    private int backgroundResource;

    public int getBackgroundResource() {
        return backgroundResource;
    }

    public void setBackgroundResource(int backgroundResource) {
        this.backgroundResource = backgroundResource;
    }
}
