/*
 * Turns scanned text made of &-joined key=value pairs into an IdentityScanResult, URL-decoding the
 * values and keeping the raw text.
 */
package com.sydato.android.identity.util

import java.net.URLDecoder
import java.util.regex.Pattern

class IdentityScanParser {

    /**
     * The text must contain an = with no / before it and at least one character after it.
     */
    val pattern = Pattern.compile("(?:&*[^/]+=.+)+")

    @Throws(ParseException::class)
    fun parse(result: String): IdentityScanResult {
        if (!pattern.matcher(result).matches()) throw ParseException()
        val map = result.split("&").map {
            it.split("=")
        }.fold(HashMap<String, String?>()) { m, e ->
            when (e.size) {
                1 -> { m.put(e[0], null) }
                2 -> { m.put(e[0], e[1]) }
            }
            m
        }
        val firstName = decode(map["f"])
        val lastName = decode(map["l"])
        // A missing i or ii throws ParseException, while a non-integer i throws
        // NumberFormatException from toInt.
        return IdentityScanResult(
                decode(map["i"])?.toInt() ?: throw ParseException(),
                decode(map["ii"]) ?: throw ParseException(),
                firstName,
                lastName,
                result)
    }

    private fun decode(s: String?): String? {
        if (s == null) return null
        return URLDecoder.decode(s, "UTF-8")
    }

    class ParseException: RuntimeException()

}
