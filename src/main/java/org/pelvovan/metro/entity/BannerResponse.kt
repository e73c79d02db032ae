package org.pelvovan.metro.entity

/**
 * One banner as the banner API sends it; any field may be missing.
 */
class BannerResponse {
    var image: Image? = null
    var linkUrl: String? = null
    var seq: Int? = null
    var city: String? = null

    class Image {
        var url: String? = null
    }
}
