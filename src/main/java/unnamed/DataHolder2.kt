/*
 * Holds two untyped slots, first and second, whose meaning is set by the constructor that built
 * the object; each group of methods reads them with the casts it needs. Depending on that layout
 * the object serves as a metadata table store over a database helper, a frame logger over a Logger
 * and Level, a registry of primitive constructors and wrappers, a linked queue of atomic node
 * references, a camera capture-result view, a media-session bridge, a substream listener of a
 * RetriableCall, a serializer cache, or a type-system context that delegates to TypeSystemSupport.
 * A method called on an instance built for another layout fails at its first cast. Some methods
 * need an order, such as ensureMetadataTable before the other table methods, because it stores
 * state in a slot that later calls read.
 */
package unnamed

import android.content.ContentValues
import android.content.Context
import android.content.res.Resources
import android.database.SQLException
import android.database.sqlite.SQLiteOpenHelper
import android.hardware.camera2.CaptureResult
import android.media.session.MediaSession
import android.media.session.PlaybackState
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.RemoteException
import android.text.Spannable
import android.text.SpannableString
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.media3.common.ParserException
import androidx.media3.database.DatabaseIOException
import com.appsflyer.R
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.api.internal.BasePendingResult
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.security.GeneralSecurityException
import java.util.Collections
import java.util.EnumMap
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import java.util.logging.Level
import java.util.logging.Logger
import kotlin.jvm.internal.Intrinsics

