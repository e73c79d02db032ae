package com.github.javiersantos.appupdater.enums;

/**
 * Stand-in for AppUpdater's Display (not served here): how an update would be shown.
 */
public enum Display {
    DIALOG,
    SNACKBAR,
    NOTIFICATION
}
