/*
 * Copies the menu screen's extras from an Intent into a SpeakMenuActivity. GroupId is required,
 * and a missing key throws. GotoRest is assigned only when present, so otherwise the field keeps
 * its initial value of false.
 */
package org.pelvovan.share.activity;

import android.content.Intent;

import pocketknife.internal.IntentBinding;

public class SpeakMenuActivity$$IntentAdapter<T extends SpeakMenuActivity> implements IntentBinding<T> {
  @Override public void bindExtras(T target, Intent intent) {
    if (intent == null) throw new IllegalStateException("intent is null");
    if (!intent.hasExtra(PocketKnifeApp$Intents.EXTRA_GROUP_ID)) throw new IllegalStateException("Required Extra with key 'EXTRA_GROUP_ID' was not found for 'GroupId'.If this is not required add '@NotRequired' annotation.");
    target.GroupId = (java.lang.String) intent.getStringExtra(PocketKnifeApp$Intents.EXTRA_GROUP_ID);
    if (intent.hasExtra(PocketKnifeApp$Intents.EXTRA_GOTO_REST)) target.GotoRest = (java.lang.Boolean) intent.getSerializableExtra(PocketKnifeApp$Intents.EXTRA_GOTO_REST);
  }
}
