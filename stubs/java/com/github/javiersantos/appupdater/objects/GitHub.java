package com.github.javiersantos.appupdater.objects;

/**
 * Stand-in for AppUpdater's GitHub (not served here): the user and repository of a GitHub source.
 */
public class GitHub {

    /**
     * No getters here, unlike AppUpdater's GitHub.
     */
    private final String mUser;
    private final String mRepo;

    public GitHub(String user, String repo) {
        mUser = user;
        mRepo = repo;
    }
}
