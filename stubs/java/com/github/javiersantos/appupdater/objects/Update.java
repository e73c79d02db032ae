package com.github.javiersantos.appupdater.objects;

/**
 * Stand-in for AppUpdater's Update (not served here): the latest version and its release notes, as
 * read from the update XML.
 */
public class Update {

    private final String mLatestVersion;
    private final String mReleaseNotes;

    /**
     * Lacks the download URL and version code AppUpdater's Update holds.
     */
    public Update(String latestVersion, String releaseNotes) {
        mLatestVersion = latestVersion;
        mReleaseNotes = releaseNotes;
    }

    public String getLatestVersion() {
        return mLatestVersion;
    }

    public String getReleaseNotes() {
        return mReleaseNotes;
    }
}
