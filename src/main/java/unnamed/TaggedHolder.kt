/*
 * Holds one value and an integer kind tag, and implements many unrelated interfaces by casting
 * that value to whatever type each method needs. Each constructor fixes the kind and builds or
 * stores the value. A method works only on a holder built with the matching value; otherwise the
 * unchecked cast throws ClassCastException. Only accept and toString branch on kind: accept writes
 * a binder call built from the value, and toString renders a consent map for kind 18. Shared
 * mutable state lives inside the value, such as the digest ByteBuffer or a coordinator guarded by
 * its lock.
 */
package unnamed

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.view.Window

import com.google.android.gms.identitycredentials.GetCredentialRequest

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.lang.ref.ReferenceQueue
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.util.EnumMap

// The kind tag selects which of the implemented roles the held value serves.
internal class TaggedHolder :
    CallHandler,
    DirectoryProvider,
    DatabaseOpener,
    DigestUpdater,
    SpecSource,
    ConnectionHandler,
    StreamWriter,
    FutureListener,
    EventLogger,
    SignalHandler,
    CastGuard,
    MessageFactory {
    /**
     * Read only by accept and toString; every other method relies on the runtime type of value
     * instead.
     */
    @JvmField
    val kind: Int

    /**
     * Its type depends on the constructor used, e.g. a ByteBuffer for kind 10 or a consent EnumMap
     * for kind 18.
     */
    @JvmField
    val value: Any?

    constructor(host: ClientHost, request: ParcelableRequest) {
        // Kind 17 makes accept send this request through the registry branch; host is not stored.
        kind = 17
        value = request
    }

    /**
     * Lets the caller pick any kind, as ofSingleChar does with 20.
     */
    constructor(value: Any?, kind: Int) {
        this.kind = kind
        this.value = value
    }

    constructor(context: Context) {
        kind = 14
        // Each factory wraps the previous ones, and the combined and final keyed factories sit
        // behind SingletonProvider.
        val contextFactory = ContextFactory(context)
        val defaults = SingletonProvider.of(DefaultFactory.INSTANCE)
        val bound = ContextBoundFactory(contextFactory)
        val combined = SingletonProvider.of(CombinedFactory(contextFactory, defaults, bound))
        value = SingletonProvider.of(KeyedFactory(combined, 11))
    }

    constructor(map: EnumMap<ConsentType, ConsentSource>) {
        kind = 18
        // A private copy means later set and add calls never write into the caller's map.
        val copy = EnumMap<ConsentType, ConsentSource>(ConsentType::class.java)
        copy.putAll(map)
        value = copy
    }

    constructor(translators: List<*>) {
        kind = 8
        value = translators
    }

    constructor(openHelper: SQLDialect) {
        kind = 4
        value = openHelper
    }

    constructor(kind: Int) {
        this.kind = kind
        // Kind 10 gets eight bytes, exactly one Long for updateDigest; kind 18 gets an empty
        // consent map; every other kind gets a SparseArray.
        value = when (kind) {
            10 -> {
                ByteBuffer
                    .allocate(8)
            }

            18 -> EnumMap<ConsentType, ConsentSource>(ConsentType::class.java)

            else -> {
                SparseArray<Any>()
            }
        }
    }

    constructor(view: View) {
        kind = 1
        val reference = ViewReference(view)
        reference.view = view
        value = reference
    }

    constructor(binding: BindingUtil, id: Int, queue: ReferenceQueue<*>?) {
        kind = 11
        // Passing this lets the reference reach the holder that owns it.
        value = BindingReference(binding, id, this, queue)
    }

    constructor(window: Window, view: View) {
        kind = 13
        // The view is first wrapped in its own kind 1 holder; API level 35 and above gets the
        // modern controller.
        val holder = TaggedHolder(view)
        value = if (Build.VERSION.SDK_INT >= 35) {
            ModernWindowController(window, holder)
        } else {
            LegacyWindowController(window, holder)
        }
    }

    constructor(firstValue: Float, secondValue: Float, vector: FloatVector) {
        kind = 9
        val size = vector.size()
        // One spring per vector component, all sharing both floats; e.g. a size 3 vector yields
        // springs for indices 0 to 2, read back by get.
        value = Array(size) { FloatSpring(firstValue, secondValue, vector.get(it)) }
    }

    override fun getFilesDir(): File = (value as KeyTemplate).members as File

    override fun accept(
        target: Any?,
        completion: Any?
    ) {
        // Kind 21 sends the registration with code 6 and callback flag 0; kind 17 transacts with
        // the registry; any other kind treats value as a GetCredentialRequest sent with code 1 and
        // flag 1.
        when (kind) {
            21 -> {
                val source = completion as TaskSource
                val registration = value as CredentialRegistration
                val client = target as CredentialServiceClient
                val callback = CredentialCallback(0, source)
                val service = client.getService() as CredentialService
                val options = CallOptions(-1, -1, 0, true)
                val holder = CallOptionsHolder(options)
                val proxy = service as CredentialServiceProxy
                val parcel = Parcel.obtain()
                // The token, binder and parcelables are written in the order the receiving side
                // reads them.
                parcel.writeInterfaceToken("com.google.android.gms.identitycredentials.internal.IIdentityCredentialService")
                parcel.writeStrongBinder(callback)
                ParcelHelper.writeParcelable(parcel, registration)
                ParcelHelper.writeParcelable(parcel, holder)
                proxy.send(parcel, 6)
            }
            17 -> {
                val client = target as RegistryClient
                val source = completion as TaskSource
                val callback = RegistryCallback(source)
                val proxy = client.getService() as ServiceProxy
                val request = value as ParcelableRequest
                val data = Parcel.obtain()
                data.writeInterfaceToken(proxy.descriptor)
                data.writeStrongBinder(callback)
                // The 1 marks a non-null parcelable ahead of its fields, as generated AIDL code
                // expects.
                data.writeInt(1)
                request.writeToParcel(data, 0)
                val reply = Parcel.obtain()
                try {
                    // readException rethrows any exception reported by the remote side; both
                    // parcels are recycled even when the call fails.
                    proxy.remote.transact(1, data, reply, 0)
                    reply.readException()
                } finally {
                    data.recycle()
                    reply.recycle()
                }
            }
            else -> {
                val source = completion as TaskSource
                val request = value as GetCredentialRequest
                val client = target as CredentialServiceClient
                val callback = CredentialCallback(1, source)
                val service = client.getService() as CredentialService
                val options = CallOptions(-1, -1, 0, true)
                val holder = CallOptionsHolder(options)
                val proxy = service as CredentialServiceProxy
                val parcel = Parcel.obtain()
                parcel.writeInterfaceToken("com.google.android.gms.identitycredentials.internal.IIdentityCredentialService")
                parcel.writeStrongBinder(callback)
                ParcelHelper.writeParcelable(parcel, request)
                ParcelHelper.writeParcelable(parcel, holder)
                proxy.send(parcel, 1)
            }
        }
    }

    override fun get(i: Int): FloatSpec =
        (value as Array<FloatSpring>)[i]

    override fun getDatabaseDir(): File =
        (value as KeyTemplate).databaseDir as File

    override fun onConnectionSuspended(cause: Int) {
        (value as ConnectionListener).onConnectionSuspended(cause)
    }

    override fun handleDisconnect(cause: Int) {
        // All coordinator fields are read and changed under its lock.
        val coordinator = value as ConnectionCoordinator
        val lock = coordinator.lock
        lock.lock()
        try {
            // Only the first disconnect after a successful remote outcome is reported straight to
            // callbacks; the return still unlocks through finally.
            if (!coordinator.suspended) {
                val outcome = coordinator.remoteOutcome
                if (outcome != null && outcome.isSuccessful()) {
                    coordinator.suspended = true
                    coordinator.callbacks.onConnectionSuspended(cause)
                    return
                }
            }
            // Otherwise the suspended flag is cleared and handling passes to handleSuspension.
            coordinator.suspended = false
            ConnectionCoordinator.handleSuspension(coordinator, cause)
        } finally {
            lock.unlock()
        }
    }

    override fun setConnectionHint(bundle: Bundle?) {
        val coordinator = value as ConnectionCoordinator
        coordinator.lock.lock()
        try {
            val hint = coordinator.connectionHint
            // The first hint is stored as given and later hints are merged into it; a null bundle
            // leaves the hint as it is.
            if (hint == null) {
                coordinator.connectionHint = bundle
            } else if (bundle != null) {
                hint.putAll(bundle)
            }
            // Marks the local side as succeeded, then lets finishIfReady decide whether to
            // complete.
            coordinator.localOutcome = ConnectionOutcome.SUCCESS
            ConnectionCoordinator.finishIfReady(coordinator)
        } finally {
            coordinator.lock.unlock()
        }
    }

    override fun setConnectionResult(outcome: ConnectionOutcome) {
        val coordinator = value as ConnectionCoordinator
        coordinator.lock.lock()
        try {
            // Records any outcome, including failure, before the same readiness check.
            coordinator.localOutcome = outcome
            ConnectionCoordinator.finishIfReady(coordinator)
        } finally {
            coordinator.lock.unlock()
        }
    }

    override fun failCast(item: Any?) {
        // Always throws, whatever the item.
        throw ClassCastException()
    }

    override fun onSignal(signal: Signal) {
    }

    override fun rejectValue(item: Any?) {
        throw Failures.unexpectedValue(item)
    }

    operator fun set(
        type: ConsentType,
        source: ConsentSource,
    ) {
        (value as EnumMap<ConsentType, ConsentSource>)[type] = source
    }

    override fun create(c: Class<*>?): MessageInfo {
        // Only the first two factories are tried, in order, and the first that supports the class
        // builds the message; if neither does, an exception naming the class is thrown.
        for (i in 0 until 2) {
            val factory = (value as Array<MessageFactory>)[i]
            if (factory.supports(c)) {
                return factory.create(c)
            }
        }
        throw UnsupportedOperationException("No factory is available for message type: " + c!!.name)
    }

    override fun updateDigest(
        messageDigest: ByteArray,
        data: Any,
        messageDigest1: MessageDigest
    ) {
        // The digest takes the given bytes, then the long as eight big-endian bytes; e.g. 1 adds
        // seven zero bytes and then 1.
        val v = data as Long
        messageDigest1.update(messageDigest)
        // The buffer is shared by all callers, so rewinding and writing must not interleave.
        synchronized((value as ByteBuffer)) {
            (value as ByteBuffer).position(0)
            messageDigest1.update((value as ByteBuffer).putLong(v).array())
        }
    }

    override fun supports(c: Class<*>?) =
        (0 until 2).any { (value as Array<MessageFactory>)[it].supports(c) }

    fun add(type: ConsentType, code: Int) {
        // Both -20 and 0 map to API; any unlisted code, e.g. 5, stores UNSET.
        val source = when (code) {
            -30 -> ConsentSource.TCF
            -20 -> ConsentSource.API
            -10 -> ConsentSource.MANIFEST
            0 -> ConsentSource.API
            30 -> ConsentSource.INITIALIZATION
            else -> ConsentSource.UNSET
        }
        (value as EnumMap<ConsentType, ConsentSource>)[type] = source
    }

    /**
     * A null root yields null rather than throwing.
     */
    override fun getStorageInfo(): StorageInfo? =
        ((value as KeyTemplate).root as StorageNode?)?.info as StorageInfo?

    override fun toString(): String = when (kind) {
        18 -> {
            // Starts with "1", then appends one code per ConsentType in declaration order, using
            // UNSET's code for absent entries.
            buildString {
                append("1")
                for (type in ConsentType.values()) {
                    val ours = (value as EnumMap<ConsentType, ConsentSource>)[type] ?: ConsentSource.UNSET
                    append(ours.code)
                }
            }
        }

        else -> super.toString()
    }

    /**
     * Unlike getStorageInfo, this throws when the root is null.
     */
    override fun getRootDir(): File = ((value as KeyTemplate).root as StorageNode).directory as File

    override fun getCacheDir(): File = (value as KeyTemplate).guard as File

    override fun getExternalCacheDir(): File =
        (value as KeyTemplate).externalCacheDir as File

    override fun getNoBackupFilesDir(): File =
        (value as KeyTemplate).noBackupDir as File

    override fun onConnected(bundle: Bundle?) {
        (value as ConnectionListener).onConnected(bundle)
    }

    override fun openWritableDatabase(fileName: String): SQLiteConnection =
        DatabaseConnection((value as SQLDialect).writableDatabase)

    override fun writeStreamToFile(
        data: Any,
        file: File,
        options: Options,
    ): Boolean {
        // Copies the stream to the file in 64 KiB chunks from the pooled buffer, returning true on
        // success and false on any IOException; the input stream is left open.
        val input = data as InputStream
        val pool = value as BufferPool
        val buffer =
            pool.acquire(
                65536,
                ByteArray::class.java
            ) as ByteArray
        var fos: OutputStream? = null
        try {
            fos = FileOutputStream(file)
            var n: Int
            while (input.read(buffer)
                    .also { n = it } != -1
            ) {
                fos.write(buffer, 0, n)
            }
            // Closing inside try makes a failed close return false.
            fos.close()
            return true
        } catch (e: IOException) {
            return false
        } finally {
            if (fos != null) {
                try {
                    fos.close()
                } catch (e: IOException) {
                    // Ignore
                }
            }
            // The buffer goes back to the pool on every path, including failure.
            pool.release(buffer)
        }
    }

    /**
     * Success needs no cleanup.
     */
    override fun onSuccess(result: Any?) {}

    override fun onFailure(throwable: Throwable) {
        val task = value as TrackedTask
        // Aborts and clears this task's pending actions under its own lock, so they run at most
        // once.
        synchronized(task.lock) {
            task.pending?.let { unfinished ->
                (unfinished as List<PendingAction>).forEach(PendingAction::abort)
                task.pending = null
            }
        }

        task.tracker.stop()

        val group = task.group
        // Tasks before this one in the group snapshot get the same teardown; if this task is
        // absent, every task in the snapshot is torn down.
        for (other in group.snapshot() as ArrayList<TrackedTask>) {
            if (other === task) {
                break
            }
            synchronized(other.lock) {
                other.pending?.let { unfinished ->
                    (unfinished as List<PendingAction>).forEach(PendingAction::abort)
                    other.pending = null
                }
            }

            other.tracker.stop()
        }

        // Removal is done under the group guard so it does not race other membership changes.
        synchronized(group.guard) {
            (group.members as LinkedHashSet<Any?>).remove(task)
        }
    }

    override fun logEvent(
        eventCode: String?,
        eventDropped: Int,
        extensionProtos: Throwable?,
        file: ByteArray?,
        params: Map<*, *>?,
    ) {
        (value as ResponseHandler)
            .handleResponse(
                eventCode,
                eventDropped,
                extensionProtos,
                file,
                params
            )
    }

    companion object {
        @JvmStatic
        fun ofSingleChar(
            char: String?,
        ): TaggedHolder {
            // Only a string of exactly one character is mapped; null, empty or longer strings such
            // as "ab" give UNINITIALIZED.
            val status = if (!TextUtils.isEmpty(char) && char!!.length <= 1) {
                ConsentCodes.statusOf(char[0])
            } else {
                ConsentStatus.UNINITIALIZED
            }
            return TaggedHolder(status, 20)
        }
    }
}
