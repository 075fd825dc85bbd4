package cz.obrirel.emailclient.pin

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import cz.obrirel.emailclient.pin.viewmodel.SecurityPinViewModel
import cz.obrirel.emailclient.uiflow.IUiFlowController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

/** The e-mail PIN lock: a PIN set in the settings is asked for on return and checked by the PIN screen. */
@RunWith(RobolectricTestRunner::class)
class PinLockTest {
    private val context = RuntimeEnvironment.getApplication()
    private val shown = mutableListOf<String>()
    private val flowController = Proxy.newProxyInstance(
        IUiFlowController::class.java.classLoader, arrayOf(IUiFlowController::class.java)
    ) { _, method, _ -> shown += method.name; null } as IUiFlowController
    private val owner = object : LifecycleOwner {
        override val lifecycle = LifecycleRegistry.createUnsafe(this)
    }

    @Test
    fun aSetPinIsAskedForOnReturnAndOnlyTheRightOneUnlocks() {
        PinController(context, flowController).setPin("1234")

        // A new controller (the next start) reads the stored PIN; its last check is too old.
        val controller = PinController(context, flowController)
        controller.onStateChanged(owner, Lifecycle.Event.ON_RESUME)
        assertEquals(listOf("showSecurityPin"), shown)
        assertFalse(controller.pinValidated.value)

        val screen = SecurityPinViewModel(controller)
        screen.validatePin("0000")
        assertEquals(false, screen.pinValidated.value)
        screen.validatePin("1234")
        assertEquals(true, screen.pinValidated.value)

        // Checked just now: leaving and coming back asks for nothing.
        controller.onStateChanged(owner, Lifecycle.Event.ON_PAUSE)
        controller.onStateChanged(owner, Lifecycle.Event.ON_RESUME)
        assertEquals(1, shown.size)

        controller.disablePin()
        assertTrue(PinController(context, flowController).validatePin(""))
    }
}
