package com.github.javiersantos.appupdater.enums;

/**
 * Stand-in for AppUpdater's Duration (not served here): how long a snackbar would stay.
 */
public enum Duration {
    /**
     * AppUpdater also has INDEFINITE.
     */
    NORMAL
}
