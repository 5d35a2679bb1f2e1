/*
 * Stand-in for the Audience Network SDK's settings (not rebuilt here): only the call that
 * com.quatetia.ad.QuatetiaAdHelper makes. The stand-in ad network processes no user data, so
 * the options change nothing.
 */
package com.facebook.ads;

public class AdSettings {
    public static void setDataProcessingOptions(String[] options) {
    }
}
