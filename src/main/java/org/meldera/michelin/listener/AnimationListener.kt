/*
 * Adapts Animation.AnimationListener so subclasses only react to an animation ending: start and
 * repeat do nothing, and end forwards to onAnimation.
 */
package org.meldera.michelin.listener

import android.view.animation.Animation

abstract class AnimationListener : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {

    }
    override fun onAnimationEnd(animation: Animation) {
        onAnimation(animation)
    }

    override fun onAnimationRepeat(animation: Animation) {

    }

    protected abstract fun onAnimation(animation: Animation)

}
