// Stand-in for the billing provider: nothing can be bought here, so every account is unpaid
// (playback and downloads answer 402) until a test calls StubBackend.setPaid. Nothing in stubs/
// or src/main calls it.
package app.galravel.stub

import app.galravel.network.EntitlementDto
import app.galravel.network.SubscriptionDto
import java.time.Duration
import java.time.Instant

class Billing {
    private class Plan(val until: Instant, var canceled: Boolean = false)
    private val plans = HashMap<String, Plan>()

    fun setPaid(email: String, paid: Boolean) {
        if (paid) plans[email] = Plan(Instant.now() + Duration.ofDays(30)) else plans.remove(email)
    }

    fun active(email: String) = plans[email]?.until?.isAfter(Instant.now()) == true

    fun entitlement(email: String) =
        EntitlementDto(active(email), plans[email]?.let { "monthly" }, plans[email]?.until?.toString())

    fun status(email: String): SubscriptionDto = plans[email]?.let {
        SubscriptionDto(if (it.canceled) "CANCELED" else "ACTIVE", "monthly",
            currentPeriodEnd = it.until.toString(), cancelAtPeriodEnd = it.canceled)
    } ?: SubscriptionDto("NONE")

    /** Cancels at the period's end; false when there is nothing to cancel. */
    fun cancel(email: String): Boolean = plans[email]?.takeIf { !it.canceled }?.let { it.canceled = true } != null
}
