package com.garvinex

import android.content.Context
import java.util.Properties

object Helper {
    /** Reads [name] from res/raw/config.properties; null when the setting is missing. */
    fun getConfigValue(context: Context, name: String): String? {
        val properties = Properties()
        context.resources.openRawResource(R.raw.config).use { properties.load(it) }
        return properties.getProperty(name)
    }
}
