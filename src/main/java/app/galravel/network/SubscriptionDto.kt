/*
 * Subscription state decoded by kotlinx.serialization; any key missing from the input takes its
 * default below.
 */
package app.galravel.network

import kotlinx.serialization.Serializable

/**
 * Dates stay unparsed strings, and a missing status decodes as TRIAL.
 */
@Serializable
data class SubscriptionDto(
    val status: String = "TRIAL",
    val plan: String? = null,
    val trialEndsAt: String? = null,
    val currentPeriodEnd: String? = null,
    val cancelAtPeriodEnd: Boolean = false,
)
