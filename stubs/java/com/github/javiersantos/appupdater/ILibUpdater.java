package com.github.javiersantos.appupdater;

import com.github.javiersantos.appupdater.enums.AppUpdaterError;
import com.github.javiersantos.appupdater.enums.Display;
import com.github.javiersantos.appupdater.enums.Duration;
import com.github.javiersantos.appupdater.enums.UpdateFrom;
import com.github.javiersantos.appupdater.objects.Update;

/**
 * Stand-in for AppUpdater's updater interface (not served here), as LibUpdater implements it, and
 * the listener the update check answers.
 */
public interface ILibUpdater {

    ILibUpdater setDisplay(Display display);

    ILibUpdater setUpdateFrom(UpdateFrom updateFrom);

    ILibUpdater setDuration(Duration duration);

    ILibUpdater setGitHubUserAndRepo(String user, String repo);

    ILibUpdater setUpdateXML(String updateXML);

    ILibUpdater showEvery(Integer times);

    ILibUpdater showAppUpdated(Boolean res);

    ILibUpdater setDialogTitleWhenUpdateAvailable(String title);

    ILibUpdater setDialogTitleWhenUpdateAvailable(int titleId);

    ILibUpdater setDialogDescriptionWhenUpdateAvailable(String description);

    ILibUpdater setDialogDescriptionWhenUpdateAvailable(int descriptionId);

    ILibUpdater setDialogTitleWhenUpdateNotAvailable(String title);

    ILibUpdater setDialogTitleWhenUpdateNotAvailable(int titleId);

    ILibUpdater setDialogDescriptionWhenUpdateNotAvailable(String description);

    ILibUpdater setDialogDescriptionWhenUpdateNotAvailable(int descriptionId);

    ILibUpdater setDialogButtonUpdate(String updateText);

    ILibUpdater setDialogButtonUpdate(int updateTextId);

    ILibUpdater setDialogButtonDismiss(String dismissText);

    ILibUpdater setDialogButtonDismiss(int dismissTextId);

    ILibUpdater setDialogButtonDoNotShowAgain(String doNotShowAgainText);

    ILibUpdater setDialogButtonDoNotShowAgain(int doNotShowAgainTextId);

    ILibUpdater setIcon(int icon);

    ILibUpdater init();

    void start();

    void stop();

    void dismiss();

    /**
     * Answered on the main thread once the check ends.
     */
    interface LibraryListener {
        void onSuccess(Update update);

        void onFailed(AppUpdaterError error);
    }
}
