package org.emvco.threeds.core.ui;

/**
 * Stand-in for the EMVCo 3-D Secure SDK API type: the buttons of a challenge screen.
 */
public enum ButtonType {
    /**
     * The SDK API also has NEXT, CONTINUE and CANCEL.
     */
    SUBMIT, RESEND
}
