/*
 * Glide bitmap transformation that rounds each corner by the same radius. equals, hashCode and
 * updateDiskCacheKey all derive from the class id and the radius, so Glide's memory and disk
 * caches treat two instances with equal radii as the same transformation.
 */
package com.renbeza.eduprojection.utils.glide

import android.graphics.Bitmap
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import com.bumptech.glide.util.Util
import java.nio.ByteBuffer
import java.security.MessageDigest

/**
 * Rounds the four corners of the bitmap by radius pixels.
 */
class RoundCornerCrop(private val radius: Float) : BitmapTransformation() {

    /**
     * outWidth and outHeight are not used; the result keeps the source bitmap's size and only its
     * corners change.
     */
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Draws the bitmap through a BitmapShader into a rounded rectangle.
        return TransformationUtils.roundedCorners(pool, toTransform, radius, radius, radius, radius)
    }

    override fun equals(other: Any?): Boolean = other is RoundCornerCrop && other.radius == radius

    override fun hashCode(): Int = Util.hashCode(ID.hashCode(), Util.hashCode(radius))

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
        // The radius goes in as its four float bytes, so 8f and 8.5f give different disk keys,
        // just as equals tells them apart.
        messageDigest.update(ByteBuffer.allocate(4).putFloat(radius).array())
    }

    companion object {
        private const val ID = "com.renbeza.eduprojection.utils.glide.RoundCornerCrop"
        /**
         * Key.CHARSET fixes the encoding, so the id bytes, and with them the disk key, are the
         * same on every device.
         */
        private val ID_BYTES = ID.toByteArray(Key.CHARSET)
    }
}
