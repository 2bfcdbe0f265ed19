package co.vellezo.offerwall.data

/**
 * Wraps a single Policy under the field name policy.
 */
data class PolicyResult(
    val policy: Policy
)
