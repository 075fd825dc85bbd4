/*
 * Signs in with a password through RestUserSessionProvider against SignInFlow.server, whose REST
 * API is reached under /api/v1/ on its host.
 */
package cz.obrirel.auth

import cz.obrirel.auth.okhttp.SznAuthorizationConfig
import cz.obrirel.auth.session.RestUserSessionProvider
import cz.obrirel.auth.session.exception.BadLoginException
import cz.obrirel.auth.utils.SznUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Password sign-in to a session through RestUserSessionProvider against the sign-in stand-in. */
@RunWith(RobolectricTestRunner::class)
class UserSessionTest {
    @Before
    fun pointAtTheStandIn() {
        // The default host is process-wide state, so it is set again before every test.
        SznAuthorizationConfig.getDefaultHost().host = SignInFlow.server.host() + "/api/v1/"
    }

    @Test
    fun rightPasswordOpensASession() {
        // The password goes out as its MD5 hash. The right one opens a session for user 42 with a
        // 36-character session id.
        val session = RestUserSessionProvider()
            .obtainUserSession("jan.novak", "obrirel.cz", SznUtils.strToMD5("heslo123"), "browser")
        assertEquals(42, session.userId)
        assertEquals("jan.novak", session.username)
        assertEquals(36, session.sessionId.length)
    }

    @Test
    fun wrongPasswordIsABadLogin() {
        // A wrong hash makes obtainUserSession throw BadLoginException, which carries HTTP status
        // 401.
        val error = assertThrows(BadLoginException::class.java) {
            RestUserSessionProvider().obtainUserSession("jan.novak", "obrirel.cz", SznUtils.strToMD5("wrong"), "browser")
        }
        assertEquals(401, error.status)
    }
}
