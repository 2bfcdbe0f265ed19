package app.enums;

/**
 * The entries of an enum class as a list (Kotlin's EnumEntries).
 */
public interface EnumEntries<E extends Enum<E>> extends kotlin.enums.EnumEntries<E> {
}
