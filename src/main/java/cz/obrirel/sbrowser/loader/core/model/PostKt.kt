/*
 * Turns JSON objects into Post values, and Posts into ContentArticle widgets with their images
 * downloaded. toArticle copies the text fields. When the image url is not empty, it calls
 * downloadImage. That call repairs the url, fetches the bitmap, shrinks it to a width chosen by
 * position, and returns PNG bytes.
 */
@file:JvmName("PostKt")

package cz.obrirel.sbrowser.loader.core.model

import android.graphics.Bitmap
import android.graphics.Matrix
import android.webkit.URLUtil
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.model.widgets.ContentArticle
import java.io.ByteArrayOutputStream
import org.json.JSONObject

private fun downloadImage(imageUrl: String, pos: Int): ByteArray? {
    val correctUrl = if (URLUtil.isValidUrl(imageUrl)) {
        imageUrl
    } else {
        if (imageUrl.contains("//")) {
            "https:$imageUrl"
        } else {
            "https://$imageUrl"
        }
    }

    val imgStream = ByteArrayOutputStream()
    val imgBitmap = Utils.getImageBitmap(correctUrl)
    if (imgBitmap != null) {
        val res = Application.getAppContext().resources
        // Position 0 gets the big image width; every other position gets the small width.
        val width = if (pos == 0) {
            res.getDimensionPixelSize(R.dimen.widget_big_image_width)
        } else {
            res.getDimensionPixelSize(R.dimen.widget_small_image_width)
        }

        val newBitmap = resize(imgBitmap, width)
        newBitmap.compress(Bitmap.CompressFormat.PNG, 100, imgStream)
        return imgStream.toByteArray()
    }

    // Null when no bitmap was fetched, which leaves the article image unset.
    return null
}

private fun resize(image: Bitmap, newWidth: Int): Bitmap {
    val w = image.width
    val h = image.height
    val ratio = newWidth.toFloat() / w

    // Never upscales: asking for 600 px from a 300 px wide image gives ratio 2, so the image is
    // returned unchanged.
    if (ratio >= 1.toFloat()) {
        return image
    }

    val m = Matrix()
    m.postScale(ratio, ratio)

    val newImage: Bitmap = Bitmap.createBitmap(image, 0, 0, w, h, m, false)
    // The source is recycled only when a scaled copy was made.
    image.recycle()
    return newImage
}

fun Post.toArticle(pos: Int, id: Long): ContentArticle {
    val article = ContentArticle()
    article.title = title
    article.perex = ""
    article.url = link
    article.imageUrl = postImage.url
    article.alarmId = id
    if (postImage.url.isNotEmpty()) {
        downloadImage(postImage.url, pos)?.let {
            article.image = it
        }
    }

    return article
}

fun JSONObject.toPost(): Post {
    return Application.getGson().fromJson(this.toString(), Post::class.java)
}
