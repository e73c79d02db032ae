package com.novoda.accessibility;

/**
 * Tells whether the user has turned on closed captions.
 */
public interface CaptionManager {

    boolean isClosedCaptioningEnabled();
}
