package com.sydato.persistence

import com.sydato.chameleon.Theme
import com.sydato.models.ThemeColor

open class BaseAppTheme : Theme<ThemeColor>() {

    var id: Int = 0
    var uuid: String? = null
    var name: String? = null
    var lastUpdated: String? = null
    var createdAt: String? = null

    // Colors missing from the theme fall back to opaque black
    override fun get(key: ThemeColor): Int {
        // -0x1000000 is 0xFF000000 as a signed Int, so alpha is full and RGB is zero; the !!
        // relies on containsKey meaning a non-null value.
        return if (containsKey(key)) super.get(key)!! else -0x1000000
    }

}
