package app.galravel

import app.galravel.data.Net
import app.galravel.data.deviceLimit
import app.galravel.data.net
import app.galravel.data.netEmpty
import app.galravel.network.DeviceBody
import app.galravel.network.OtpRequest
import app.galravel.network.OtpVerify
import app.galravel.network.ProfileWrite
import app.galravel.network.TokenSnapshot
import app.galravel.network.createGalravelApi
import app.galravel.stub.BackendRule
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

@LazyApplication(LazyLoad.ON)
@RunWith(RobolectricTestRunner::class)
class AuthRulesTest {
    @get:Rule val backend = BackendRule()
    private val stub get() = backend.stub

    private fun api(url: String = stub.url) = createGalravelApi(url, { TokenSnapshot() }, { _, _ -> }, {})

    /** The route of a fresh view model's boot (its first order). */
    private fun bootRoute(): Any? {
        val vm = GalravelViewModel(graph)
        until { vm.orders.replayCache.isNotEmpty() }
        return (vm.orders.replayCache.single() as NavOrder.Go).route
    }

    @Test fun netMapsErrorEnvelopeEmptyBodyAndNetworkFailure() = runBlocking {
        val api = api()
        val noCode = OtpVerify("fay@example.com", "123456", DeviceBody("d1"))
        assertEquals(Net.Err(400, "NO_CODE", "Ask for a code first"), net { api.verifyOtp(noCode) })
        assertEquals(Net.Err(400, "EMAIL_REQUIRED", "Enter your e-mail"), netEmpty { api.requestOtp(OtpRequest(" ")) })
        // 204: no body is an error for net, a success for netEmpty
        assertEquals(Net.Err(204, "EMPTY", ""), net { api.requestOtp(OtpRequest("fay@example.com")) })
        assertEquals(Net.Ok(Unit), netEmpty { api.requestOtp(OtpRequest("fay@example.com")) })
        val closed = ServerSocket(0).use { it.localPort }
        val dead = api("http://127.0.0.1:$closed/")
        listOf(net { dead.profiles() }, netEmpty { dead.requestOtp(OtpRequest("fay@example.com")) }).forEach {
            assertEquals(0 to "NETWORK", (it as Net.Err).status to it.code)
        }
    }

    @Test fun deviceLimitDecodesTheDetailsOrGivesNull() = runBlocking {
        listOf("tab1", "tab2", "tab3").forEach { stub.signIn("gus@example.com", it) }
        val api = api()
        netEmpty { api.requestOtp(OtpRequest("gus@example.com")) }
        val code = stub.outbox.lastCode("gus@example.com")!!
        val err = net { api.verifyOtp(OtpVerify("gus@example.com", code, DeviceBody("tab4"))) } as Net.Err
        assertEquals(409 to "DEVICE_LIMIT", err.status to err.code)
        val limit = err.deviceLimit()!!
        assertEquals(listOf("tab1", "tab2", "tab3"), limit.devices.map { it.id })
        assertTrue(limit.pendingToken.isNotBlank())
        assertNull(err.copy(details = null).deviceLimit())
        assertNull(err.copy(details = "[1,2]").deviceLimit())
    }

    @Test fun bootRoutesByTokenAndProfileCount() {
        assertEquals(WelcomeRoute, bootRoute())
        val email = "hal@example.com"
        backend.launchSignedIn(email)
        assertEquals(LanguageRoute, bootRoute())
        val only = stub.addProfile(email, ProfileWrite(name = "Ana"))
        assertEquals(KidHomeRoute, bootRoute())
        assertEquals(only.id, graph.session.snapshot().profileId)
        stub.addProfile(email, ProfileWrite(name = "Bo"))
        assertEquals(WhoRoute, bootRoute())
    }

    @Test fun pinMismatchClearsThePinAndStartsOver() {
        backend.launchSignedIn("gil@example.com")
        val vm = GalravelViewModel(graph)
        "1234567".forEach { vm.pinDigit(it.digitToInt()) }
        assertEquals("1234567", vm.ui.value.pin)
        vm.pinDigit(8)
        assertEquals("", vm.ui.value.pin)
        "43214321".forEach { vm.pinDigit(it.digitToInt()) }
        until { vm.orders.replayCache.lastOrNull() == NavOrder.Go(KidRoute) }
        assertEquals(listOf("PUT /v1/me/pin {\"pin\":\"4321\"}"), stub.calls.filter { "/v1/me/pin" in it })
        assertEquals("4321", stub.account("gil@example.com").pin)
    }

    @Test fun codeSubmitsItselfOnlyAtSixCharacters() {
        val vm = GalravelViewModel(graph)
        vm.onEmail("ida@example.com")
        listOf("12345", "1234567").forEach(vm::onCode)
        vm.onCode("654321")
        until { vm.ui.value.error != null } // the stub answers: no code was asked for
        assertEquals(listOf("POST /v1/auth/otp/verify {\"email\":\"ida@example.com\",\"code\":\"654321\""),
            stub.calls.filter { "verify" in it }.map { it.substringBefore(",\"device\"") })
    }
}
