package org.pelvovan.util

/**
 * Maps a menu image name from the menu database to its file name under assets/image/.
 */
object AssetHelper {

    /**
     * The asset files carry the database names as they are (for example "img/menu/h.png"), so the
     * name is the file name.
     */
    @JvmStatic
    fun getEncodedFilename(filename: String): String = filename
}
