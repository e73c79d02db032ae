/*
 * Mutable name and tag pair; data class equality compares both fields.
 */
package org.meldera.michelin.models

data class BaseType(var name: String, var tag:String)
