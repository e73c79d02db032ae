/*
 * Copies the two required extras, the int id and the String name, from an Intent into an Album,
 * throwing IllegalStateException when the intent is null or either key is absent.
 */
package com.calranor.pelvovan;

import android.content.Intent;

import pocketknife.internal.IntentBinding;

// Generated code from Pocket Knife. Do not modify!
public class Album$$IntentAdapter<T extends Album> implements IntentBinding<T> {

  @Override public void bindExtras(T target, Intent intent) {
    if (intent == null) {
      throw new IllegalStateException("intent is null");
    }
    if (!intent.hasExtra("EXTRA_ID")) {
      throw new IllegalStateException("Required Extra with key 'EXTRA_ID' was not found for 'id'.If this is not required add '@NotRequired' annotation.");
    }
    // Since hasExtra has passed, the current id comes back only if the value stored under the key
    // is not an int.
    target.id = intent.getIntExtra("EXTRA_ID", target.id);
    if (!intent.hasExtra("EXTRA_NAME")) {
      throw new IllegalStateException("Required Extra with key 'EXTRA_NAME' was not found for 'name'.If this is not required add '@NotRequired' annotation.");
    }
    target.name = intent.getStringExtra("EXTRA_NAME");
  }
}
