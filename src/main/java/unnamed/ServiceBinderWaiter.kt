/*
 * A service connection whose latch lets a caller wait until binding finishes. On connect, the
 * binder is stored before the latch is released.
 */
package unnamed

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import java.util.concurrent.CountDownLatch

class ServiceBinderWaiter : ServiceConnection {
	@JvmField
	public val connectedLatch: CountDownLatch = CountDownLatch(1)
	@JvmField
	public var binder: (IBinder)? = null
	
	override public fun onServiceConnected(name: ComponentName, serviceBinder: IBinder) {
		this.binder = serviceBinder
		this.connectedLatch.countDown()
	}
	
	override public fun onServiceDisconnected(name: ComponentName) {}
	
	/**
	 * This releases the latch while the binder is still unset, so a waiter does not block forever
	 * when the service gives no binder.
	 */
	override fun onNullBinding(name: ComponentName) {
		this.connectedLatch.countDown()
	}
}