class DataHolder2 : PositionListener, CaptureResultView, SerializerCache, TypeSystemOperations, ManifestParser,
    ValueSupplier, StreamListener, PlainQueue, EmojiCallback, ResultObserver2 {

    /**
     * Slot whose content depends on the constructor: for example a Logger, a database helper, the
     * producer reference of the queue, an iterator of pending fields or the substream this
     * listener belongs to.
     */
    var first: Any? = null
    /**
     * Second slot, paired with first: for example the log Level, the metadata table name, the
     * consumer reference of the queue, a CaptureResult or the RetriableCall owning the substream.
     */
    var second: Any? = null

    /**
     * Fills only first and leaves second null.
     */
    constructor(o: Any?) {
        first = o
    }

    constructor(o1: Any?, o2: Any?) {
        first = o1
        second = o2
    }

    /**
     * Stores the two objects in reverse order, o1 into second and o2 into first; ofChar relies on
     * this to put its SplitStrategy where splitToList reads it.
     */
    constructor(b1: Boolean, o1: Any?, o2: Any?) {
        second = o1
        first = o2
    }

    /**
     * Pairing map in first and equality axioms in second, both read by areEqualTypeConstructors.
     */
    constructor(pairs: HashMap<*, *>?, equalityAxioms: TypeEqualityAxioms) {
        this.first = pairs
        this.second = equalityAxioms
    }

    /**
     * The same listener fills both slots; the position and state callbacks read it from second.
     */
    constructor(qy1: ValidateListener) {
        second = qy1
        first = qy1
    }

    /**
     * Copies both maps of bn, so later registrations through registerPrimitiveConstructor and
     * registerPrimitiveWrapper change these copies and not the maps held by bn.
     */
    constructor(bn: ChannelParams) {
        first = HashMap(bn.constructorMap)
        second = HashMap(bn.wrapperMap)
    }

    /**
     * Keeps the compute function in first and an empty concurrent cache, keyed by Java class, in
     * second for getCached.
     */
    constructor(compute: (Any?, Any?) -> Any?) {
        first = compute
        second = ConcurrentHashMap<Any, Any>()
    }

    constructor(me: TypeSubstitutorHolder) {
        // Primes writeFields: first holds the iterator and second the first entry, read ahead so
        // writeFields can compare its field number before writing anything. An empty map leaves
        // second null, so writeFields then writes nothing.
        val iterator = (me.fields.map.entries as EntrySetView).iterator()
        first = iterator
        if (iterator.hasNext()) {
            second = iterator.next() as Map.Entry<*, *>
        }
    }

    /**
     * With code 28, keeps the resources and the package that owns a known library string, so
     * getIdentifierString looks names up in that package; any other code keeps the context and a
     * null second.
     */
    constructor(context: Context, i: Int) {
        when (i) {
            28 -> {
                GmsPreconditions.checkNotNull(context)
                val resources = context.resources
                first = resources
                second = resources.getResourcePackageName(R.string.common_google_play_services_unknown_issue)
            }
            else -> {
                first = context
                second = null
            }
        }
    }

    /**
     * Builds one of several slot layouts chosen by the code; any code not listed below gets the
     * pending-result set layout.
     */
    constructor(i: Int) {
        when (i) {
            // A single empty map in first; second stays null.
            15 -> {
                first = HashMap<Any, Any>()
            }
            // Queue layout: the producer reference (first) and the consumer reference (second)
            // both start on one empty dummy node, so isEmpty is true until offer links a node
            // after it.
            19 -> {
                val producer = AtomicReference<Node>()
                first = producer
                val consumer = AtomicReference<Node>()
                second = consumer
                val node = Node()
                consumer.lazySet(node)
                producer.getAndSet(node)
            }
            // Two ArrayBox slots; checkMultiValue reads the one in second.
            20 -> {
                first = ArrayBox()
                second = ArrayBox()
            }
            // Logger layout for the log methods: second holds Level.FINE, and every log call first
            // asks the logger through isLoggable2 whether that level is enabled.
            21 -> {
                val level: Level = Level.FINE
                val logger: Logger = Logger.getLogger(HttpTransport::class.java.name)
                GrpcPreconditions.checkNotNull(level, "level")
                second = level
                GrpcPreconditions.checkNotNull(logger, "logger")
                first = logger
            }
            // Two empty hash maps, the shape registerPrimitiveConstructor and
            // registerPrimitiveWrapper cast first and second to.
            23 -> {
                first = HashMap<Any, Any>()
                second = HashMap<Any, Any>()
            }
            24 -> {
                first = null
                second = null
            }
            // Toolbar layout: second starts as InitState.Uninitialized and first stays null, so
            // notifyToolbarState calls Invariants.fail until second is changed.
            29 -> {
                second = InitState.Uninitialized
            }
            else -> {
                // A synchronized set backed by a WeakHashMap, so entries are held weakly and a
                // result referenced nowhere else can drop out; cancelPendingResults reads this
                // set, and ResultReleaser is given this holder.
                first = Collections.synchronizedSet(Collections.newSetFromMap(WeakHashMap<Any, Boolean>()))
                second = ResultReleaser(this)
            }
        }
    }

    /**
     * Leaves both slots null; handleEmoji fills first and getLazyHelper fills second on first use.
     */
    constructor()

    /**
     * Creates an empty marker file named after the session id in first, inside the directory of
     * the FileDir in second. createNewFile returns false and leaves an existing file alone, which
     * is ignored here; an IOException is only logged, but a wrong slot type still fails at the
     * casts.
     */
    fun createMarkerFile() {
        val sessionId = first as String
        try {
            val file = (second as FileDir).directory as File
            File(file, sessionId).createNewFile()
        } catch (e: IOException) {
            Log.e("FirebaseCrashlytics", "Error creating marker: $sessionId", e)
        }
    }

    /**
     * Returns null for any event other than key code 4 with action 1, so the caller can tell an
     * untouched event from a handled one; for that event it clicks the listener in second with the
     * ViewGroup in first as the view and returns TRUE, or returns FALSE when no listener is set.
     */
    fun handleBackKey(keyEvent: KeyEvent?): Boolean? {
        return if (keyEvent != null && keyEvent.keyCode == 4 && keyEvent.action == 1) {
            val listener = second as View.OnClickListener?
            if (listener != null) {
                listener.onClick(first as ViewGroup?)
                java.lang.Boolean.TRUE
            } else {
                java.lang.Boolean.FALSE
            }
        } else null
    }

    /**
     * Loads every row of the table named in second into a map keyed by file name. The name only
     * exists after ensureMetadataTable, so the leading cast fails before any query when that was
     * not called. Columns are read by index in the order of COLUMNS: 0 is the name, 1 the length,
     * 2 the last touch time. SQLException becomes DatabaseIOException, and use closes the cursor
     * on every path.
     */
    @Throws(DatabaseIOException::class)
    fun readMetadataMap(): HashMap<String, FileMetadata> {
        try {
            second as String
            val helper = first as DatabaseProvider
            helper.readableDatabase.query(second as String, COLUMNS, null, null, null, null, null).use { cursor ->
                val hashMap = HashMap<String, FileMetadata>(cursor.count)
                while (cursor.moveToNext()) {
                    val string = cursor.getString(0)
                    // Dereferences the name, so a row with a null name throws instead of being
                    // stored under a null key.
                    string.javaClass
                    val length = cursor.getLong(1)
                    val lastTouchTimestamp = cursor.getLong(2)
                    hashMap[string] = FileMetadata(length, lastTouchTimestamp)
                }
                return hashMap
            }
        } catch (e: SQLException) {
            throw DatabaseIOException(e)
        }
    }

    /**
     * Builds one read-only snapshot of the map in first and caches it in second; being
     * synchronized, concurrent first calls build only one. Because the snapshot is a copy, changes
     * made to first after the first call are not seen in it.
     */
    @Synchronized
    fun getUnmodifiableMap(): Map<*, *> {
        if (second as Map<*, *>? == null) {
            second = Collections.unmodifiableMap(HashMap(first as HashMap<*, *>))
        }
        return second as Map<*, *>
    }

    /**
     * Looks a string resource up by name in the package held in second. getIdentifier returns 0
     * for an unknown name, which becomes null here instead of a getString call that would throw; a
     * known name yields its text.
     */
    fun getIdentifierString(str: String): String? {
        val str2 = second as String?
        val resources = first as Resources
        val identifier = resources.getIdentifier(str, "string", str2)
        if (identifier == 0) {
            return null
        }
        return resources.getString(identifier)
    }

    /**
     * Creates the LazyHelper on the first call, passing this holder, and returns that same
     * instance afterwards while second keeps it.
     */
    fun getLazyHelper(): LazyHelper {
        if (second as LazyHelper? == null) {
            second = LazyHelper(this)
        }
        return second as LazyHelper
    }

    /**
     * Makes sure the metadata table for id l exists with the expected layout and stores its name
     * in second for the other table methods. The id is turned into lowercase hex, so 255 gives the
     * table ExoPlayerCacheFileMetadataff. When VersionTable does not report 1 under key 2 for that
     * hex id, the table is dropped and recreated and the version set to 1; a table already at
     * version 1 keeps its rows.
     */
    @Throws(DatabaseIOException::class)
    fun ensureMetadataTable(l: Long) {
        val helper: SQLiteOpenHelper = first as DatabaseProvider
        try {
            val j = java.lang.Long.toHexString(l)
            // Set before the version check, so the name is stored even when no rebuild is needed.
            second = "ExoPlayerCacheFileMetadata$j"
            if (VersionTable.getVersion(helper.readableDatabase, 2, j) != 1) {
                val writableDatabase = helper.writableDatabase
                // The version write, the drop and the create commit together; a failure before
                // setTransactionSuccessful ends the transaction without committing any of them.
                writableDatabase.beginTransactionNonExclusive()
                try {
                    VersionTable.setVersion(writableDatabase, 2, j, 1)
                    writableDatabase.execSQL("DROP TABLE IF EXISTS " + (second as String))
                    writableDatabase.execSQL(
                        "CREATE TABLE " + (second as String) + " " + "(name TEXT PRIMARY KEY NOT NULL," + "length INTEGER NOT NULL," + "last_touch_timestamp INTEGER NOT NULL)"
                    )
                    writableDatabase.setTransactionSuccessful()
                } finally {
                    writableDatabase.endTransaction()
                }
            }
        } catch (e: SQLException) {
            throw DatabaseIOException(e)
        }
    }

    /**
     * True when the logger in first accepts the level in second; every log method checks this
     * first, so no message text is built while logging is off.
     */
    fun isLoggable2(): Boolean {
        return (first as Logger).isLoggable(second as Level)
    }

    /**
     * Logs a data frame with the direction text from FrameDirections, the stream id, the
     * end-of-stream flag, the declared length i3 and a hex preview of the payload.
     */
    fun logData(i: Int, i2: Int, cv: ByteBuf, i3: Int, z: Boolean) {
        if (isLoggable2()) {
            // Reads the payload, puts it back into cv and describes a separate copy, so cv keeps
            // its bytes.
            val payload = cv.readAllBytes()
            cv.writeBytes(payload)
            val copy = ByteBuf()
            copy.writeBytes(payload)
            (first as Logger).log(second as Level, FrameDirections.describe(i) + " DATA: streamId=" + i2 + " endStream=" + z + " length=" + i3 + " bytes=" + describeBytes(copy))
        }
    }

    /**
     * Logs a GO_AWAY frame with the last stream id, the error code and the length of the given
     * bytes; those bytes are written into a fresh buffer so describeBytes reads from a buffer of
     * its own.
     */
    fun logGoAway(i: Int, i2: Int, errorCode: FrameErrorCode?, bytes: ByteStr) {
        if (isLoggable2()) {
            val logger = first as Logger
            val level = second as Level
            val direction = FrameDirections.describe(i)
            val code = errorCode.toString()
            val length = bytes.length()
            val buffer = ByteBuf()
            buffer.writeBytes(bytes)
            logger.log(level, direction + " GO_AWAY: lastStreamId=" + i2 + " errorCode=" + code + " length=" + length + " bytes=" + describeBytes(buffer))
        }
    }

    /**
     * Logs a ping that is not an ack; l is printed as the bytes value.
     */
    fun logPing(i: Int, l: Long) {
        if (isLoggable2()) {
            (first as Logger).log(second as Level, FrameDirections.describe(i) + " PING: ack=false bytes=" + l)
        }
    }

    /**
     * Logs a stream reset with its stream id and error code; a null code prints as null.
     */
    fun logRstStream(i: Int, i2: Int, errorCode: FrameErrorCode?) {
        if (isLoggable2()) {
            (first as Logger).log(second as Level, FrameDirections.describe(i) + " RST_STREAM: streamId=" + i2 + " errorCode=" + errorCode)
        }
    }

    /**
     * Logs the settings as a map from SettingKey to value, holding only keys whose id ng marks as
     * set. EnumMap prints keys in the enum's declaration order, not in any order of the frame, so
     * two set keys give just those two pairs in enum order.
     */
    fun logSettings(i: Int, ng: FrameSettings) {
        if (isLoggable2()) {
            val logger = first as Logger
            val level = second as Level
            val builder = StringBuilder().append(FrameDirections.describe(i)).append(" SETTINGS: ack=false settings=")
            val enumMap = EnumMap<SettingKey, Int>(SettingKey::class.java)
            for (nv in SettingKey.values()) {
                if (ng.isSet(nv.id)) {
                    val id = nv.id
                    enumMap[nv] = Integer.valueOf(ng.values[id])
                }
            }
            logger.log(level, builder.append(enumMap.toString()).toString())
        }
    }

    /**
     * Logs a window update; the increment j comes first among the parameters but is printed last.
     */
    fun logWindowUpdate(j: Long, i: Int, i2: Int) {
        if (isLoggable2()) {
            (first as Logger).log(second as Level, FrameDirections.describe(i) + " WINDOW_UPDATE: streamId=" + i2 + " windowSizeIncrement=" + j)
        }
    }

    /**
     * Builds a TypeCheckerState that uses this holder as its type-system context, with the default
     * preparator and refiner singletons.
     */
    fun newTypeCheckerState(): TypeCheckerState {
        val preparator = DefaultTypePreparator.INSTANCE
        val refiner = DefaultTypeRefiner.INSTANCE
        return TypeCheckerState(true, true, this, preparator, refiner)
    }

    /**
     * Adds a primitive constructor to the map in first under the pair of its key type and
     * primitive class. Registering an entry equal in both directions to the stored one is a no-op;
     * a different entry for the same pair throws GeneralSecurityException and keeps the stored
     * one. For example registering A, then an equal copy of A, keeps A; registering B for that
     * pair then throws.
     */
    @Throws(GeneralSecurityException::class)
    fun registerPrimitiveConstructor(um: ConstructorEntry) {
        val map = first as HashMap<Any, Any>
        val key = ConstructorIndex(um.keyType, um.primitiveClass)
        if (map.containsKey(key)) {
            val existing = map[key] as ConstructorEntry?
            if (!existing!!.equals(um) || !um.equals(existing)) {
                throw GeneralSecurityException("Attempt to register non-equal PrimitiveConstructor object for already existing object of type: $key")
            }
            return
        }
        map[key] = um
    }

    /**
     * Same rule as registerPrimitiveConstructor, for wrappers in the map in second keyed by the
     * wrapper's input class; a null wrapper throws NullPointerException before any lookup.
     */
    @Throws(GeneralSecurityException::class)
    fun registerPrimitiveWrapper(hn: WrapperEntry?) {
        val classType = second as HashMap<Any, Any>
        if (hn == null) {
            throw NullPointerException("wrapper must be non-null")
        }
        val classType2: Class<*> = hn.inputClass()
        if (classType.containsKey(classType2)) {
            val existing = classType[classType2] as WrapperEntry?
            if (!existing!!.equals(hn) || !hn.equals(existing)) {
                throw GeneralSecurityException(ErrorMessages.withType(classType2, "Attempt to register non-equal PrimitiveWrapper object or input class object for already existing object of type"))
            }
            return
        }
        classType[classType2] = hn
    }

    /**
     * Deletes the rows whose names are in set from the table named in second, all in one
     * transaction, so a failure partway deletes none of them. A name with no row matches nothing
     * and is passed over. ensureMetadataTable must run first, as the leading cast requires.
     */
    @Throws(DatabaseIOException::class)
    fun deleteEntries(set: Set<*>) {
        second as String
        try {
            val writableDatabase = (first as DatabaseProvider).writableDatabase
            writableDatabase.beginTransactionNonExclusive()
            try {
                for (str in set) {
                    writableDatabase.delete(second as String, "name = ?", arrayOf(str as String?))
                }
                writableDatabase.setTransactionSuccessful()
            } finally {
                writableDatabase.endTransaction()
            }
        } catch (e: SQLException) {
            throw DatabaseIOException(e)
        }
    }

    /**
     * Writes one row for a file name with its length l and last touch time l2. replaceOrThrow
     * replaces any row with the same name, the table's primary key, so two calls for one name keep
     * only the later values; SQLException becomes DatabaseIOException.
     */
    @Throws(DatabaseIOException::class)
    fun insertEntry(l: Long, l2: Long, str: String?) {
        second as String
        try {
            val writableDatabase = (first as DatabaseProvider).writableDatabase
            val contentValues = ContentValues()
            contentValues.put("name", str)
            contentValues.put("length", java.lang.Long.valueOf(l))
            contentValues.put("last_touch_timestamp", java.lang.Long.valueOf(l2))
            writableDatabase.replaceOrThrow(second as String, null, contentValues)
        } catch (e: SQLException) {
            throw DatabaseIOException(e)
        }
    }

    /**
     * Maps the platform flash state to this view's codes: no value returns 1, 0 and 1 become 2, 2
     * becomes 3, 3 and 4 become 4, and any other value is logged and returns 1. For example a
     * result reporting 3 yields 4.
     */
    override fun getFlashState(): Int {
        val integer = (second as CaptureResult).get(CaptureResult.FLASH_STATE) ?: return 1
        return when (integer) {
            0, 1 -> 2
            2 -> 3
            3, 4 -> 4
            else -> {
                LogUtils.warn("C2CameraCaptureResult", "Undefined flash state: $integer")
                1
            }
        }
    }

    /**
     * Routes platform session callbacks to sessionCompat on the given handler's looper. The
     * callback's lock is taken while the session lock is held, so the two locks are nested in that
     * order here. The callback keeps only a weak reference to the session.
     */
    fun attachSession(sessionCompat: SessionCallback, handler: Handler) {
        val mediaSessionImplBase: MediaSessionBase = first as MediaSessionImpl
        synchronized(mediaSessionImplBase.lock) {
            mediaSessionImplBase.callback = sessionCompat
            mediaSessionImplBase.mediaSession.setCallback(sessionCompat.stub as CallbackStub?, handler)
            synchronized(sessionCompat.lock) {
                sessionCompat.sessionRef = WeakReference(mediaSessionImplBase)
                val previousHandler: Handler? = sessionCompat.handler as CallbackHandler?
                previousHandler?.removeCallbacksAndMessages(null)
                sessionCompat.handler = CallbackHandler(sessionCompat, handler.looper, 9)
            }
        }
    }

    /**
     * Stores the new state, tells every registered controller callback about it, then hands a
     * platform PlaybackState to the media session. The platform object is built once from the
     * state's fields and cached in state.platformState, so passing the same PlaybackInfo again
     * skips the rebuild.
     */
    fun setPlaybackState(state: PlaybackInfo) {
        val mediaSessionImplBase: MediaSessionBase = first as MediaSessionImpl
        mediaSessionImplBase.playbackState = state
        synchronized(mediaSessionImplBase.lock) {
            // Walks broadcast items from the last index down to 0; a controller whose call throws
            // RemoteException or SecurityException is logged and skipped, so the others still get
            // the update. finishBroadcast runs after the loop while the lock is still held.
            for (i in mediaSessionImplBase.controllerCallbacks.beginBroadcast() - 1 downTo 0) {
                val broadcastItem = mediaSessionImplBase.controllerCallbacks.getBroadcastItem(i) as ControllerCallback
                try {
                    broadcastItem.onPlaybackStateChanged(state)
                } catch (e: RemoteException) {
                    Log.e("MediaSessionCompat", "Dead object in setPlaybackState.", e)
                } catch (e2: SecurityException) {
                    Log.e("MediaSessionCompat", "Dead object in setPlaybackState.", e2)
                }
            }
            mediaSessionImplBase.controllerCallbacks.finishBroadcast()
        }
        val mediaSession: MediaSession = mediaSessionImplBase.mediaSession
        if (state.platformState == null) {
            val builder = PlaybackState.Builder()
            builder.setState(state.state, state.position, state.speed, state.updateTime)
            builder.setBufferedPosition(state.bufferedPosition)
            builder.setActions(state.actions)
            builder.setErrorMessage(state.errorMessage)
            for (item in state.customActions as List<*>) {
                val customCustomAction = item as CustomActionInfo
                val builder5 = PlaybackState.CustomAction.Builder(customCustomAction.action, customCustomAction.name, customCustomAction.icon)
                builder5.setExtras(customCustomAction.extras)
                val customAction = builder5.build()
                if (customAction != null) {
                    builder.addCustomAction(customAction)
                }
            }
            builder.setActiveQueueItemId(state.activeItemId)
            builder.setExtras(state.extras)
            state.platformState = builder.build()
        }
        mediaSession.setPlaybackState(state.platformState)
    }

    /**
     * Starts the toolbar request coroutine for the node in first when the node is attached, no
     * earlier job is still active and the node has a requester state. It calls Invariants.fail
     * while second is still InitState.Uninitialized, as the code-29 constructor leaves it. The job
     * is kept on the node, so a call while it is active starts nothing.
     */
    fun notifyToolbarState() {
        if (second as InitState? == InitState.Uninitialized) {
            Invariants.fail("ToolbarRequester is not initialized.")
        }
        val node = first as ToolbarNode?
        if (node != null && node.attached) {
            val job = node.job
            if (job == null || !job.isActive) {
                val toolbarState = NodeLocals.read(node, ToolbarKeys.REQUESTER) as ToolbarState?
                if (toolbarState != null) {
                    node.job = CoroutineLaunch.launch(node.launchScope(), null, CoroutineStartMode.UNDISPATCHED, SuspendBlock(node, toolbarState, null, 11), 1)
                }
            }
        }
    }

    /**
     * Splits the sequence with the SplitStrategy in second, collecting every piece the iterator
     * yields, in order, into a read-only list.
     */
    fun splitToList(sequence: CharSequence): List<String> {
        val strategy = second as SplitStrategy
        val iterator = SplitIterator(strategy, this, sequence)
        val list = ArrayList<String>()
        while (iterator.hasNext()) {
            list.add(iterator.next() as String)
        }
        return Collections.unmodifiableList(list)
    }

    /**
     * Looks qb up in the ArrayBox in second; only a missing key or an ObjectListBox with no
     * elements returns normally.
     */
    fun checkMultiValue(qb: MultiKey) {
        val value = (second as ArrayBox).get(qb)
        if (value != null) {
            if (value !is ObjectListBox) {
                throw ClassCastException()
            }
            val content = value.content
            if (value.size > 0) {
                Intrinsics.checkNotNull(
                    content[0],
                    "null cannot be cast to non-null type V of androidx.compose.runtime.collection.MultiValueMap"
                )
                throw ClassCastException()
            }
        }
    }

    /**
     * Maps CONTROL_AWB_STATE values 0 to 3 onto INACTIVE, METERING, CONVERGED and LOCKED; a
     * missing value gives UNKNOWN silently, an unexpected one is logged and also gives UNKNOWN.
     */
    override fun getAwbState(): AwbState {
        val integer = (second as CaptureResult).get(CaptureResult.CONTROL_AWB_STATE)
        return if (integer == null) {
            AwbState.UNKNOWN
        } else {
            when (integer) {
                0 -> AwbState.INACTIVE
                1 -> AwbState.METERING
                2 -> AwbState.CONVERGED
                3 -> AwbState.LOCKED
                else -> {
                    LogUtils.warn("C2CameraCaptureResult", "Undefined awb state: $integer")
                    AwbState.UNKNOWN
                }
            }
        }
    }

    // Writes the pending extension fields whose number is below the given limit.
    fun writeFields(i: Int, out: CodedWriter) {
        // Entries come one at a time: second holds the next unwritten entry and first the iterator
        // behind it. Writing stops at the first entry whose number is at or above i, and that
        // entry stays in second for a later call. For example with pending numbers 1, 3 and 7,
        // writeFields(5, out) writes 1 and 3 and leaves 7; a later writeFields(10, out) writes 7.
        val iterator = first as Iterator<*>
        while (true) {
            val current = second as Map.Entry<*, *>?
            if (current == null || (current.key as FieldDescriptor).number >= i) {
                return
            }
            val key = (second as Map.Entry<*, *>).key as FieldDescriptor
            val value = (second as Map.Entry<*, *>).value
            val fieldSet = FieldSetWriter.INSTANCE
            val type = key.type
            val number = key.number
            // A repeated field writes one tag and one value per list element, each with the same
            // field number.
            if (key.repeated) {
                for (obj in value as List<*>) {
                    // A group element is bracketed by a tag of wire type 3 before and 4 after the
                    // message body, instead of one tag with the type's own wire type.
                    if (type == FieldType.GROUP) {
                        val message = obj as GroupMessage
                        out.writeTag(number, 3)
                        message.writeTo(out)
                        out.writeTag(number, 4)
                    } else {
                        out.writeTag(number, type.wireType)
                        FieldSetWriter.writeElement(out, type, obj)
                    }
                }
            } else if (type == FieldType.GROUP) {
                val message = value as GroupMessage
                out.writeTag(number, 3)
                message.writeTo(out)
                out.writeTag(number, 4)
            } else {
                out.writeTag(number, type.wireType)
                FieldSetWriter.writeElement(out, type, value)
            }
            // Advances the read-ahead; null once the iterator is exhausted makes the next loop
            // test return.
            second = if (iterator.hasNext()) iterator.next() as Map.Entry<*, *> else null
        }
    }

    /**
     * Copies the set into an array first, so results can be removed from the set inside the loop.
     * For each result it clears g, then under lock a calls b when c holds no client or m is false,
     * and reads k under the same lock, which is reentrant; only results whose k is then true leave
     * the set.
     */
    fun cancelPendingResults() {
        val results = (first as MutableSet<BasePendingResult<*>>).toTypedArray()
        for (basePendingResult in results) {
            basePendingResult.g.set(null)
            val isReady: Boolean = synchronized(basePendingResult.a) {
                if (basePendingResult.c.get() as GoogleApiClient? == null || !basePendingResult.m) {
                    basePendingResult.b()
                }
                synchronized(basePendingResult.a) { basePendingResult.k }
            }
            if (isReady) {
                (first as MutableSet<BasePendingResult<*>>).remove(basePendingResult)
            }
        }
    }

    override fun isComplete(): Boolean {
        return true
    }

    /**
     * The queue is empty when the consumer reference in second and the producer reference in first
     * point at the same node, the state the code-19 constructor starts in.
     */
    override fun isEmpty(): Boolean {
        return (second as AtomicReference<*>).get() === (first as AtomicReference<*>).get()
    }

    /**
     * Platform values 1 and 5 both map to SEARCHING; a missing value gives UNKNOWN silently, an
     * unexpected one is logged and also gives UNKNOWN.
     */
    override fun getAeState(): AeState {
        val integer = (second as CaptureResult).get(CaptureResult.CONTROL_AE_STATE)
        return if (integer == null) {
            AeState.UNKNOWN
        } else {
            when (integer) {
                0 -> AeState.INACTIVE
                1, 5 -> AeState.SEARCHING
                2 -> AeState.CONVERGED
                3 -> AeState.LOCKED
                4 -> AeState.FLASH_REQUIRED
                else -> {
                    LogUtils.warn("C2CameraCaptureResult", "Undefined ae state: $integer")
                    AeState.UNKNOWN
                }
            }
        }
    }

    /**
     * Values 1 and 3 both map to SCANNING; a missing value gives UNKNOWN silently, an unexpected
     * one is logged first.
     */
    override fun getAutoFocusState(): AfState {
        val integer = (second as CaptureResult).get(CaptureResult.CONTROL_AF_STATE)
        return if (integer == null) {
            AfState.UNKNOWN
        } else {
            when (integer) {
                0 -> AfState.INACTIVE
                1, 3 -> AfState.SCANNING
                2 -> AfState.PASSIVE_FOCUSED
                4 -> AfState.LOCKED_FOCUSED
                5 -> AfState.LOCKED_NOT_FOCUSED
                6 -> AfState.PASSIVE_NOT_FOCUSED
                else -> {
                    LogUtils.warn("C2CameraCaptureResult", "Undefined af state: $integer")
                    AfState.UNKNOWN
                }
            }
        }
    }

    /**
     * -1 stands for a result without a sensor timestamp.
     */
    override fun getTimestamp(): Long {
        return (second as CaptureResult).get(CaptureResult.SENSOR_TIMESTAMP) ?: -1L
    }

    override fun getCaptureResult(): CaptureResult {
        return second as CaptureResult
    }

    override fun getTagBundle(): TagBundle {
        return first as TagBundle
    }

    override fun onProgressChanged(index: Int, progress: Float) {
    }

    /**
     * Appends at the producer end: the producer reference is swapped to the new node, then the
     * previous tail is linked to it. Between those two steps a consumer can see a tail that is not
     * yet linked, which poll handles by spinning. Null is refused because poll uses null to mean
     * empty.
     */
    override fun offer(value: Any?): Boolean {
        if (value == null) throw NullPointerException("Null is not a valid element")
        val node = Node()
        node.value = value
        (first as AtomicReference<Node>).getAndSet(node).lazySet(node)
        return true
    }

    /**
     * Removes from the consumer end. The consumer's node is a dummy whose successor holds the next
     * value; taking it clears that node's value and makes it the new dummy. Example: after
     * offer(x) on an empty queue the dummy links to node N holding x; poll returns x, clears N and
     * moves the consumer to N, which equals the producer, so the queue is empty again. Returns
     * null only when the consumer node is the producer node.
     */
    override fun poll(): Any? {
        val currentHead = second as AtomicReference<Node>
        val currentHeadRef = currentHead.get()
        val nextNode = currentHeadRef.get()
        if (nextNode != null) {
            val element = nextNode.value
            nextNode.value = null
            currentHead.lazySet(nextNode)
            return element
        }
        if (currentHeadRef !== (first as AtomicReference<Node>).get()) {
            // The producer has swapped the tail but not linked it yet, so wait for the link.
            var linked: Node?
            do {
                linked = currentHeadRef.get()
            } while (linked == null)
            val element = linked.value
            linked.value = null
            currentHead.lazySet(linked)
            return element
        }
        return null
    }

    override fun clear() {
        while (poll() != null && !isEmpty()) {
        }
    }

    override fun cancel() {
    }

    /**
     * Errors and successes go to the observer in second; a subscription goes instead into the slot
     * in first through DisposableHelper.replace.
     */
    override fun onError(e: Throwable) {
        (this.second as ResultObserver2).onError(e)
    }

    override fun onSubscribe(d: Disposable) {
        DisposableHelper.replace(first as DisposableSlot?, d)
    }

    override fun onSuccess(t: Any?) {
        (this.second as ResultObserver2).onSuccess(t)
    }

    override fun apply(): SuppliedValue {
        return (first as ValueFactory).create(second)
    }

    override fun accept(target: AcceptTarget): Boolean {
        return true
    }

    override fun getTypeInfo(): TypeInfo {
        throw UnsupportedOperationException("Not supported")
    }

    /**
     * Parses with the parser in first, then narrows the manifest to the keys in second through
     * copy; a null or empty key list returns the manifest as parsed.
     */
    @Throws(ParserException::class)
    override fun parse(uri: Uri, input: ParseInput): FilterableManifest {
        val manifest = (first as ManifestParser).parse(uri, input)
        val keys = second as List<*>?
        if (keys != null && !keys.isEmpty()) {
            return manifest.copy(keys) as FilterableManifest
        }
        return manifest
    }

    /**
     * Two-level cache in second: the Java class of key leads to a CacheBucket, and the list of
     * wrapped type arguments leads to a ResultBox. Both levels use putIfAbsent, so two threads
     * that miss at once may both compute, but only the first box stored is kept and returned to
     * both. A throwing compute is stored as a failure value, so later calls with the same class
     * and types get that failure without calling first again.
     */
    override fun getCached(key: KClassHandle, types: ArrayList<*>): Any? {
        val cache = second as ConcurrentHashMap<Any, Any>
        val javaClass = JvmClasses.javaClassOf(key)
        var bucket: Any? = cache[javaClass]
        if (bucket == null) {
            bucket = CacheBucket()
            val existing = cache.putIfAbsent(javaClass, bucket)
            if (existing != null) {
                bucket = existing
            }
        }
        val cacheBucket = bucket as CacheBucket
        val typeArguments = ArrayList<Any?>(IterableSizes.sizeOrDefault(types, 10))
        for (type in types) {
            typeArguments.add(TypeKeyWrapper(type as KTypeHandle))
        }
        val entries = cacheBucket.entries
        var cached: Any? = entries[typeArguments]
        if (cached == null) {
            val computed: Any? = try {
                (first as (Any?, Any?) -> Any?).invoke(key, types) as SerializerHandle?
            } catch (e: Throwable) {
                ResultFailures.createFailure(e)
            }
            val box = ResultBox(computed)
            cached = entries.putIfAbsent(typeArguments, box)
            if (cached == null) {
                cached = box
            }
        }
        return (cached as ResultBox).value
    }

    /**
     * Turns one emoji match into a span from i to i2 on a lazily made SpanBuilder. When bit 4 of
     * the info flags is set the match gets no span but true is still returned, so processing goes
     * on. The builder wraps text itself when it is already Spannable, else a new SpannableString;
     * getResult gives null if no span was ever added.
     */
    override fun handleEmoji(text: CharSequence, i: Int, i2: Int, info: EmojiInfo): Boolean {
        if ((info.flags and 4) > 0) return true
        if ((first as SpanBuilder?) == null) {
            first = SpanBuilder(if (text is Spannable) text else SpannableString(text))
        }
        second as SpanFactory
        val span = EmojiSpanImpl(info)
        (first as SpanBuilder).setSpan(span, i, i2, 33)
        return true
    }

    override fun getResult(): Any? {
        return first as SpanBuilder?
    }

    /**
     * Both callbacks pass their value to ValidateListener's accessors together with the listener
     * in second.
     */
    override fun onPositionChanged(j: Int) {
        ValidateListener.`access$1001`(second as ValidateListener, j)
    }

    override fun onStateChanged(j: Int) {
        ValidateListener.`access$1101`(second as ValidateListener, j)
    }

    /**
     * Handles messages for the substream in first of the RetriableCall in second; a winning
     * substream must already exist, since headers come first. When this substream is not the
     * winner, every message it produced is read and closed quietly; otherwise the producer goes to
     * the call executor in a ListenerTask.
     */
    override fun messagesAvailable(producer: MessageProducer) {
        val stream = (second as RetriableCall).state
        GrpcPreconditions.checkState("Headers should be received prior to messages.", stream.winningSubstream != null)
        if (stream.winningSubstream !== first as Substream?) {
            val logger = StreamUtils.LOGGER
            while (true) {
                val input = producer.next() ?: return
                StreamUtils.closeQuietly(input)
            }
        }
        (second as RetriableCall).callExecutor.execute(ListenerTask(11, this, producer))
    }

    /**
     * Reacts to the substream in first closing for the RetriableCall in second: records the close
     * in the call state and trace, then chooses between finishing the call, a transparent retry
     * with the same attempt number, a hedging step or a scheduled retry with a higher attempt
     * number. Paths that neither retry nor wait for other hedges commit this substream and, if it
     * won, close the call's listener with the given status.
     */
    override fun closed(status: CallStatus, progress: RpcProgress, metadata: CallMetadata) {
        // -1 survives only when a pushback header is present but fails to parse; an absent header
        // sets null instead.
        var pushback: Int? = -1
        synchronized((second as RetriableCall).lock) {
            val call = second as RetriableCall
            call.state = call.state.substreamClosed(first as Substream)
            val trace = (second as RetriableCall).traceLog
            val code = status.code
            trace.closedCodes.add(code.toString())
        }
        // When the in-flight counter lands exactly on Int.MIN_VALUE after the decrement, a
        // SubstreamTask is posted and nothing else runs for this close.
        if ((second as RetriableCall).inFlightCount.decrementAndGet() == Int.MIN_VALUE) {
            (second as RetriableCall).callExecutor.execute(SubstreamTask(this, 0))
            return
        }
        val substream = first as Substream
        // A substream already marked closed commits and may close the listener at once, with no
        // retry.
        if (substream.closed) {
            val call = second as RetriableCall
            val task = call.commit(substream)
            if (task != null) {
                call.listenerExecutor.execute(task)
            }
            if ((second as RetriableCall).state.winningSubstream === first as Substream) {
                (second as RetriableCall).closeListener(status, progress, metadata)
                return
            }
        } else {
            val miscarried = RpcProgress.MISCARRIED
            // MISCARRIED transparent retries are capped: when the counter reaches 1001, this
            // substream commits and, if it wins, the call fails with an internal error that keeps
            // the original cause.
            if (progress == miscarried && (second as RetriableCall).transparentRetryCount.incrementAndGet() > 1000) {
                val call = second as RetriableCall
                val task = call.commit(first as Substream)
                if (task != null) {
                    call.listenerExecutor.execute(task)
                }
                if ((second as RetriableCall).state.winningSubstream === first as Substream) {
                    val tooMany = CallStatus.INTERNAL_ERROR.withDescription("Too many transparent retries. Might be a bug in gRPC").withCause(status.cause())
                    (second as RetriableCall).closeListener(tooMany, progress, metadata)
                    return
                }
            } else {
                if ((second as RetriableCall).state.winningSubstream == null) {
                    var applyPushback = true
                    // The && binds tighter, so the test is MISCARRIED, or REFUSED with the
                    // one-time flag flipped; the compareAndSet lets only the first REFUSED close
                    // of the call take a transparent retry.
                    if (progress == miscarried || progress == RpcProgress.REFUSED && (second as RetriableCall).noMoreTransparentRetry.compareAndSet(false, true)) {
                        // The replacement keeps the same attempt number; a null from
                        // createSubstream ends the close here.
                        val newSubstream = (second as RetriableCall).createSubstream((first as Substream).attemptNumber, true) ?: return
                        val call = second as RetriableCall
                        // With hedging, the new substream replaces this one in the call state
                        // under the call lock.
                        if (call.isHedging) {
                            synchronized(call.lock) {
                                val current = second as RetriableCall
                                current.state = current.state.replaceSubstream(first as Substream, newSubstream)
                            }
                        }
                        (second as RetriableCall).listenerExecutor.execute(RetryTask(this, newSubstream, 1))
                        return
                    }
                    // A DROPPED close stops hedging and then falls through to commit.
                    if (progress == RpcProgress.DROPPED) {
                        val call = second as RetriableCall
                        if (call.isHedging) {
                            call.stopHedging()
                        }
                    } else {
                        (second as RetriableCall).noMoreTransparentRetry.set(true)
                        // Any other close has just ended transparent retries for the call, before
                        // the hedging or retry policy is consulted.
                        val call = second as RetriableCall
                        if (call.isHedging) {
                            // The pushback header is parsed as an integer; absent becomes null,
                            // unparsable keeps -1.
                            val pushbackValue = metadata.get(RetriableCall.PUSHBACK_KEY) as String?
                            if (pushbackValue != null) {
                                try {
                                    pushback = Integer.valueOf(pushbackValue)
                                } catch (ignored: NumberFormatException) {
                                    // an unparsable pushback keeps the default
                                }
                            } else {
                                pushback = null
                            }
                            val current = second as RetriableCall
                            val contains = current.hedgingPolicy.nonFatalCodes.contains(status.code)
                            // The throttle records a failure when the code is non-fatal or the
                            // pushback is negative; throttled is true when recordFailure returns
                            // false.
                            val throttled: Boolean = if (current.throttle != null && (contains || pushback != null && pushback < 0)) {
                                !current.throttle!!.recordFailure()
                            } else {
                                false
                            }
                            // A positive pushback on a non-fatal, unthrottled, non-OK status is
                            // reset to 0 before it is applied.
                            if (contains && !throttled && !status.isOk() && pushback != null && pushback > 0) {
                                pushback = 0
                            }
                            // Pushback is applied only for a non-fatal code that is not throttled;
                            // otherwise this substream just leaves the active hedges and the close
                            // goes on to commit.
                            if (!contains || throttled) {
                                applyPushback = false
                            }
                            if (applyPushback) {
                                RetriableCall.pushbackHedging(second as RetriableCall, pushback)
                            }
                            synchronized((second as RetriableCall).lock) {
                                val locked = second as RetriableCall
                                locked.state = locked.state.removeActiveHedge(first as Substream)
                                if (applyPushback) {
                                    val checked = second as RetriableCall
                                    // While hedging may still start another attempt, or other
                                    // hedges are active, this close returns without committing so
                                    // those attempts can still win.
                                    if (checked.hasPotentialHedging(checked.state) || !(second as RetriableCall).state.activeHedges.isEmpty()) {
                                        return
                                    }
                                }
                            }
                        } else {
                            // A retry needs attempts left, maxAttempts above attemptNumber + 1,
                            // and no throttling. Without pushback, a retryable code waits a random
                            // fraction of nextBackoffNanos and grows that value by
                            // backoffMultiplier up to maxBackoffNanos; a negative pushback forbids
                            // the retry; a non-negative one waits that many milliseconds and
                            // resets nextBackoffNanos to the initial value. No policy means no
                            // retry.
                            val policy = call.retryPolicy
                            var backoff = 0L
                            val plan: RetryPlan
                            if (policy == null) {
                                plan = RetryPlan(false, 0L)
                            } else {
                                val contains = policy.retryableCodes.contains(status.code)
                                val pushbackValue = metadata.get(RetriableCall.PUSHBACK_KEY) as String?
                                if (pushbackValue != null) {
                                    try {
                                        pushback = Integer.valueOf(pushbackValue)
                                    } catch (ignored: NumberFormatException) {
                                        // an unparsable pushback keeps the default
                                    }
                                } else {
                                    pushback = null
                                }
                                val throttled = if (call.throttle != null && (contains || pushback != null && pushback < 0)) !call.throttle!!.recordFailure() else false
                                val shouldRetry: Boolean
                                if (call.retryPolicy!!.maxAttempts > (first as Substream).attemptNumber + 1 && !throttled) {
                                    if (pushback == null) {
                                        if (!contains) {
                                            shouldRetry = false
                                        } else {
                                            // Example: nextBackoffNanos 1,000,000,000, a random
                                            // 0.25 and multiplier 2 give a 250,000,000 ns wait,
                                            // and the next backoff becomes 2,000,000,000 unless
                                            // maxBackoffNanos is lower.
                                            val current = call.nextBackoffNanos.toDouble()
                                            backoff = (RetriableCall.RANDOM.nextDouble() * current).toLong()
                                            val previous = call.nextBackoffNanos.toDouble()
                                            val retryPolicy = call.retryPolicy!!
                                            call.nextBackoffNanos = Math.min((previous * retryPolicy.backoffMultiplier).toLong(), retryPolicy.maxBackoffNanos)
                                            shouldRetry = true
                                        }
                                    } else if (pushback < 0) {
                                        shouldRetry = false
                                    } else {
                                        // Example: a pushback of 300 gives a wait of 300,000,000
                                        // ns.
                                        backoff = TimeUnit.MILLISECONDS.toNanos(pushback.toLong())
                                        call.nextBackoffNanos = call.retryPolicy!!.initialBackoffNanos
                                        shouldRetry = true
                                    }
                                } else {
                                    shouldRetry = false
                                }
                                plan = RetryPlan(shouldRetry, backoff)
                            }
                            if (plan.shouldRetry) {
                                // The retry substream gets attemptNumber + 1; a null from
                                // createSubstream ends the close without committing.
                                val next = (second as RetriableCall).createSubstream((first as Substream).attemptNumber + 1, false) ?: return
                                val retryCall: RetriableCall
                                val canceller: FutureCanceller
                                // The canceller is stored as scheduledRetry under the lock before
                                // the task is scheduled; setFuture attaches the scheduled future
                                // to it afterwards.
                                synchronized((second as RetriableCall).lock) {
                                    retryCall = second as RetriableCall
                                    canceller = FutureCanceller(retryCall.lock)
                                    retryCall.scheduledRetry = canceller
                                }
                                canceller.setFuture(retryCall.scheduler.schedule(RetryTask(this, next, 0), plan.backoffNanos, TimeUnit.NANOSECONDS))
                                return
                            }
                        }
                    }
                }
                // Every path that neither retried nor returned lands here: commit this substream,
                // run any task commit returns, and close the listener if this substream won.
                val call = second as RetriableCall
                val task = call.commit(first as Substream)
                if (task != null) {
                    call.listenerExecutor.execute(task)
                }
                if ((second as RetriableCall).state.winningSubstream === first as Substream) {
                    (second as RetriableCall).closeListener(status, progress, metadata)
                }
            }
        }
    }

    /**
     * For a retry or hedge, attempt above 0, replaces any attempts header with this attempt's
     * number, so attempt 2 carries one value, 2. Then commits this substream; if it won, refills
     * the throttle and passes the headers to the listener through the call executor.
     */
    override fun headersRead(metadata: CallMetadata) {
        if ((first as Substream).attemptNumber > 0) {
            val key = RetriableCall.ATTEMPTS_KEY
            metadata.discardAll(key)
            metadata.put(key, (first as Substream).attemptNumber.toString())
        }
        val call = second as RetriableCall
        val substream = first as Substream
        val task = call.commit(substream)
        if (task != null) {
            call.listenerExecutor.execute(task)
        }
        if ((second as RetriableCall).state.winningSubstream === first as Substream) {
            val throttle = (second as RetriableCall).throttle
            if (throttle != null) {
                val tokens = throttle.tokens
                // Compare-and-set loop adding tokenRatio to the tokens, capped at maxTokens; it
                // stops at once when already full and retries if another thread changed the count.
                // Example: max 100, ratio 3 and current 98 give 100.
                do {
                    val current = tokens.get()
                    val max = throttle.maxTokens
                } while (current != max && !tokens.compareAndSet(current, Math.min(throttle.tokenRatio + current, max)))
            }
            (second as RetriableCall).callExecutor.execute(ListenerTask(10, this, metadata))
        }
    }

    /**
     * Readiness is forwarded through the call executor only when the call reports ready.
     */
    override fun onReady() {
        val call = second as RetriableCall
        if (!call.isReady()) {
            return
        }
        call.callExecutor.execute(SubstreamTask(this, 1))
    }

    /**
     * The type-system methods below mostly delegate to TypeSystemSupport; the ones that pass this
     * hand the holder along as the context.
     */
    override fun typeConstructor(af: SimpleTypeMarker): TypeConstructorMarker {
        return TypeSystemSupport.typeConstructor(af)
    }

    override fun createFlexibleType(lower: PlainSimpleType, upper: PlainSimpleType): UnwrappedType {
        return TypeSystemSupport.createFlexibleType(this, lower, upper)
    }

    override fun projectionOf(c: CapturedTypeConstructorMarker): TypeArgumentMarker {
        return TypeSystemSupport.projectionOf(c)
    }

    override fun getParameter(typeConstructor: TypeConstructorMarker, n: Int): TypeParameterMarker {
        return TypeSystemSupport.getParameter(typeConstructor, n)
    }

    /**
     * Raw means an instance of RawFlexibleType, checked by class alone.
     */
    override fun isRawType(type: TypeMarker): Boolean {
        return type is RawFlexibleType
    }

    override fun checkSimpleType(af: SimpleTypeMarker) {
        TypeSystemSupport.checkSimpleType(af)
    }

    override fun verifySimpleType(af: SimpleTypeMarker) {
        TypeSystemSupport.verifySimpleType(af)
    }

    override fun captureFromArguments(af: SimpleTypeMarker): SimpleTypeMarker? {
        val status = CaptureStatus.FOR_SUBTYPING
        return TypeSystemSupport.captureFromArguments(af)
    }

    override fun asSimpleType(wz: TypeMarker): SimpleTypeMarker? {
        return TypeSystemSupport.asSimpleType(wz)
    }

    override fun isIntegerLiteralTypeConstructor(typeConstructor: TypeConstructorMarker): Boolean {
        return TypeSystemSupport.isIntegerLiteralTypeConstructor(typeConstructor)
    }

    override fun isAnyConstructor(typeConstructor: TypeConstructorMarker): Boolean {
        return TypeSystemSupport.isAnyConstructor(typeConstructor)
    }

    override fun getArgument(a: TypeMarker, n: Int): TypeArgumentMarker {
        return TypeSystemSupport.getArgument(a, n)
    }

    override fun asArgumentList(a: SimpleTypeMarker): TypeArgumentListMarker {
        return TypeSystemSupport.asArgumentList(a)
    }

    override fun makeNotNull(ze: TypeMarker): TypeMarker {
        return TypeSystemSupport.makeNotNull(this, ze)
    }

    override fun isErrorType(t: TypeMarker): Boolean {
        return TypeSystemSupport.isErrorType(t)
    }

    override fun hasConstructorInBounds(a: TypeParameterMarker, b: TypeConstructorMarker?): Boolean {
        return TypeSystemSupport.hasConstructorInBounds(a, b)
    }

    override fun argumentsCount(t: TypeMarker): Int {
        return TypeSystemSupport.argumentsCount(t)
    }

    override fun isStarProjection(af: TypeArgumentMarker): Boolean {
        return TypeSystemSupport.isStarProjection(af)
    }

    override fun getArgumentVariance(a: TypeArgumentMarker): TypeVariance {
        return TypeSystemSupport.getArgumentVariance(a)
    }

    override fun capturedTypeConstructor(t: CapturedTypeMarker): CapturedTypeConstructorMarker {
        return TypeSystemSupport.capturedTypeConstructor(t)
    }

    /**
     * A type counts as captured when its simple form, after findCapturedType unwraps any
     * definitely-not-null wrapper, is a captured type; a type with no simple form is not.
     */
    override fun isCapturedType(zz: TypeMarker): Boolean {
        val simple = TypeSystemSupport.asSimpleType(zz)
        return (if (simple != null) findCapturedType(simple) else null) != null
    }

    override fun supertypesPolicy(a: SimpleTypeMarker): SupertypesPolicy {
        return TypeSystemSupport.supertypesPolicy(this, a)
    }

    override fun integerLiteralTypes(number: SimpleTypeMarker): Collection<*> {
        return TypeSystemSupport.integerLiteralTypes(this, number)
    }

    override fun asCapturedType(s: PlainSimpleType): CapturedTypeMarker? {
        return TypeSystemSupport.asCapturedType(this, s)
    }

    override fun identicalArguments(a: SimpleTypeMarker, b: SimpleTypeMarker): Boolean {
        return TypeSystemSupport.identicalArguments(a, b)
    }

    /**
     * Two constructors are equal when TypeSystemSupport says so or the axioms in second accept
     * them; failing both, the pairing map in first is tried in either direction. For example with
     * a pairing from A to B, both (A, B) and (B, A) compare equal through A's mapping.
     * Constructors that are not ClassicTypeConstructor fail require with IllegalArgumentException.
     */
    override fun areEqualTypeConstructors(c1: TypeConstructorMarker, c2: TypeConstructorMarker): Boolean {
        require(c1 is ClassicTypeConstructor)
        require(c2 is ClassicTypeConstructor)
        if (!TypeSystemSupport.areEqualConstructors(c1, c2)) {
            val y1 = c1 as ClassicTypeConstructor
            val y2 = c2 as ClassicTypeConstructor
            val pairing = first as Map<*, *>?
            if (!(second as TypeEqualityAxioms).areEqual(y1, y2)) {
                if (pairing != null) {
                    val mapped1 = pairing[y1] as ClassicTypeConstructor?
                    val mapped2 = pairing[y2] as ClassicTypeConstructor?
                    if (mapped1 != null && mapped1.equals(y2) || mapped2 != null && mapped2.equals(y1)) {
                        return true
                    }
                }
                return false
            }
        }
        return true
    }

    override fun asFlexibleType(t: TypeMarker): FlexibleTypeMarker? {
        return TypeSystemSupport.asFlexibleType(t)
    }

    /**
     * Uses the type itself when it is simple, otherwise the lower bound of the flexible type.
     */
    override fun typeConstructorOf(zz: TypeMarker): TypeConstructorMarker {
        val simple = TypeSystemSupport.asSimpleType(zz)
        return TypeSystemSupport.typeConstructor(simple ?: lowerBoundIfFlexible(zz))
    }

    override fun getParameterVariance(a: TypeParameterMarker): TypeVariance {
        return TypeSystemSupport.getParameterVariance(a)
    }

    override fun isClassTypeConstructor(typeConstructor: TypeConstructorMarker): Boolean {
        return TypeSystemSupport.isClassTypeConstructor(typeConstructor)
    }

    /**
     * Unwraps a definitely-not-null type to its original before the captured-type check; any other
     * simple type is checked as it is and must be a PlainSimpleType.
     */
    override fun findCapturedType(a: SimpleTypeMarker): CapturedTypeMarker? {
        val notNull = TypeSystemSupport.asDefinitelyNotNullType(a)
        val original: PlainSimpleType = notNull?.let { TypeSystemSupport.originalType(it) } ?: a as PlainSimpleType
        return TypeSystemSupport.asCapturedType(this, original)
    }

    override fun captureStatus(t: CapturedTypeMarker): CaptureStatus {
        return TypeSystemSupport.captureStatus(t)
    }

    override fun isIntersection(typeConstructor: TypeConstructorMarker): Boolean {
        return TypeSystemSupport.isIntersection(typeConstructor)
    }

    override fun isDefinitelyNotNullType(zz: TypeMarker): Boolean {
        val simple = TypeSystemSupport.asSimpleType(zz)
        return (if (simple != null) TypeSystemSupport.asDefinitelyNotNullType(simple) else null) != null
    }

    override fun isProjectionNotNull(t: CapturedTypeMarker): Boolean {
        return TypeSystemSupport.isProjectionNotNull(t)
    }

    override fun simpleTypeOf(s: TypeBase): SimpleType? {
        return TypeSystemSupport.asSimpleType(s)
    }

    override fun lowerBoundType(num: FlexibleTypeMarker): SimpleType? {
        return TypeSystemSupport.lowerBound(num)
    }

    override fun makeNullable(num: SimpleTypeMarker): SimpleType {
        return TypeSystemSupport.withNullability(num, true)
    }

    override fun upperBoundType(num: FlexibleTypeMarker): SimpleType? {
        return TypeSystemSupport.upperBound(num)
    }

    override fun parameterCount(num: TypeConstructorMarker): Int {
        return TypeSystemSupport.parameterCount(num)
    }

    /**
     * True when a flexible type's lower and upper bounds have different constructors; a simple
     * type is both of its own bounds, so it gives false.
     */
    override fun hasDifferentBoundConstructors(num: TypeMarker): Boolean {
        return TypeSystemSupport.typeConstructor(lowerBoundIfFlexible(num)) != TypeSystemSupport.typeConstructor(upperBoundIfFlexible(num))
    }

    /**
     * Falls back to the type as a simple type when it is not flexible or has no upper bound; the
     * !! throws when it is neither.
     */
    override fun upperBoundIfFlexible(num: TypeMarker): SimpleTypeMarker {
        val flexible = TypeSystemSupport.asFlexibleType(num)
        if (flexible != null) {
            val upper = TypeSystemSupport.upperBound(flexible)
            if (upper != null) {
                return upper
            }
        }
        return TypeSystemSupport.asSimpleType(num)!!
    }

    override fun isMarkedNullable(num: TypeMarker): Boolean {
        return TypeSystemSupport.isMarkedNullable(num)
    }

    /**
     * An empty list throws and a single type is returned as it is. Otherwise any error type yields
     * an intersection error type; with no flexible types the simple types are intersected
     * directly; with any flexible type the result is flexible, its lower bound intersecting the
     * lower bounds and its upper bound the upper bounds. For example a simple S with a flexible T
     * gives a flexible type from S and T's lower bound up to S and T's upper bound.
     */
    override fun intersectTypes(types: ArrayList<*>): TypeMarker {
        val size = types.size
        if (size == 0) {
            throw IllegalStateException("Expected some types")
        }
        if (size != 1) {
            val list = ArrayList<Any?>(IterableSizes.sizeOrDefault(types, 10))
            val iterator = types.iterator()
            var hasErrorType = false
            var hasFlexibleType = false
            while (iterator.hasNext()) {
                val type = iterator.next() as UnwrappedType
                hasErrorType = hasErrorType || TypeChecks.isError(type)
                val simple: SimpleType
                if (type is SimpleType) {
                    simple = type
                } else {
                    if (type !is FlexibleType) {
                        // Only simple and flexible types are handled here; anything else throws.
                        throw NoWhenBranchMatchedException()
                    }
                    simple = type.lowerType
                    hasFlexibleType = true
                }
                list.add(simple)
            }
            if (hasErrorType) {
                return ErrorTypes.createErrorType(ErrorTypeKind.INTERSECTION_OF_ERROR_TYPES, types.toString())
            }
            val intersector = TypeIntersector.INSTANCE
            if (!hasFlexibleType) {
                return intersector.intersect(list)
            }
            val upperList = ArrayList<Any?>(IterableSizes.sizeOrDefault(types, 10))
            val upperIterator = types.iterator()
            while (upperIterator.hasNext()) {
                upperList.add(FlexibleTypes.upperIfFlexible(upperIterator.next() as UnwrappedType))
            }
            return TypeFactory.flexibleType(intersector.intersect(list), intersector.intersect(upperList))
        }
        return types.single() as UnwrappedType
    }

    override fun setConstructor(af: SimpleTypeMarker, constructor: TypeConstructorMarker) {
    }

    override fun asTypeArgument(wz: TypeMarker): TypeArgumentMarker {
        return TypeSystemSupport.asTypeArgument(wz)
    }

    /**
     * Mirrors upperBoundIfFlexible with the lower bound.
     */
    override fun lowerBoundIfFlexible(wz: TypeMarker): SimpleTypeMarker {
        val flexible = TypeSystemSupport.asFlexibleType(wz)
        if (flexible != null) {
            val lower = TypeSystemSupport.lowerBound(flexible)
            if (lower != null) {
                return lower
            }
        }
        return TypeSystemSupport.asSimpleType(wz)!!
    }

    override fun lowerBound(vx: FlexibleTypeMarker): SimpleTypeMarker? {
        return TypeSystemSupport.lowerBound(vx)
    }

    override fun supertypes(number: TypeConstructorMarker): Collection<*> {
        return TypeSystemSupport.supertypes(number)
    }

    override fun isCommonFinalClassConstructor(typeConstructor: TypeConstructorMarker): Boolean {
        return TypeSystemSupport.isCommonFinalClassConstructor(typeConstructor)
    }

    /**
     * A simple type counts its own arguments, an ArgumentList gives its size, and anything else
     * throws naming the value and its class.
     */
    override fun argumentListSize(sale: TypeArgumentListMarker): Int {
        if (sale is SimpleTypeMarker) return TypeSystemSupport.argumentsCount(sale as TypeMarker)
        if (sale !is ArgumentList) {
            throw IllegalStateException("unknown type argument list type: $sale, ${sale::class}")
        }
        return sale.size
    }

    override fun checkFlexibleType(wz: TypeMarker) {
        val flexible = TypeSystemSupport.asFlexibleType(wz)
        if (flexible != null) {
            TypeSystemSupport.checkFlexibleType(flexible)
        }
    }

    override fun getArgumentType(argument: TypeArgumentMarker): TypeMarker {
        return TypeSystemSupport.getArgumentType(this, argument)
    }

    override fun isNothingConstructor(typeConstructor: TypeConstructorMarker): Boolean {
        return TypeSystemSupport.isNothingConstructor(typeConstructor)
    }

    override fun isDenotable(typeConstructor: TypeConstructorMarker): Boolean {
        return TypeSystemSupport.isDenotable(typeConstructor)
    }

    override fun isClassType(number: SimpleTypeMarker): Boolean {
        return TypeSystemSupport.isClassTypeConstructor(TypeSystemSupport.typeConstructor(number))
    }

    override fun isNotNullIntegerLiteral(number: SimpleTypeMarker): Boolean {
        // True for an integer-literal constructor on a type not marked nullable.
        return TypeSystemSupport.isIntegerLiteralTypeConstructor(typeConstructorOf(number)) && !TypeSystemSupport.isNullableSimpleType(number)
    }

    override fun hasDenotableConstructor(number: SimpleTypeMarker): Boolean {
        return TypeSystemSupport.isDenotable(TypeSystemSupport.typeConstructor(number))
    }

    override fun hasDifferentBoundNullability(type: UnwrappedType): Boolean {
        // Compares the nullability of the two bounds; a simple type is both bounds, so it gives
        // false.
        return TypeSystemSupport.isMarkedNullable(lowerBoundIfFlexible(type)) != TypeSystemSupport.isMarkedNullable(upperBoundIfFlexible(type))
    }

    /**
     * Returns null for an index below 0 or at or past the argument count instead of throwing.
     */
    override fun getArgumentOrNull(af: SimpleTypeMarker, i: Int): TypeArgumentMarker? {
        if (i >= 0 && i < TypeSystemSupport.argumentsCount(af)) {
            return TypeSystemSupport.getArgument(af, i)
        }
        return null
    }

    override fun lowerType(d: CapturedTypeMarker): TypeMarker? {
        return TypeSystemSupport.lowerType(d)
    }

    override fun isDefinitelyNotNull(af: SimpleTypeMarker): Boolean {
        return TypeSystemSupport.asDefinitelyNotNullType(af) != null
    }

    override fun isLegacyCapturedType(type: CapturedTypeMarker): Boolean {
        return type is LegacyCapturedType
    }

    override fun makeNonNullable(number: SimpleTypeMarker): SimpleTypeMarker {
        return TypeSystemSupport.withNullability(number, false)
    }

    override fun upperBound(subj: FlexibleTypeMarker): SimpleTypeMarker? {
        return TypeSystemSupport.upperBound(subj)
    }

    override fun normalizeType(sale: TypeMarker): TypeMarker {
        return TypeSystemSupport.normalizeType(sale)
    }

    /**
     * Same dispatch as argumentListSize, except that a PlainSimpleType is checked where
     * argumentListSize checks SimpleTypeMarker.
     */
    override fun getArgumentAt(sale: TypeArgumentListMarker, n: Int): TypeArgumentMarker {
        if (sale is PlainSimpleType) return TypeSystemSupport.getArgument(sale as TypeMarker, n)
        if (sale !is ArgumentList) {
            throw IllegalStateException("unknown type argument list type: $sale, ${sale::class}")
        }
        return sale.get(n) as TypeArgumentMarker
    }

    companion object {
        /**
         * Column order that readMetadataMap's indexes rely on: 0 name, 1 length, 2 last touch
         * timestamp.
         */
        @JvmField
        val COLUMNS: Array<String> = arrayOf("name", "length", "last_touch_timestamp")

        @JvmField
        val CONNECTION_LOST_STATUS: Status = Status(
            8,
            "The connection to Google Play services was lost",
            null,
            null
        )

        /**
         * Gives a non-null bundle this class's class loader, so values it unparcels are resolved
         * against that loader; a null bundle is ignored.
         */
        @JvmStatic
        fun attachClassLoader(bundle: Bundle?) {
            if (bundle != null) {
                val classLoader = DataHolder2::class.java.classLoader!!
                bundle.classLoader = classLoader
            }
        }

        /**
         * Builds a splitter for one character: the three-argument constructor stores the
         * SplitStrategy in second, where splitToList reads it, and BaseCharMatcher.NONE in first.
         */
        @JvmStatic
        fun ofChar(char: Char): DataHolder2 {
            val matcher = SingleCharMatcher(char)
            return DataHolder2(false, SplitStrategy(matcher, 2), BaseCharMatcher.NONE)
        }

        /**
         * Hex of the whole buffer when it holds at most 64 bytes, otherwise of its first 64 bytes
         * followed by an ellipsis. Both paths read from cv, which is why the log methods pass it a
         * separate buffer. For example a 100-byte buffer yields its first 64 bytes in hex plus the
         * ellipsis.
         */
        @JvmStatic
        fun describeBytes(cv: ByteBuf): String {
            val size: Long = cv.size
            return if (size <= 64L) {
                cv.readAllBytes().hex()
            } else {
                cv.readBytes(Math.min(size, 64L).toInt()).hex() + "..."
            }
        }
    }
}
