/*
 * Constant keys and labels shared across the app. The const values are inlined into callers, while
 * the @JvmField members appear as static fields on Keys for Java code. The var fields among them
 * can be reassigned at run time.
 */
package org.pelvovan

object Keys {
    const val PUSH_MESSAGE_UID = "PUSH_MESSAGE_UID"
    const val MESSAGE_OPEN = "message_open"
    const val MESSAGE_RECEIVED = "message_received"
    const val SPEAK_RES_LIST = "speak_res_list"
    const val SCREEN_READER_MSG = "SCREEN_READER_MSG"
    const val FAVOR = "favor"
    const val CURRENT_POS = "CURRENT_POS"
    const val CURRENT_MD5 = "CURRENT_MD5"
    const val EXIST_RES = "EXIST_RES"
    const val ID = "Id"
    const val GROUP_ID = "GroupId"
    const val CATEGORY = "Category"
    const val SOURCE_BEACON="SOURCE_BEACON"
    @JvmField var CERTIFY = "認證好餐廳"
    @JvmField var CERTIFY_EN = "certificated restaurant"
    @JvmField var ACCESSIBLE_RES="無障礙餐廳"
    @JvmField var TOOLBAR_TITLE= "TOOLBAR_TITLE"
    @JvmField var DEEP_RESTAURANT_ID="DEEP_RESTAURANT_ID"
    @JvmField var SHOW_MAP="SHOW_MAP"
    @JvmField var MENU_ID= "catId"
    /**
     * EDEN_SESSION and EDEN_SESSION_ID are vals, so unlike the var fields above they cannot be
     * reassigned.
     */
    @JvmField val EDEN_SESSION= "2017國際身障日"
    @JvmField val EDEN_SESSION_ID=2017

}
