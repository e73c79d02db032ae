/*
 * Holds a city and a city area, both nullable and mutable, as plain fields visible to Java.
 */
package org.meldera.michelin.models

class AddressModel {
    @JvmField var city: String? = null
    @JvmField var cityarea: String? = null
}
