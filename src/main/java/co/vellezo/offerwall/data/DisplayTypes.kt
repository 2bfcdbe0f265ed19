package co.vellezo.offerwall.data

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.lang.reflect.Type
import kotlin.random.Random

/** How a participation's landing URL opens (landing_type "external" or "in_app_browser"). */
enum class LandingType {
    EXTERNAL,
    IN_APP_BROWSER
}

/** Who sees a banner or popup (show_status "ALL", "TESTER" or "HIDDEN"): everyone, testers only, or nobody. */
enum class ShowStatus {
    ALL,
    TESTER,
    HIDDEN
}

/** banner_display_type_id: 1 an image, 2 built from the ad of the same campaign. */
enum class BannerDisplayType(val id: Int) {
    UNKNOWN(0),
    POPUP_IMAGE_ONLY(1),
    AD_RESOURCE(2)
}

/** popup_display_type_id: 1 an image, 2 built from the ad of the same campaign. */
enum class PopupDisplayType(val id: Int) {
    UNKNOWN(0),
    POPUP_IMAGE_ONLY(1),
    AD_RESOURCE(2)
}

/**
 * Reads an enum from its numeric id; an unknown id gives the fallback.
 */
open class IdEnumDeserializer<T>(
    private val values: Array<T>,
    private val idOf: (T) -> Int,
    private val fallback: T
) : JsonDeserializer<T> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): T {
        val id = runCatching { json.asInt }.getOrNull()
        return values.firstOrNull { idOf(it) == id } ?: fallback
    }
}

/**
 * Reads landing_type by name in any case; anything else opens externally.
 */
class LandingTypeDeserializer : JsonDeserializer<LandingType> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): LandingType =
        LandingType.values().firstOrNull { it.name.equals(json.asString, ignoreCase = true) } ?: LandingType.EXTERNAL
}

class BannerDisplayTypeDeserializer : IdEnumDeserializer<BannerDisplayType>(BannerDisplayType.values(), { it.id }, BannerDisplayType.UNKNOWN)

class PopupDisplayTypeDeserializer : IdEnumDeserializer<PopupDisplayType>(PopupDisplayType.values(), { it.id }, PopupDisplayType.UNKNOWN)

/**
 * Reads a priority and adds a random fraction far below the server's steps, so ads, banners and
 * popups of equal priority come in a random order (kept across reloads by the cache).
 */
class RandomPriorityAdapter : TypeAdapter<Float>() {
    override fun read(reader: JsonReader): Float {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return 0f
        }
        return reader.nextDouble().toFloat() + Random.nextFloat() * 0.001f
    }

    override fun write(writer: JsonWriter, value: Float?) {
        writer.value(value)
    }
}
