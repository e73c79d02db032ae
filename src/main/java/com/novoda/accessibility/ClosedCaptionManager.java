/*
 * Reports whether the system closed-caption setting is on by asking the platform CaptioningManager
 * obtained in the factory.
 */
package com.novoda.accessibility;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.accessibility.CaptioningManager;

class ClosedCaptionManager implements CaptionManager {

    private final CaptioningManager captioningManager;

    /**
     * CaptioningManager requires API 19, so callers should use this factory only on such devices.
     */
    @TargetApi(19)
    public static CaptionManager newInstance(Context context) {
        CaptioningManager manager = (CaptioningManager) context.getSystemService(Context.CAPTIONING_SERVICE);
        return new ClosedCaptionManager(manager);
    }

    ClosedCaptionManager(CaptioningManager captioningManager) {
        this.captioningManager = captioningManager;
    }

    @TargetApi(19)
    @Override
    public boolean isClosedCaptioningEnabled() {
        return captioningManager.isEnabled();
    }

}
