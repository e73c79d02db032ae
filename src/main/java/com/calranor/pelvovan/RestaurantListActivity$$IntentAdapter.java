/*
 * Copies the two required launch extras from an Intent into a RestaurantListActivity. It throws
 * IllegalStateException when the intent is null or when either key is absent, so the activity
 * never starts with a default title or list type.
 */
package com.calranor.pelvovan;

import android.content.Intent;

import pocketknife.internal.IntentBinding;

public class RestaurantListActivity$$IntentAdapter<T extends RestaurantListActivity> implements IntentBinding<T> {
  @Override public void bindExtras(T target, Intent intent) {
    if (intent == null) {
      throw new IllegalStateException("intent is null");
    }
    if (!intent.hasExtra("EXTRA_TITLE")) {
      throw new IllegalStateException("Required Extra with key 'EXTRA_TITLE' was not found for 'title'."
          + "If this is not required add '@NotRequired' annotation.");
    }
    target.title = intent.getStringExtra("EXTRA_TITLE");
    if (!intent.hasExtra("EXTRA_LIST_TYPE")) {
      throw new IllegalStateException("Required Extra with key 'EXTRA_LIST_TYPE' was not found for 'listType'."
          + "If this is not required add '@NotRequired' annotation.");
    }
    // The field's current value is only the fallback getIntExtra returns when the extra does not
    // hold an int, since the key's presence was already checked.
    target.listType = intent.getIntExtra("EXTRA_LIST_TYPE", target.listType);
  }
}
