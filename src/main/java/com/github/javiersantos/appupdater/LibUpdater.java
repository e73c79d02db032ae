/*
 * Checks whether a newer version of the app exists and reports the outcome as an EventResult
 * posted to the default EventBus, instead of showing UI itself. Callers configure it with chained
 * setters that each store one value and return this, then call init or start, which launches a
 * UtilsAsync.LatestLibVersion task with the chosen source, GitHub pair and XML URL. When the task
 * succeeds, the listener compares the fetched latest version with the version code given to the
 * constructor. It also counts checks in LibraryPreferences for showEvery, and then posts either a
 * release-notes message or a no-update message. stop cancels the current task, and dismiss hides
 * alertDialog or snackbar when either is showing.
 */
package com.github.javiersantos.appupdater;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;

import com.galvonex.beacon.notify.R;
import com.github.javiersantos.appupdater.EventBus.EventResult;
import com.github.javiersantos.appupdater.enums.AppUpdaterError;
import com.github.javiersantos.appupdater.enums.Display;
import com.github.javiersantos.appupdater.enums.Duration;
import com.github.javiersantos.appupdater.enums.UpdateFrom;
import com.github.javiersantos.appupdater.objects.GitHub;
import com.github.javiersantos.appupdater.objects.Update;

import org.greenrobot.eventbus.EventBus;

public class LibUpdater implements ILibUpdater {
    /**
     * Holds the most recently posted result; each posting path in onSuccess replaces it.
     */
    private EventResult mEventResult;
    /**
     * Each start call replaces this, so stop can reach only the task from the latest start.
     */
    private UtilsAsync.LatestLibVersion latestLibVersion;
    private Context context;
    private Display display;
    private UpdateFrom updateFrom;
    private Duration duration;
    private AlertDialog alertDialog;
    private Snackbar snackbar;
    private GitHub gitHub;
    private String xmlUrl;
    private Integer showEvery;
    private LibraryPreferences libraryPreferences;
    private String titleUpdate;
    private String titleNoUpdate;
    private String descriptionUpdate;
    private String descriptionNoUpdate;
    private String btnUpdate;
    private String btnDismiss;
    private String btnDisable;
    private long mVersionCode;
    /**
     * When true, a check that finds nothing newer still posts the no-update message.
     */
    private Boolean showAppUpdated;
    private int iconResId;

    /**
     * Sets the defaults (dialog display, Google Play source, normal duration, showEvery of 1,
     * showAppUpdated false and the library icon) and loads the default titles and button texts
     * from string resources, so context must be usable at construction.
     */
    public LibUpdater(Context context, long versionCode) {
        this.context = context;
        this.libraryPreferences = new LibraryPreferences(this.context);
        this.display = Display.DIALOG;
        this.updateFrom = UpdateFrom.GOOGLE_PLAY;
        this.duration = Duration.NORMAL;
        this.showEvery = 1;
        this.showAppUpdated = false;
        this.iconResId = R.drawable.ic_stat_name;
        // versionCode is the installed version that onSuccess compares against the fetched latest
        // version.
        this.mVersionCode = versionCode;

        this.titleUpdate = context.getResources().getString(R.string.appupdater_update_available);
        this.titleNoUpdate = context.getResources().getString(R.string.appupdater_update_not_available);
        this.btnUpdate = context.getResources().getString(R.string.appupdater_btn_update);
        this.btnDismiss = context.getResources().getString(R.string.appupdater_btn_dismiss);
        this.btnDisable = context.getResources().getString(R.string.appupdater_btn_disable);
    }

    @Override
    public LibUpdater setDisplay(Display display) {
        this.display = display;
        return this;
    }

    @Override
    public LibUpdater setUpdateFrom(UpdateFrom updateFrom) {
        this.updateFrom = updateFrom;
        return this;
    }

    @Override
    public LibUpdater setDuration(Duration duration) {
        this.duration = duration;
        return this;
    }

    /**
     * Replaces any earlier pair; start hands it to the async task, so it must be set before start
     * for a GitHub source.
     */
    @Override
    public LibUpdater setGitHubUserAndRepo(String user, String repo) {
        this.gitHub = new GitHub(user, repo);
        return this;
    }

