/*
 * Carries the download context for a guide (method, gating, optional category, launch URI, space
 * and UTM URI) as a Parcelable so it can travel in an Intent. A Builder creates or copies
 * instances, and the UTM helpers read parameter names from the optional URI.
 */
package com.sydato.android.home.guide_download

import android.net.Uri
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class DownloadExtras(
        val downloadMethod: String,
        val categoryName: String?,
        val gatingMethod: String,
        val methodType: String?,
        val launchUri: String?,
        val preferredSpace: String?,
        val utmUri: Uri?
): Parcelable {

    fun hasUtmInfo(): Boolean {
        return utmUri != null
    }

    /**
     * Returns parameter names only, not values. The match is a substring test, so both
     * "utm_source" and "x_utm_id" are kept. Without a URI the list is empty.
     */
    fun getUtmParameters(): List<String> {
        if (!hasUtmInfo())
            return emptyList()

        val params = mutableListOf<String>()
        // Non-null here because hasUtmInfo returned true above.
        utmUri!!.queryParameterNames.forEach {
            if (it.contains("utm_")) {
                params.add(it)
            }
        }

        return params
    }

    /**
     * Copies every field into a fresh Builder so callers can change a few values and build a new
     * instance.
     */
    fun buildUpon(): Builder {
        return Builder().downloadMethod(downloadMethod)
                        .categoryName(categoryName)
                        .gatingMethod(gatingMethod)
                        .methodType(methodType)
                        .launchUri(launchUri)
                        .preferredSpace(preferredSpace)
                        .utmUri(utmUri)
    }

    class Builder {
        /**
         * Both lateinit fields must be set before build(), or build() throws when it reads them.
         */
        lateinit var downloadMethod: String
        var categoryName: String? = null
        lateinit var gatingMethod: String
        var launchUri: String? = null
        var methodType: String? = null
        var preferredSpace: String? = null
        var utmUri: Uri? = null

        fun downloadMethod(downloadMethod: String): Builder {
            this.downloadMethod = downloadMethod
            return this
        }

        fun categoryName(categoryName: String?): Builder {
            this.categoryName = categoryName
            return this
        }

        fun gatingMethod(gatingMethod: String): Builder {
            this.gatingMethod = gatingMethod
            return this
        }

        fun launchUri(launchUri: String?): Builder {
            this.launchUri = launchUri
            return this
        }

        fun preferredSpace(preferredSpace: String?): Builder {
            this.preferredSpace = preferredSpace
            return this
        }

        fun methodType(methodType: String?): Builder {
            this.methodType = methodType
            return this
        }

        fun utmUri(utmUri: Uri?): Builder {
            this.utmUri = utmUri
            return this
        }

        /**
         * The argument order follows the constructor, which puts methodType before launchUri.
         */
        fun build(): DownloadExtras {
            return DownloadExtras(
                downloadMethod, categoryName, gatingMethod, methodType, launchUri, preferredSpace, utmUri
            )
        }
    }
}
