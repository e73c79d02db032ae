package com.github.javiersantos.appupdater.enums;

/**
 * Stand-in for AppUpdater's UpdateFrom (not served here): where the latest version is read.
 */
public enum UpdateFrom {
    GOOGLE_PLAY,
    /**
     * AppUpdater has more sources.
     */
    XML
}
