package app.util2

/**
 * Pairs an element with its index. Equality covers both fields, and value may be null.
 */
data class IndexedValue(
    val index: Int, // 원소의 인덱스
    val value: Any? // 지정되는 인덱스와 연결된 원소
)
