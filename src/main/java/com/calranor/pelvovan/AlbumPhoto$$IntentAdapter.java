/*
 * Copies the required urls and messages string arrays and the int position pos from an Intent into
 * an AlbumPhoto, throwing IllegalStateException if the intent is null or any of the three keys is
 * missing.
 */
package com.calranor.pelvovan;

import android.content.Intent;

import pocketknife.internal.IntentBinding;

// Generated code from Pocket Knife. Do not modify!
public class AlbumPhoto$$IntentAdapter<T extends AlbumPhoto> implements IntentBinding<T> {

  @Override public void bindExtras(T target, Intent intent) {
    if (intent == null) {
      throw new IllegalStateException("intent is null");
    }
    if (!intent.hasExtra("EXTRA_URLS")) {
      throw new IllegalStateException("Required Extra with key 'EXTRA_URLS' was not found for 'urls'.If this is not required add '@NotRequired' annotation.");
    }
    // hasExtra only proves the key exists; a value stored under it that is not a String array
    // comes back as null.
    target.urls = intent.getStringArrayExtra("EXTRA_URLS");
    if (!intent.hasExtra("EXTRA_MESSAGES")) {
      throw new IllegalStateException("Required Extra with key 'EXTRA_MESSAGES' was not found for 'messages'.If this is not required add '@NotRequired' annotation.");
    }
    target.messages = intent.getStringArrayExtra("EXTRA_MESSAGES");
    if (!intent.hasExtra("EXTRA_POS")) {
      throw new IllegalStateException("Required Extra with key 'EXTRA_POS' was not found for 'pos'.If this is not required add '@NotRequired' annotation.");
    }
    target.pos = intent.getIntExtra("EXTRA_POS", target.pos);
  }
}
