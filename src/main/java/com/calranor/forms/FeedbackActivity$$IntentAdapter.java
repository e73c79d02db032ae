/*
 * Fills a FeedbackActivity's id and name from required Intent extras, throwing
 * IllegalStateException when the intent is null or a key is absent.
 */
package com.calranor.forms;

import android.content.Intent;

import pocketknife.internal.IntentBinding;

public class FeedbackActivity$$IntentAdapter<T extends FeedbackActivity> implements IntentBinding<T> {
  @Override
  public void bindExtras(T target, Intent intent) {
    if (intent == null) {
      throw new IllegalStateException("intent is null");
    }
    if (!intent.hasExtra("EXTRA_ID")) {
      throw new IllegalStateException("Required Extra with key \'EXTRA_ID\' was not found for \'id\'.If this is not required add \'@NotRequired\' annotation.");
    }

    // id is assigned before EXTRA_NAME is checked, so a missing name still leaves id updated; the
    // getIntExtra default is unreachable after the hasExtra check.
    target.id = intent.getIntExtra("EXTRA_ID", target.id);

    if (!intent.hasExtra("EXTRA_NAME")) {
      throw new IllegalStateException("Required Extra with key \'EXTRA_NAME\' was not found for \'name\'.If this is not required add \'@NotRequired\' annotation.");
    }

    target.name = intent.getStringExtra("EXTRA_NAME");

  }
}
