/*
 * Parses a dot-separated numeric version string and orders versions part by part, treating missing
 * trailing parts as zero. Equality and hashing follow that same ordering.
 */
package co.vellezo.offerwall.data

import kotlin.math.max

class Version(
    private val version: String
) : Comparable<Version> {

    /**
     * Only digits separated by single dots pass, such as "1.2.10". Inputs such as "1." or "v1"
     * throw IllegalArgumentException.
     */
    init {
        val regex = "[0-9]+(\\.[0-9]+)*".toRegex()
        require(regex.matches(version)) { "Invalid version format" }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Version) return false
        return this.compareTo(other) == 0
    }

    override fun hashCode(): Int {
        // Leading zeros are stripped and empty trailing parts dropped, so versions that compare
        // equal hash alike: "1.0" and "1" both hash as ["1"].
        return this.parts(this.version)
            .map { it.trimStart('0') }
            .dropLastWhile { it.isEmpty() }
            .hashCode()
    }

    override fun compareTo(other: Version): Int {
        val thisParts = this.parts(this.version)
        val thatParts = this.parts(other.version)
        val length = max(thisParts.size, thatParts.size)
        // Parts compare as numbers, not text. For "1.10" against "1.9", the second part gives 10 >
        // 9, so the result is 1.
        for (i in 0 until length) {
            val thisPart = if (i < thisParts.size) {
                thisParts[i].toInt()
            } else {
                0
            }
            val thatPart = if (i < thatParts.size) {
                thatParts[i].toInt()
            } else {
                0
            }
            if (thisPart < thatPart) return -1
            if (thisPart > thatPart) return 1
        }
        return 0
    }

    // Splits on dots and drops trailing empty parts.
    private fun parts(string: String): List<String> {
        val split: List<String> = string.split("\\.".toRegex())
        return split.dropLastWhile { it.isEmpty() }
    }
}
