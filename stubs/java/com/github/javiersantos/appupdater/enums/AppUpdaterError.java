package com.github.javiersantos.appupdater.enums;

/**
 * Stand-in for AppUpdater's AppUpdaterError (not served here): why an update check failed.
 * XML_ERROR: the update XML could not be fetched or read. SOURCE_NOT_SERVED: the stand-in reads only
 * an update XML.
 */
public enum AppUpdaterError {
    UPDATE_VARIES_BY_DEVICE,
    GITHUB_USER_REPO_INVALID,
    XML_URL_MALFORMED,
    XML_ERROR,
    /**
     * Not one of AppUpdater's errors.
     */
    SOURCE_NOT_SERVED
}
