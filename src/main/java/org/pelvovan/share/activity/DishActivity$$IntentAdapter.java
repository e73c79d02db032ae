/*
 * Copies intent extras into a DishActivity's fields before it uses them. The dish and group ids
 * are required, and a missing one throws IllegalStateException. The go-to-restaurant flag is
 * optional, so its field keeps its default when the extra is absent.
 */
package org.pelvovan.share.activity;

import android.content.Intent;

import pocketknife.internal.IntentBinding;

public class DishActivity$$IntentAdapter<T extends DishActivity> implements IntentBinding<T> {
    @Override
    public void bindExtras(T target, Intent intent) {
        // A null intent cannot supply the required extras, so it fails at once.
        if (intent == null) {
            throw new IllegalStateException("intent is null");
        }
        if (!intent.hasExtra("EXTRA_DISH_ID")) {
            throw new IllegalStateException("Required Extra with key 'EXTRA_DISH_ID' was not found for 'dishId'.If this is not required add '@NotRequired' annotation.");
        }
        target.dishId = intent.getStringExtra("EXTRA_DISH_ID");
        if (!intent.hasExtra("EXTRA_M_GROUP_ID")) {
            throw new IllegalStateException("Required Extra with key 'EXTRA_M_GROUP_ID' was not found for 'mGroupId'.If this is not required add '@NotRequired' annotation.");
        }
        target.mGroupId = intent.getStringExtra("EXTRA_M_GROUP_ID");
        if (intent.hasExtra("EXTRA_GOTO_REST")) {
            // The flag is read as a Serializable and cast, so the caller must have stored it as a
            // Boolean.
            target.GotoRest = (Boolean) intent.getSerializableExtra("EXTRA_GOTO_REST");
        }
    }
}
