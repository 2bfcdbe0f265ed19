/*
 * Both lists are stored as JSON by one shared Gson and read back through a TypeToken, so the
 * element type survives erasure; a missing key reads as an empty list. The tag list is written
 * with apply, which returns at once, and the configs with commit, whose Boolean tells whether the
 * write reached storage.
 */
package prefs

import android.content.Context
import android.content.SharedPreferences
import co.vellezo.offerwall.data.PubAppConfig
import co.vellezo.offerwall.data.Tag
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Stores the tag list and the pub app configs as JSON in one preferences file.
 */
object TagPrefs {
    private const val PREFS_FILENAME = "co.vellezo.tags"
    private const val KEY_TAG_LIST = "tag_list"
    private const val KEY_PUB_APP_CONFIGS = "pub_app_configs"
    private val gson = Gson()

    /**
     * JvmStatic lets Java callers use these as static methods of TagPrefs.
     */
    @JvmStatic
    fun getPref(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS_FILENAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun getTagList(prefs: SharedPreferences): List<Tag> =
        prefs.getString(KEY_TAG_LIST, null)?.let { gson.fromJson<List<Tag>>(it, object : TypeToken<List<Tag>>() {}.type) } ?: emptyList()

    @JvmStatic
    fun setTagList(prefs: SharedPreferences, tags: List<Tag>) {
        prefs.edit().putString(KEY_TAG_LIST, gson.toJson(tags)).apply()
    }

    @JvmStatic
    fun getPubAppConfig(prefs: SharedPreferences): List<PubAppConfig> =
        prefs.getString(KEY_PUB_APP_CONFIGS, null)?.let { gson.fromJson<List<PubAppConfig>>(it, object : TypeToken<List<PubAppConfig>>() {}.type) } ?: emptyList()

    @JvmStatic
    fun setPubAppConfigs(prefs: SharedPreferences, configs: List<PubAppConfig>): Boolean =
        prefs.edit().putString(KEY_PUB_APP_CONFIGS, gson.toJson(configs)).commit()
}
