/*
 * Models a reward type that round-trips through JSON. fromJson reads the four keys named by the
 * FIELD constants, and toJsonString writes the same keys back.
 */
package co.vellezo.offerwall.data

import org.json.JSONObject

data class RewardType
constructor(
    var id: Int,
    var name: String,
    var priority: Int,
    var unit: String
) {
    companion object {
        const val FIELD_ID = "id"
        const val FIELD_NAME = "name"
        const val FIELD_PRIORITY = "priority"
        const val FIELD_UNIT = "unit"

        /**
         * Returns null if any key is absent. An unparsable string, or a value that cannot convert,
         * makes JSONObject throw JSONException instead.
         */
        fun fromJson(jsonStr: String): RewardType? {
            val jsonObj = JSONObject(jsonStr)
            return if (
                jsonObj.has(FIELD_ID) &&
                jsonObj.has(FIELD_NAME) &&
                jsonObj.has(FIELD_PRIORITY) &&
                jsonObj.has(FIELD_UNIT)
            ) {
                val id = jsonObj.getInt(FIELD_ID)
                val name = jsonObj.getString(FIELD_NAME)
                val priority = jsonObj.getInt(FIELD_PRIORITY)
                val unit = jsonObj.getString(FIELD_UNIT)

                RewardType(id, name, priority, unit)
            } else {
                null
            }
        }
    }

    fun isUnitOnly(): Boolean {
        return name == unit
    }

    fun toJsonString(): String {
        // quote adds quotes and escapes, so name Gold and unit G give "name":"Gold" and
        // "unit":"G", which fromJson can read back.
        return """{"id":$id,"name":${JSONObject.quote(name)},"priority":$priority,"unit":${JSONObject.quote(unit)}}"""
    }
}
