/*
 * Pairs an icon value with its text as an immutable value with generated equality.
 */
package org.meldera.michelin.models

data class Badge(val icon: Int, val text: String)
