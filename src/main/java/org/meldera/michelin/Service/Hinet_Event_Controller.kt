/*
 * Global mutable state: a status code among START, CHECK_ID and POST_DATA, plus shared strings.
 */
package org.meldera.michelin.Service

class Hinet_Event_Controller {
    companion object {
        const val START = 0
        const val CHECK_ID = 1
        const val POST_DATA = 2
        /**
         * Starts at START (0); any code can change it.
         */
        @JvmField var status = START
        @JvmField var MENU_TITLE:String? = null
        @JvmField var APP_NAME:String? = null
        @JvmField var DATA: String? = null
    }
}
