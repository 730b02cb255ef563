/*
 * Standalone response, not a Result subtype, with a boolean result and a mobile.
 */
package com.tortavex.fxapi.result;

public class SuggestResult {
    /**
     * result : false
     * mobile
     */

    public boolean result;
    public String mobile;
}
