package com.crashlytics.android.answers;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for Answers (not served here): a plain stand-in, a kit that Fabric.with starts and that
 * sends nothing.
 */
public class Answers extends Kit {
}