    /**
     * Like the GitHub pair, this is read only when start builds the task, so setting it afterwards
     * has no effect on a check already running.
     */
    @Override
    public LibUpdater setUpdateXML(String updateXML) {
        this.xmlUrl = updateXML;
        return this;
    }

    /**
     * The value is stored as given and later passed to UtilsLibrary.isAbleToShow along with the
     * stored count of successful checks.
     */
    @Override
    public LibUpdater showEvery(Integer times) {
        this.showEvery = times;
        return this;
    }

    @Override
    public LibUpdater showAppUpdated(Boolean res) {
        this.showAppUpdated = res;
        return this;
    }

    @Override
    public LibUpdater setDialogTitleWhenUpdateAvailable(String title) {
        this.titleUpdate = title;
        return this;
    }

    /**
     * The int overloads resolve the resource id at once with context.getString and store the
     * resulting String, so later changes to resources do not update it.
     */
    @Override
    public LibUpdater setDialogTitleWhenUpdateAvailable(int titleId) {
        this.titleUpdate = context.getString(titleId);
        return this;
    }

    @Override
    public LibUpdater setDialogDescriptionWhenUpdateAvailable(String description) {
        this.descriptionUpdate = description;
        return this;
    }

    @Override
    public LibUpdater setDialogDescriptionWhenUpdateAvailable(int descriptionId) {
        this.descriptionUpdate = context.getString(descriptionId);
        return this;
    }

    @Override
    public LibUpdater setDialogTitleWhenUpdateNotAvailable(String title) {
        this.titleNoUpdate = title;
        return this;
    }

    @Override
    public LibUpdater setDialogTitleWhenUpdateNotAvailable(int titleId) {
        this.titleNoUpdate = context.getString(titleId);
        return this;
    }

    @Override
    public LibUpdater setDialogDescriptionWhenUpdateNotAvailable(String description) {
        this.descriptionNoUpdate = description;
        return this;
    }

    @Override
    public LibUpdater setDialogDescriptionWhenUpdateNotAvailable(int descriptionId) {
        this.descriptionNoUpdate = context.getString(descriptionId);
        return this;
    }

    @Override
    public LibUpdater setDialogButtonUpdate(String updateText) {
        this.btnUpdate = updateText;
        return this;
    }

    @Override
    public LibUpdater setDialogButtonUpdate(int updateTextId) {
        this.btnUpdate = context.getString(updateTextId);
        return this;
    }

    @Override
    public LibUpdater setDialogButtonDismiss(String dismissText) {
        this.btnDismiss = dismissText;
        return this;
    }

    @Override
    public LibUpdater setDialogButtonDismiss(int dismissTextId) {
        this.btnDismiss = context.getString(dismissTextId);
        return this;
    }

    @Override
    public LibUpdater setDialogButtonDoNotShowAgain(String doNotShowAgainText) {
        this.btnDisable = doNotShowAgainText;
        return this;
    }

    @Override
    public LibUpdater setDialogButtonDoNotShowAgain(int doNotShowAgainTextId) {
        this.btnDisable = context.getString(doNotShowAgainTextId);
        return this;
    }

    @Override
    public LibUpdater setIcon(int icon) {
        this.iconResId = icon;
        return this;
    }

    /**
     * Only delegates to start and returns this, so it can end a setter chain.
     */
    @Override
    public LibUpdater init() {
        this.start();
        return this;
    }

