/*
 * Read-only holder for an image URL, link URL, order and city.
 */
package org.pelvovan.metro.entity

class LinkImage (imageUrl: String, linkUrl: String, order: Int, city: String)
{
    val imageUrl = imageUrl
    val linkUrl = linkUrl
    val order = order
    val city = city
}
