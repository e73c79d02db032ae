/*
 * FloatBubbleManager calls this when a dragged bubble is released over the trash.
 */
package com.galvonex.beacon.notify.Interface;

/**
 * Told when the floating bubble is finished, so its owner can stop.
 */
public interface FloatingViewListener {

    void onFinishFloatingView();
}