    /**
     * Each call builds and executes a new task: updateFrom, gitHub and xmlUrl are captured now,
     * while mVersionCode, showEvery, showAppUpdated and descriptionNoUpdate are read later, when
     * the listener runs.
     */
    @Override
    public void start() {
        latestLibVersion = new UtilsAsync.LatestLibVersion(
                context,
                false,
                updateFrom,
                gitHub,
                xmlUrl,
                new ILibUpdater.LibraryListener() {
                    @Override
                    public void onSuccess(final Update update) {
                        if (UtilsLibrary.isLibUpdateAvailable(mVersionCode, update.getLatestVersion())) {
                            // The count is read before the show decision and written back
                            // afterwards whether or not an event was posted, so a stored count of
                            // 0 is tested as 0 and then saved as 1.
                            Integer successfulChecks = libraryPreferences.getSuccessfulChecks();
                            if (UtilsLibrary.isAbleToShow(successfulChecks, showEvery)) {
                                // Fills the latest version and the release notes into the
                                // before-release-notes template; subscribers receive the event
                                // through EventBus.getDefault().
                                mEventResult = new EventResult(String.format(context.getResources().getString(R.string.appupdater_update_available_description_dialog_before_release_notes), update.getLatestVersion(), update.getReleaseNotes()));
                                EventBus.getDefault().post(mEventResult);

                            }
                            // Only results that find a newer version advance the counter; results
                            // with nothing newer leave it unchanged.
                            libraryPreferences.setSuccessfulChecks(successfulChecks + 1);
                        } else {
                            // With the default showAppUpdated of false, a check that finds nothing
                            // newer posts no event at all.
                            if (showAppUpdated) {

                                mEventResult = new EventResult(getDescriptionNoUpdate(context));
                                EventBus.getDefault().post(mEventResult);

                            }
                        }
                    }

                    @Override
                    public void onFailed(AppUpdaterError error) {
                        // Only the device-varying Google Play case is logged; an invalid GitHub
                        // pair or XML URL throws IllegalArgumentException from inside this
                        // callback, and any other error is passed over with no action.
                        if (error == AppUpdaterError.UPDATE_VARIES_BY_DEVICE) {
                            Log.e("AppUpdater", "UpdateFrom.GOOGLE_PLAY isn't valid: update varies by device.");
                        } else if (error == AppUpdaterError.GITHUB_USER_REPO_INVALID) {
                            throw new IllegalArgumentException("GitHub user or repo is empty!");
                        } else if (error == AppUpdaterError.XML_URL_MALFORMED) {
                            throw new IllegalArgumentException("XML file is not valid!");
                        }
                    }
                }
        );
        latestLibVersion.execute();
    }

    @Override
    public void stop() {
        // The null check covers stop being called before any start, and the cancelled check skips
        // a task that is already cancelled; cancel(true) allows the task to be interrupted if it
        // is running.
        if (latestLibVersion != null && !latestLibVersion.isCancelled()) {
            latestLibVersion.cancel(true);
        }
    }

    @Override
    public void dismiss() {
        // Each widget is checked on its own, so either one may be null or hidden without affecting
        // the other.
        if (alertDialog != null && alertDialog.isShowing())
            alertDialog.dismiss();
        if (snackbar != null && snackbar.isShown())
            snackbar.dismiss();
    }


    /**
     * A description set through the setters takes priority over every template. Otherwise the
     * template depends on display: DIALOG uses the release-notes template when notes are non-empty
     * and the app-name template when they are not, SNACKBAR shows only the version, and
     * NOTIFICATION adds the app name. A display matching none of these cases falls out of the
     * switch and returns the null descriptionUpdate.
     */
    private String getDescriptionUpdate(Context context, Update update, Display display) {
        if (descriptionUpdate == null) {
            switch (display) {
                case DIALOG:
                    if (!TextUtils.isEmpty(update.getReleaseNotes())) {
                        return String.format(context.getResources().getString(R.string.appupdater_update_available_description_dialog_before_release_notes),
                                update.getLatestVersion(),
                                update.getReleaseNotes());
                    }
                    return String.format(context.getResources().getString(R.string.appupdater_update_available_description_dialog),
                            update.getLatestVersion(),
                            UtilsLibrary.getAppName(context));
                case SNACKBAR:
                    return String.format(context.getResources().getString(R.string.appupdater_update_available_description_snackbar),
                            update.getLatestVersion());
                case NOTIFICATION:
                    return String.format(context.getResources().getString(R.string.appupdater_update_available_description_notification),
                            update.getLatestVersion(),
                            UtilsLibrary.getAppName(context));
            }
        }
        return descriptionUpdate;
    }

    /**
     * Returns descriptionNoUpdate when it is set; otherwise it fills the app name into the
     * no-update template. This is the text onSuccess posts when showAppUpdated is true and nothing
     * newer is found.
     */
    private String getDescriptionNoUpdate(Context context) {
        return descriptionNoUpdate == null ? String.format(context.getResources().getString(R.string.appupdater_update_not_available_description),
                UtilsLibrary.getAppName(context)) : descriptionNoUpdate;
    }

}
