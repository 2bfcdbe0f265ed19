package co.vellezo.offerwall.data

/**
 * The policy of PolicyResult; no screen reads its content.
 */
class Policy
