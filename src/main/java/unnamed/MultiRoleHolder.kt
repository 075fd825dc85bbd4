/*
 * Packs many unrelated behaviours into one class whose two untyped slots, primary and secondary,
 * hold the collaborators that each constructor stores. The methods cast those slots back to
 * whatever type they expect, and role chooses the branch taken in onFailure, onSuccess and
 * toString. The companion covers three jobs: sending intents through one shared dispatcher, with
 * an optional wake lock; firing positioned callbacks down a node tree; and taking a file lock that
 * closeLock later releases. Instance methods cover decoder reads wrapped with a Document,
 * annotation loading from proto extensions, a run-token registry, preference rows, rollout
 * parsing, constraint XML, a timestamp seek scan, WebVTT and CSS parsing, and future or observer
 * callbacks. An instance must be built with the constructor whose slot contents match the methods
 * that will be called on it, or the casts throw ClassCastException.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.content.res.XmlResourceParser
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.util.SparseArray
import android.util.Xml
import android.view.Surface

import androidx.camera.core.impl.DeferrableSurface.SurfaceClosedException
import androidx.media3.common.ParserException
import androidx.work.impl.WorkDatabase

import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfigClientException

import io.reactivex.exceptions.CompositeException

import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.channels.FileChannel
import java.nio.channels.FileLock
import java.nio.channels.OverlappingFileLockException
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.util.Arrays
import java.util.Collections
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import java.util.regex.Matcher

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.w3c.dom.Document
import org.xmlpull.v1.XmlPullParserException

/**
 * Holds two values whose meaning depends on [role]; each role backs one of the implemented interfaces.
 */
class MultiRoleHolder : AnnotationVisitorSource, AnnotationReader, ConstantAnnotationReader, CompletionCallback,
    ResourceWriter, DataWriter, TypedSerializerCache, SourceFactory, StructureDecoder, ValueMapper, ClassDataLookup,
    ImageTarget, TimestampSearcher, SingleResultObserver, SubtitleTextParser {
    /**
     * Fixed once an instance is built; the one-argument constructor also uses it to decide what to
     * put into the slots. Example: role 26 gets a monitor object and a LinkedHashMap, while any
     * role not listed there gets a NodeVector and a null secondary.
     */
    val role: Int
    /**
     * Meaning depends on the constructor: a Context, a database, a decoder, a lock channel, a
     * monitor object, and so on. Every method casts it to the type it needs.
     */
    var primary: Any? = null
    /**
     * Second collaborator for the same role, cast on use just like primary. The four-argument
     * constructor stores its arguments into these slots in swapped order.
     */
    var secondary: Any? = null

    companion object {
        /**
         * Created lazily under lockMonitor by the first sendIntent call and kept for the life of
         * the process. Later calls reuse it, so only the first caller's context reaches the
         * ServiceConnectionDispatcher constructor.
         */
        @JvmField
        var sharedLockHolder: ServiceConnectionDispatcher? = null

        /**
         * Monitor that makes the null check and the creation of sharedLockHolder one atomic step,
         * so concurrent first calls cannot build two dispatchers.
         */
        @JvmField
        val lockMonitor: Any = Any()

        /**
         * Sends intent through the shared dispatcher. When flag is true, the task returned is
         * already finished with -1 and does not wait for delivery. When flag is false, the
         * returned task is built from the dispatcher's send task.
         */
        @JvmStatic
        fun sendIntent(context: Context, intent: Intent, flag: Boolean): Task<*> {
            val dispatcher: ServiceConnectionDispatcher = synchronized(lockMonitor) {
                if (sharedLockHolder == null) {
                    sharedLockHolder = ServiceConnectionDispatcher(context)
                }
                sharedLockHolder!!
            }
            if (flag) {
                // Without the wake-lock permission the intent is still sent, but no wake lock is
                // taken and no completion handler is attached.
                if (RuntimeRegistry.getInstance().hasWakeLockPermission(context)) {
                    // The extra is read and then set while holding WakeLockHolder.syncObject, so
                    // two threads cannot both see an unmarked intent. The lock is acquired only
                    // the first time a given intent is marked: an intent that already carries the
                    // extra as true skips acquire.
                    synchronized(WakeLockHolder.syncObject) {
                        WakeLockHolder.checkAndInitWakeLock(context)
                        val alreadyHeld = intent.getBooleanExtra(
                            "com.google.firebase.iid.WakeLockHolder.wakefulintent",
                            false
                        )
                        intent.putExtra("com.google.firebase.iid.WakeLockHolder.wakefulintent", true)
                        if (!alreadyHeld) {
                            WakeLockHolder.wakeLock.acquire(WakeLockHolder.wakeLockTimeout)
                        }
                        // The send happens inside the synchronized block, after the extra is set,
                        // so the dispatcher always receives the marked intent. Completion is
                        // handed to TaskCompletionHandler together with the same intent.
                        dispatcher.send(intent).addOnCompleteListener(TaskCompletionHandler(intent, 3))
                    }
                } else {
                    dispatcher.send(intent)
                }
                return TaskUtils.forResult(-1)
            }
            return dispatcher.send(intent).h(InlineExecutor(1), ResultContinuation(8))
        }

        @JvmStatic
        fun fromAttributes(attributes: List<*>): TypeAttributes {
            return if (attributes.isEmpty()) TypeAttributes.EMPTY else TypeAttributes(attributes)
        }

        /**
         * Fires onPositioned on the positioned nodes of x's chain, then recurses into every child.
         * Nothing happens for x or its subtree while attachCount is 0. Callbacks for x itself are
         * skipped unless x is idle, has no pending measure or layout, is not deactivated and is
         * placed. Children are still visited in that case.
         */
        @JvmStatic
        fun dispatchRecursively(x: TreeNode) {
            if (x.attachCount > 0) {
                if (x.layoutDelegate.layoutState == LayoutPhase.Idle && !x.isMeasurePending() && !x.isLayoutPending() && !x.isDeactivated) {
                    if (x.isPlaced()) {
                        var node: ChainNode? = x.nodeChain.head as ChainNode
                        // aggregateKindSet on a node covers that node and the ones after it in the
                        // chain. If the head lacks bit 256, no node in the chain has it, and the
                        // whole walk is skipped.
                        if ((node!!.aggregateKindSet and 256) != 0) {
                            while (node != null) {
                                if ((node.kindSet and 256) != 0) {
                                    var s: ChainNode? = node
                                    // s is the node being visited. The stack is created only when
                                    // a delegating node has two or more matching delegates, so
                                    // simple chains never allocate it.
                                    var stack: NodeVector? = null
                                    while (s != null) {
                                        if (s is PositionedNode) {
                                            s.onPositioned(NodeUtils.requireCoordinator(s, 256))
                                        } else if ((s.kindSet and 256) != 0 && s is DelegatingNode) {
                                            // Counts the delegates that carry bit 256. The first
                                            // one becomes s directly. From the second one on, the
                                            // held first delegate and each later match are pushed
                                            // onto the stack. Example: delegates A (match), B (no
                                            // match), C (match) give count 2, with A and then C
                                            // pushed and s left null.
                                            var count = 0
                                            var delegate: ChainNode? = s.delegate
                                            while (delegate != null) {
                                                if ((delegate.kindSet and 256) != 0) {
                                                    count++
                                                    if (count == 1) {
                                                        s = delegate
                                                    } else {
                                                        if (stack == null) {
                                                            stack = NodeVector(arrayOfNulls<ChainNode>(16))
                                                        }
                                                        if (s != null) {
                                                            stack.add(s)
                                                            s = null
                                                        }
                                                        stack.add(delegate)
                                                    }
                                                }
                                                delegate = delegate.child
                                            }
                                            // With exactly one matching delegate, the loop
                                            // continues straight onto it and the stack is not
                                            // touched.
                                            if (count == 1) {
                                                continue
                                            }
                                        }
                                        // Every other case takes the next node from the stack
                                        // through popFrom. The inner loop ends when that yields
                                        // null.
                                        s = NodeUtils.popFrom(stack)
                                    }
                                }
                                // Stops walking the chain once no later node carries the bit,
                                // which avoids scanning the tail.
                                if ((node.aggregateKindSet and 256) == 0) {
                                    break
                                }
                                node = node.child
                            }
                        }
                    }
                }
                // Cleared whenever x is attached, even if the placement checks above skipped the
                // callbacks.
                x.needsPositionedDispatch = false
                val children = x.getChildVector()
                val content = children.content
                val size: Int = children.size
                // Only the first size entries of content are used; the backing array may be longer
                // than the vector.
                for (i in 0 until size) {
                    dispatchRecursively(content[i] as TreeNode)
                }
            }
        }

        /**
         * Opens or creates generatefid.lock in the app's files directory and blocks in lock()
         * until it gets an exclusive lock. On success it returns a role-9 holder with the channel
         * in primary and the lock in secondary, for closeLock to release. IOException, Error and
         * OverlappingFileLockException are each logged and turn into a null result after cleanup.
         */
        @JvmStatic
        fun createCrossProcessLock(context: Context): MultiRoleHolder? {
            var fileLock: FileLock? = null
            var fileChannel: FileChannel? = null
            var e: Throwable? = null
            try {
                val file = File(context.filesDir, "generatefid.lock")
                fileChannel = RandomAccessFile(file, "rw").channel
                try {
                    // FileChannel.lock() waits for other processes. It throws
                    // OverlappingFileLockException when this JVM already holds an overlapping lock
                    // on the file, for example after a second call without closeLock.
                    fileLock = fileChannel.lock()
                    return MultiRoleHolder(9, fileChannel, fileLock)
                } catch (ex: IOException) {
                    e = ex
                    Log.e(
                        "CrossProcessLock",
                        "encountered error while creating and acquiring the lock, ignoring",
                        e
                    )
                    // fileLock is still null here whenever lock() itself threw, so in practice
                    // this handler only closes the channel.
                    if (fileLock != null) {
                        try {
                            fileLock.release()
                        } catch (ignored: IOException) {
                        }
                    }
                    if (fileChannel != null) {
                        try {
                            fileChannel.close()
                        } catch (ignored: IOException) {
                        }
                    }
                    return null
                } catch (ex: Error) {
                    e = ex
                    Log.e(
                        "CrossProcessLock",
                        "encountered error while creating and acquiring the lock, ignoring",
                        e
                    )
                    if (fileLock != null) {
                        try {
                            fileLock.release()
                        } catch (ignored: IOException) {
                        }
                    }
                    if (fileChannel != null) {
                        try {
                            fileChannel.close()
                        } catch (ignored: IOException) {
                        }
                    }
                    return null
                } catch (ex: OverlappingFileLockException) {
                    e = ex
                    Log.e(
                        "CrossProcessLock",
                        "encountered error while creating and acquiring the lock, ignoring",
                        e
                    )
                    if (fileLock != null) {
                        try {
                            fileLock.release()
                        } catch (ignored: IOException) {
                        }
                    }
                    if (fileChannel != null) {
                        try {
                            fileChannel.close()
                        } catch (ignored: IOException) {
                        }
                    }
                    return null
                }
            } catch (ex: IOException) {
                e = ex
                fileChannel = null
            } catch (ex: Error) {
                e = ex
                fileChannel = null
            } catch (ex: OverlappingFileLockException) {
                e = ex
                fileChannel = null
            }
            Log.e(
                "CrossProcessLock",
                "encountered error while creating and acquiring the lock, ignoring",
                e
            )
            if (fileLock != null) {
                try {
                    fileLock.release()
                } catch (ignored: IOException) {
                }
            }
            if (fileChannel != null) {
                try {
                    fileChannel.close()
                } catch (ignored: IOException) {
                }
            }
            return null
        }
    }

    /**
     * Main constructor: stores the three values as given, with no check of role against the slot
     * contents.
     */
    constructor(role: Int, primary: Any?, secondary: Any?) {
        this.role = role
        this.primary = primary
        this.secondary = secondary
    }

    /**
     * Role 11: delegates to the StructureDecoder in primary, but wraps the element deserializer in
     * a DocumentDeserializer together with the Document in secondary. getValue at the bottom does
     * the same.
     */
    override fun getNullableValue(descriptor: ElementDescriptor, i: Int, deserializer: ElementDeserializer, o: Any?): Any? {
        return (primary as StructureDecoder).getNullableValue(
            descriptor, i, DocumentDeserializer(deserializer, secondary as Document), o
        )
    }

    /**
     * Role 26 registry: this method, removeById, removeByWorkSpecId and getOrCreateById all
     * synchronize on the object in primary. That keeps the plain LinkedHashMap in secondary
     * consistent across threads.
     */
    fun containsWorkId(id: WorkRunId): Boolean {
        synchronized(primary!!) { return (secondary as LinkedHashMap<*, *>).containsKey(id) }
    }

    /**
     * Builds one rollout assignment for each entry in config.rolloutMetadata, all stamped with
     * config.fetchTime. Any JSONException from a malformed entry aborts the whole parse as
     * FirebaseRemoteConfigClientException. One bad rollout therefore yields no snapshot at all.
     */
    @Throws(FirebaseRemoteConfigClientException::class)
    fun parseRollouts(config: ConfigContainer): RolloutsSnapshot {
        val jsonArray: JSONArray = config.rolloutMetadata
        val fetchTime: Long = config.fetchTime
        val hashSet = HashSet<Any?>()
        for (i in 0 until jsonArray.length()) {
            try {
                val jsonObject: JSONObject = jsonArray.getJSONObject(i)
                val string = jsonObject.getString("rolloutId")
                val parameterKeys: JSONArray = jsonObject.getJSONArray("affectedParameterKeys")
                // Only the first affected key is kept; the others are reported in a warning. An
                // empty key array makes optString return "", so the lookup below runs with an
                // empty key.
                if (parameterKeys.length() > 1) {
                    Log.w(
                        "FirebaseRemoteConfig",
                        String.format("Rollout has multiple affected parameter keys.Only the first key will be included in RolloutsState. rolloutId: %s, affectedParameterKeys: %s",
                            string,
                            parameterKeys
                        )
                    )
                }
                val optString: String = parameterKeys.optString(0, "")
                // The parameter value is read from the ConfigCacheClient in primary first, then
                // from the one in secondary, then falls back to "". Both caches are read with
                // getBlocking, once per rollout entry.
                val active: ConfigContainer? = (primary as ConfigCacheClient).getBlocking()
                var parameterValue: String? = try {
                    // JSONObject.getString throws for a missing or null key. That is caught here
                    // and treated as absent, so the secondary cache gets its turn.
                    active?.configs?.getString(optString)
                } catch (e: JSONException) {
                    null
                }
                if (parameterValue == null) {
                    val defaults: ConfigContainer? = (secondary as ConfigCacheClient).getBlocking()
                    if (defaults != null) {
                        parameterValue = try {
                            defaults.configs.getString(optString)
                        } catch (e: JSONException) {
                            null
                        }
                    }
                    if (parameterValue == null) {
                        parameterValue = ""
                    }
                }
                val builder = RolloutAssignmentBuilder()
                if (string == null) {
                    throw NullPointerException("Null rolloutId")
                }
                builder.rolloutId = string
                // A missing variantId throws JSONException here, which ends the parse through the
                // outer handler.
                val variantId = jsonObject.getString("variantId")
                if (variantId == null) {
                    throw NullPointerException("Null variantId")
                }
                builder.variantId = variantId
                if (optString == null) {
                    throw NullPointerException("Null parameterKey")
                }
                builder.parameterKey = optString
                builder.parameterValue = parameterValue
                builder.templateVersion = fetchTime
                builder.setFlags = (builder.setFlags.toInt() or 1).toByte()
                hashSet.add(builder.build())
            } catch (e: JSONException) {
                throw FirebaseRemoteConfigClientException(
                    "Exception parsing rollouts metadata to create RolloutsState.",
                    e
                )
            }
        }
        return RolloutsSnapshot(hashSet)
    }

    /**
     * Role 28 memo of Int values per key. A lock-free read serves known keys. Misses take the
     * map's monitor, check the map again and only then call the BoundLambda. A key is therefore
     * computed at most once, provided every write goes through this method.
     */
    fun computeIfAbsentInt(keyQualifiedName: String): Int {
        val concurrentHashMap = this.primary as ConcurrentHashMap<String, Int>
        val compute = BoundLambda(this, 28)
        val orDefault: Int? = concurrentHashMap[keyQualifiedName]
        if (orDefault != null) {
            return orDefault
        }
        synchronized(concurrentHashMap) {
            val orDefault2: Int? = concurrentHashMap[keyQualifiedName]
            if (orDefault2 != null) {
                return orDefault2
            }
            val computed = compute.invoke(keyQualifiedName)
            // putIfAbsent cannot lose to another computation here, because writes are serialized
            // by the same monitor. The value returned is the one just computed.
            concurrentHashMap.putIfAbsent(keyQualifiedName, (computed as Number).toInt())
            return computed.toInt()
        }
    }

    /**
     * Looks up one preference row by key. Returns null when there is no row or when the long_value
     * column is SQL NULL. In the finally block the cursor is closed and the pooled statement
     * released, even if reading throws.
     */
    fun getLongValue(key: String?): Long? {
        val database = this.primary as BaseDatabase
        val statement = StatementPool.acquire(1, "SELECT long_value FROM Preference where `key`=?")
        statement.bindString(1, key)
        // Called before querying, so the same database guard runs as in insertRecord.
        database.assertNotSuspendingTransaction()
        val cursor: Cursor = DbUtils.query(database, statement)
        return try {
            if (cursor.moveToFirst() && !cursor.isNull(0)) cursor.getLong(0) else null
        } finally {
            cursor.close()
            statement.release()
        }
    }

    /**
     * Inserts through the PreferenceInsertAdapter in secondary inside a transaction. If insert
     * throws, setTransactionSuccessful is never reached, and endTransaction in the finally block
     * closes a transaction that was not marked successful.
     */
    fun insertRecord(entry: PreferenceEntry) {
        val database = this.primary as BaseDatabase
        database.assertNotSuspendingTransaction()
        database.beginTransaction()
        try {
            (secondary as PreferenceInsertAdapter).insert(entry)
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    /**
     * Role 3: every annotation loader below turns each AnnotationProto into an AnnotationItem
     * through this method and the ProtoAnnotationDeserializer in secondary.
     */
    fun transformProto(proto: AnnotationProto, nameResolver: NameResolverTable): AnnotationItem {
        return (secondary as ProtoAnnotationDeserializer).deserializeAnnotation(proto, nameResolver)
    }

    /**
     * Looks for an id attribute on the parser's current tag. It then parses the following XML into
     * one ConstraintSetData and stores it in the SparseArray in secondary, under the resolved id.
     * The method returns after the first id attribute, and a tag without one leaves the parser and
     * the map untouched.
     */
    fun loadConstraintSet(context: Context, parser: XmlResourceParser) {
        val set = ConstraintSetData()
        val attributeCount = parser.attributeCount
        for (i in 0 until attributeCount) {
            val attributeName = parser.getAttributeName(i)
            val attributeValue = parser.getAttributeValue(i)
            if (attributeName != null && attributeValue != null && "id" == attributeName) {
                var identifier: Int
                // A value with a slash is resolved by name: for @+id/panel, panel is looked up as
                // an id resource in this package. getIdentifier returns 0 when no such resource
                // exists, so the numeric fallback below does not run for those values.
                if (attributeValue.contains("/")) {
                    identifier = context.resources.getIdentifier(
                        attributeValue.substring(attributeValue.indexOf('/') + 1),
                        "id",
                        context.packageName
                    )
                } else {
                    identifier = -1
                }
                if (identifier == -1) {
                    // Values without a slash drop their first character and parse the rest as an
                    // Int: @42 becomes 42. A non-numeric rest throws NumberFormatException, which
                    // the parser handlers below do not catch. A one-character value only logs an
                    // error and keeps -1.
                    if (attributeValue.length > 1) {
                        identifier = attributeValue.substring(1).toInt()
                    } else {
                        Log.e("ConstraintLayoutStates", "error in parsing id")
                    }
                }
                try {
                    var eventType = parser.eventType
                    var entry: ConstraintEntry? = null
                    // The event codes follow XmlPullParser: 1 ends the document, 2 is a start tag,
                    // 3 an end tag. Parsing stops at the end of the document or at the closing
                    // constraintset tag, whichever comes first.
                    loop@ while (eventType != 1) {
                        if (eventType == 0) {
                            parser.name
                        } else if (eventType == 2) {
                            // Constraint, Guideline, Barrier and ConstraintOverride open a new
                            // entry, and only ConstraintOverride passes true. Layout, Motion,
                            // PropertySet, Transform and the custom tags load into the open entry
                            // and throw, with the XML line number, when no entry is open. Other
                            // tags are ignored.
                            when (parser.name) {
                                "Layout" -> {
                                    if (entry == null) {
                                        throw RuntimeException(
                                            "XML parser error must be within a Constraint " + parser.lineNumber
                                        )
                                    }
                                    entry.layout.load(context, Xml.asAttributeSet(parser))
                                }
                                "Motion" -> {
                                    if (entry == null) {
                                        throw RuntimeException(
                                            "XML parser error must be within a Constraint " + parser.lineNumber
                                        )
                                    }
                                    entry.motion.load(context, Xml.asAttributeSet(parser))
                                }
                                "ConstraintOverride" -> entry = ConstraintSetData.fillFromAttributes(context, Xml.asAttributeSet(parser), true)
                                "PropertySet" -> {
                                    if (entry == null) {
                                        throw RuntimeException(
                                            "XML parser error must be within a Constraint " + parser.lineNumber
                                        )
                                    }
                                    entry.propertySet.load(context, Xml.asAttributeSet(parser))
                                }
                                "Transform" -> {
                                    if (entry == null) {
                                        throw RuntimeException(
                                            "XML parser error must be within a Constraint " + parser.lineNumber
                                        )
                                    }
                                    entry.transform.load(context, Xml.asAttributeSet(parser))
                                }
                                "Guideline" -> {
                                    entry = ConstraintSetData.fillFromAttributes(context, Xml.asAttributeSet(parser), false)
                                    entry.layout.isGuideline = true
                                }
                                "Barrier" -> {
                                    entry = ConstraintSetData.fillFromAttributes(context, Xml.asAttributeSet(parser), false)
                                    entry.layout.helperType = 1
                                }
                                "CustomMethod", "CustomAttribute" -> {
                                    if (entry == null) {
                                        throw RuntimeException(
                                            "XML parser error must be within a Constraint " + parser.lineNumber
                                        )
                                    }
                                    CustomAttributeParser.parse(context, parser, entry.customAttributes)
                                }
                                "Constraint" -> entry = ConstraintSetData.fillFromAttributes(context, Xml.asAttributeSet(parser), false)
                            }
                        } else if (eventType == 3) {
                            // End tags are matched in lowercase. Closing a Constraint, Guideline
                            // or ConstraintOverride files the open entry by its viewId, so a later
                            // entry with the same viewId replaces an earlier one. It also clears
                            // the entry so the next one starts fresh. Such an end tag requires an
                            // open entry.
                            when (parser.name.lowercase(Locale.ROOT)) {
                                "guideline", "constraint", "constraintoverride" -> {
                                    set.constraints.put(entry!!.viewId, entry)
                                    entry = null
                                }
                                "constraintset" -> break@loop
                            }
                        }
                        eventType = parser.next()
                    }
                } catch (e: XmlPullParserException) {
                    Log.e("ConstraintSet", "Error parsing XML resource", e)
                } catch (e: IOException) {
                    Log.e("ConstraintSet", "Error parsing XML resource", e)
                }
                (secondary as SparseArray<ConstraintSetData>).put(identifier, set)
                return
            }
        }
    }

    /**
     * Role 1 entry point. It first turns a base64 gcm.rawData64 extra into a byte-array rawData
     * extra. Base64.decode throws IllegalArgumentException on bad input. An app targeting SDK 26
     * or higher whose intent lacks the isForeground bit goes through sendIntent. Every other
     * intent first runs ContextIntentCallable on the InlineExecutor, and that task is then chained
     * with BindFallbackContinuation.
     */
    fun handleIntent(intent: Intent): Task<*> {
        val stringExtra: String? = intent.getStringExtra("gcm.rawData64")
        if (stringExtra != null) {
            intent.putExtra("rawData", Base64.decode(stringExtra, 0))
            intent.removeExtra("gcm.rawData64")
        }
        val context: Context = primary as Context
        val executor = secondary as InlineExecutor
        val targetsOreo = context.applicationInfo.targetSdkVersion >= 26
        val isForeground = (intent.flags and 268435456) != 0
        return if (targetsOreo && !isForeground) {
            // Here isForeground is always false, so sendIntent takes its non-wakeful path and
            // returns the dispatcher's task.
            sendIntent(context, intent, isForeground)
        } else TaskUtils.call(executor, ContextIntentCallable(4, context, intent))
            .i(executor, BindFallbackContinuation(
                isForeground,
                context,
                intent
            ))
    }

    override fun getString(descriptor: ElementDescriptor, i: Int): String {
        return (primary as StructureDecoder).getString(descriptor, i)
    }

    /**
     * Pairs with createCrossProcessLock: the lock is released first and then the channel is
     * closed. Any IOException is logged and swallowed, so callers get no error signal.
     */
    fun closeLock() {
        try {
            (secondary as FileLock).release()
            (primary as FileChannel).close()
        } catch (e: IOException) {
            Log.e("CrossProcessLock", "encountered error while releasing, ignoring", e)
        }
    }

    /**
     * Returns the removed token, or null when the id was not registered.
     */
    fun removeById(id: WorkRunId): RunToken? {
        synchronized(primary!!) { return (secondary as LinkedHashMap<WorkRunId, RunToken>).remove(id) }
    }

    fun removeByWorkSpecId(workSpecId: String): List<RunToken> {
        synchronized(primary!!) {
            val runs = secondary as LinkedHashMap<WorkRunId, RunToken>
            // Matches are first copied into a separate map and only then removed. Removing while
            // iterating runs.entries would throw ConcurrentModificationException.
            val matching = LinkedHashMap<WorkRunId, RunToken>()
            for (entry in runs.entries) {
                if (entry.key.workSpecId == workSpecId) {
                    matching.put(entry.key, entry.value)
                }
            }
            for (key in matching.keys) {
                (secondary as LinkedHashMap<WorkRunId, RunToken>).remove(key)
            }
            // Tokens come back in the registry's insertion order. When nothing matches, the list
            // is empty.
            return matching.values.toList()
        }
    }

    /**
     * Because the lookup and the insertion happen under the same monitor, concurrent callers with
     * the same id get the same RunToken.
     */
    fun getOrCreateById(id: WorkRunId): RunToken {
        synchronized(primary!!) {
            val runs = secondary as LinkedHashMap<WorkRunId, RunToken>
            var token: RunToken? = runs[id]
            if (token == null) {
                token = RunToken(id)
                runs[id] = token
            }
            return token
        }
    }

    override fun getLong(descriptor: ElementDescriptor, i: Int): Long {
        return (primary as StructureDecoder).getLong(descriptor, i)
    }

    override fun getInt(descriptor: ElementDescriptor, i: Int): Int {
        return (primary as StructureDecoder).getInt(descriptor, i)
    }

    /**
     * Like the other one-line getters here, this forwards to the StructureDecoder in primary
     * unchanged. Only getValue and getNullableValue add the Document wrapper.
     */
    override fun getCount(descriptor: ElementDescriptor): Int {
        return (primary as StructureDecoder).getCount(descriptor)
    }

    /**
     * Role 21 seek scan. It peeks at most 20000 bytes from the current position without consuming
     * them: at position 1000 in a 5000-byte input it reads 4000. It looks for the 442 start code,
     * reads a timestamp there and corrects it through primary, then compares the result with the
     * target. The maximum long value plus one marks "no timestamp".
     */
    override fun findSeekPosition(input: SeekInput, targetTimestamp: Long): SeekSearchResult {
        val position = input.getPosition()
        val min = Math.min(20000L, input.getLength() - position).toInt()
        val buffer = secondary as PacketBuffer
        buffer.resetCapacity(min)
        input.peekFully(buffer.data, 0, min)
        var lastPackEnd: Int = -1
        var lastScr: Long = -9223372036854775807L
        var lastScrPosition: Int = -1
        while (buffer.bytesLeft() >= 4) {
            val data = buffer.data
            // Resynchronizes one byte at a time until the next four bytes form the 442 code.
            if (StartCodeReader.peekIntAt(buffer.position, data) != 442) {
                buffer.skipBytes(1)
            } else {
                buffer.skipBytes(4)
                val scr = PsScrReader.readScrValue(buffer)
                // A pack whose timestamp cannot be read is still skipped below, but it does not
                // update lastScr or lastScrPosition.
                if (scr != -9223372036854775807L) {
                    val adjusted = (primary as TimestampCorrector).adjust(scr)
                    // The first timestamp beyond the target decides the result. If no earlier
                    // timestamp was seen, the result is -1 with that timestamp at the window
                    // start. Otherwise it is 0 at the position of the last pack that had a
                    // timestamp.
                    if (adjusted > targetTimestamp) {
                        return if (lastScr == -9223372036854775807L) {
                            SeekSearchResult(-1, adjusted, position)
                        } else {
                            SeekSearchResult(0, -9223372036854775807L, position + lastScrPosition)
                        }
                    }
                    lastScr = adjusted
                    // A timestamp up to 100000 below the target counts as close enough. Example:
                    // target 500000, corrected 450000: 550000 > 500000, so the result is 0 at the
                    // current buffer position. A corrected 300000 is only recorded and the scan
                    // goes on.
                    if (100000L + lastScr > targetTimestamp) {
                        return SeekSearchResult(0, -9223372036854775807L, position + buffer.position)
                    }
                    lastScrPosition = buffer.position
                }
                val limit = buffer.limit
                // Moving to the limit leaves no bytes, which also ends the loops below.
                if (buffer.bytesLeft() < 10) {
                    buffer.setPosition(limit)
                } else {
                    buffer.skipBytes(9)
                    // The low three bits of this byte give the count of stuffing bytes, 0 to 7. A
                    // byte of 0xFA yields 2.
                    val stuffingLength = buffer.readUnsignedByte() and 7
                    if (buffer.bytesLeft() < stuffingLength) {
                        buffer.setPosition(limit)
                    } else {
                        buffer.skipBytes(stuffingLength)
                        if (buffer.bytesLeft() >= 4) {
                            val headerData = buffer.data
                            // An optional block coded 443 follows. It is skipped using its
                            // two-byte length, or the scan jumps to the limit if the window ends
                            // first.
                            if (StartCodeReader.peekIntAt(buffer.position, headerData) == 443) {
                                buffer.skipBytes(4)
                                val headerLength = buffer.readUnsignedShort()
                                if (buffer.bytesLeft() < headerLength) {
                                    buffer.setPosition(limit)
                                } else {
                                    buffer.skipBytes(headerLength)
                                }
                            }
                            // Skips each following packet by its two-byte length. This stops at
                            // the next 442 or 441 code, or at any word whose top three bytes are
                            // not 00 00 01.
                            while (buffer.bytesLeft() >= 4) {
                                val packetData = buffer.data
                                val startCode = StartCodeReader.peekIntAt(buffer.position, packetData)
                                if (startCode == 442 || startCode == 441 || startCode ushr 8 != 1) {
                                    break
                                }
                                buffer.skipBytes(4)
                                if (buffer.bytesLeft() < 2) {
                                    buffer.setPosition(limit)
                                    break
                                }
                                val packetLength = buffer.readUnsignedShort()
                                // Clamped to the limit, so a packet that runs past the window ends
                                // the scan instead of failing.
                                buffer.setPosition(Math.min(buffer.limit, buffer.position + packetLength))
                            }
                        } else {
                            buffer.setPosition(limit)
                        }
                    }
                }
                // Records where the last fully walked pack ended, for the result below.
                lastPackEnd = buffer.position
            }
        }
        // When the window ends with every timestamp still below target minus 100000, the result is
        // -2 with the last timestamp at the end of the last pack. No timestamp at all gives
        // NO_RESULT.
        return if (lastScr != -9223372036854775807L) SeekSearchResult(
            -2,
            lastScr,
            position + lastPackEnd
        ) else SeekSearchResult.NO_RESULT
    }

    override fun getValue(descriptor: ElementDescriptor, i: Int, deserializer: ElementDeserializer, o: Any?): Any? {
        return (primary as StructureDecoder).getValue(
            descriptor, i, DocumentDeserializer(deserializer, secondary as Document), o
        )
    }

    override fun getBoolean(descriptor: ElementDescriptor, i: Int): Boolean {
        return (primary as StructureDecoder).getBoolean(descriptor, i)
    }

    /**
     * Calls the BinaryFunction in primary with secondary as its first argument and the incoming
     * value as its second.
     */
    override fun apply(o: Any?): Any? {
        return (primary as BinaryFunction).apply(secondary, o)
    }

    override fun loadExtensionValue(container: ProtoContainer, proto: PropertyProto, expectedType: KotlinTypeRef): Any? {
        return null
    }

    override fun getSchema(): SerializerModule {
        return (primary as StructureDecoder).getSchema()
    }

    override fun getDouble(descriptor: ElementDescriptor, i: Int): Double {
        return (primary as StructureDecoder).getDouble(descriptor, i)
    }

    /**
     * A class without the classAnnotation extension yields an empty list. Each AnnotationProto is
     * resolved with the container's own name resolver.
     */
    override fun loadClassAnnotations(container: ProtoContainer, proto: ClassProto): List<AnnotationItem> {
        var list = proto.getExtension((primary as ProtocolExtensions).classAnnotation) as List<*>?
        if (list == null) {
            list = EmptyCollections.EMPTY_LIST
        }
        val arrayList = ArrayList<AnnotationItem>(IterableUtils.sizeOrDefault(list, 10))
        val it = list.iterator()
        while (it.hasNext()) {
            arrayList.add(
                transformProto(
                    it.next() as AnnotationProto,
                    container.nameResolver as NameResolverTable
                )
            )
        }
        return arrayList
    }

    override fun getChar(descriptor: ElementDescriptor, i: Int): Char {
        return (primary as StructureDecoder).getChar(descriptor, i)
    }

    /**
     * The extension read depends on the proto type. Constructors and functions have fixed
     * extensions. For properties, kind.ordinal 1, 2 and 3 pick the property, getter and setter
     * extensions, and any other ordinal, including 0, throws.
     */
    override fun loadCallableAnnotations(container: ProtoContainer, proto: ProtoMessage, kind: CallableKind): List<AnnotationItem> {
        val protocol = this.primary as ProtocolExtensions
        var list: List<*>?
        if (proto is ConstructorProto) {
            list = proto.getExtension(protocol.constructorAnnotation) as List<*>?
        } else if (proto is FunctionProto) {
            list = proto.getExtension(protocol.functionAnnotation) as List<*>?
        } else {
            if (proto !is PropertyProto) {
                throw IllegalStateException("Unknown message: $proto")
            }
            list = when (kind.ordinal) {
                1 -> proto.getExtension(protocol.propertyAnnotation) as List<*>?
                2 -> proto.getExtension(protocol.getterAnnotation) as List<*>?
                3 -> proto.getExtension(protocol.setterAnnotation) as List<*>?
                else -> throw IllegalStateException("Unsupported callable kind with property proto")
            }
        }
        if (list == null) {
            list = EmptyCollections.EMPTY_LIST
        }
        val arrayList = ArrayList<AnnotationItem>(IterableUtils.sizeOrDefault(list, 10))
        val it = list.iterator()
        while (it.hasNext()) {
            arrayList.add(
                transformProto(
                    it.next() as AnnotationProto,
                    container.nameResolver as NameResolverTable
                )
            )
        }
        return arrayList
    }

    override fun loadReceiverAnnotations(container: ProtoContainer, proto: ProtoMessage, kind: CallableKind): List<AnnotationItem> {
        // Only function and property protos are accepted. For properties the kind must have
        // ordinal 1, 2 or 3, otherwise IllegalStateException is thrown before any list is built.
        if (proto !is FunctionProto) {
            if (proto !is PropertyProto) {
                throw IllegalStateException("Unknown message: $proto")
            }
            val ordinal = kind.ordinal
            if (ordinal != 1 && ordinal != 2 && ordinal != 3) {
                throw IllegalStateException("Unsupported callable kind with property proto for receiver annotations: $kind")
            }
        }
        val arrayList = ArrayList<AnnotationItem>(IterableUtils.sizeOrDefault(EmptyCollections.EMPTY_LIST, 10))
        val it = EmptyCollections.EMPTY_LIST.iterator()
        while (it.hasNext()) {
            arrayList.add(
                transformProto(
                    it.next() as AnnotationProto,
                    container.nameResolver as NameResolverTable
                )
            )
        }
        return arrayList
    }

    override fun loadPropertyDelegateAnnotations(container: ProtoContainer, proto: PropertyProto): List<AnnotationItem> {
        val arrayList = ArrayList<AnnotationItem>(IterableUtils.sizeOrDefault(EmptyCollections.EMPTY_LIST, 10))
        val it = EmptyCollections.EMPTY_LIST.iterator()
        while (it.hasNext()) {
            arrayList.add(
                transformProto(
                    it.next() as AnnotationProto,
                    container.nameResolver as NameResolverTable
                )
            )
        }
        return arrayList
    }

    /**
     * Same extension-to-annotation mapping as the loaders, but it reads typeAnnotation and uses
     * the name resolver supplied by the caller, not a container's.
     */
    override fun transformTypeList(proto: TypeProto, nameResolver: NameResolverTable): ArrayList<AnnotationItem> {
        var list = proto.getExtension((primary as ProtocolExtensions).typeAnnotation) as List<*>?
        if (list == null) {
            list = EmptyCollections.EMPTY_LIST
        }
        val arrayList = ArrayList<AnnotationItem>(IterableUtils.sizeOrDefault(list, 10))
        val it = list.iterator()
        while (it.hasNext()) {
            arrayList.add(transformProto(it.next() as AnnotationProto, nameResolver))
        }
        return arrayList
    }

    override fun getShort(descriptor: ElementDescriptor, i: Int): Short {
        return (primary as StructureDecoder).getShort(descriptor, i)
    }

    /**
     * Reads containerAnnotation from the proto held by the container, resolved with the
     * container's name resolver.
     */
    override fun loadPropertyAnnotations(container: ProtoHolder): ArrayList<AnnotationItem> {
        var list = container.proto.getExtension((primary as ProtocolExtensions).containerAnnotation) as List<*>?
        if (list == null) {
            list = EmptyCollections.EMPTY_LIST
        }
        val arrayList = ArrayList<AnnotationItem>(IterableUtils.sizeOrDefault(list, 10))
        val it = list.iterator()
        while (it.hasNext()) {
            arrayList.add(
                transformProto(
                    it.next() as AnnotationProto,
                    container.nameResolver as NameResolverTable
                )
            )
        }
        return arrayList
    }

    override fun release2(descriptor: ElementDescriptor) {
        (primary as StructureDecoder).release2(descriptor)
    }

    /**
     * Role 29 WebVTT parser. It wraps data so the buffer limit is offset plus length, validates
     * the header, skips the header block up to the first blank line, and then reads block by
     * block. A ParserException from header validation surfaces as IllegalArgumentException. Styles
     * gathered from STYLE blocks are handed to every cue parsed after them.
     */
    override fun parseWebVttCues(data: ByteArray, offset: Int, length: Int, outputOptions: CueOutputOptions, output: ValueConsumer) {
        val buffer = primary as PacketBuffer
        buffer.wrap(offset + length, data)
        buffer.setPosition(offset)
        val styles = ArrayList<CssStyle>()
        try {
            WebvttHeaderValidator.validateHeader(buffer)
        } catch (e: ParserException) {
            throw IllegalArgumentException(e)
        }
        while (!TextUtils.isEmpty(buffer.readLine(StandardCharsets.UTF_8))) {
        }
        val cues = ArrayList<WebvttCue>()
        while (true) {
            var mark = 0
            var event = -1
            // Runs once per block, because every branch sets event to something other than -1. The
            // end of input gives 0, STYLE gives 2, a NOTE prefix gives 1, and anything else is
            // read as a cue.
            while (event == -1) {
                mark = buffer.position
                val line = buffer.readLine(StandardCharsets.UTF_8)
                event = if (line == null) {
                    0
                } else if ("STYLE" == line) {
                    2
                } else if (line.startsWith("NOTE")) {
                    1
                } else {
                    3
                }
            }
            // Rewinds to the start of the line just classified, so each handler reads it again
            // itself.
            buffer.setPosition(mark)
            // At the end of input all cues collected so far are emitted as one CueSubtitle, and
            // parsing returns.
            if (event == 0) {
                CueEmitter.emit(CueSubtitle(cues), outputOptions, output)
                return
            }
            if (event == 1) {
                while (!TextUtils.isEmpty(buffer.readLine(StandardCharsets.UTF_8))) {
                }
                continue
            }
            if (event == 2) {
                // A STYLE block after any cue is rejected outright, not ignored.
                if (!cues.isEmpty()) {
                    throw IllegalArgumentException("A style block was found after the first cue.")
                }
                buffer.readLine(StandardCharsets.UTF_8)
                val cssParser = secondary as CssStyleParser
                val styleBuffer = cssParser.styleBuffer
                val tokenBuilder: StringBuilder = cssParser.tokenBuilder
                tokenBuilder.setLength(0)
                // The style block runs from the line after STYLE to the next blank line.
                // styleBuffer is reset over that span, so CSS parsing cannot read into the cues
                // that follow.
                val blockStart = buffer.position
                while (!TextUtils.isEmpty(buffer.readLine(StandardCharsets.UTF_8))) {
                }
                styleBuffer.wrap(buffer.position, buffer.data)
                styleBuffer.setPosition(blockStart)
                val blockStyles = ArrayList<CssStyle>()
                while (true) {
                    CssStyleParser.skipWhitespaceAndComments(styleBuffer)
                    var selector: String?
                    if (styleBuffer.bytesLeft() >= 5 && "::cue" == styleBuffer.readString(5, StandardCharsets.UTF_8)) {
                        val selectorStart = styleBuffer.position
                        val token = CssStyleParser.nextToken(styleBuffer, tokenBuilder)
                        if (token != null) {
                            if ("{" == token) {
                                styleBuffer.setPosition(selectorStart)
                                selector = ""
                            } else {
                                if ("(" == token) {
                                    var pos = styleBuffer.position
                                    val limit = styleBuffer.limit
                                    var found = false
                                    while (pos < limit && !found) {
                                        // The loop leaves pos one past the first ), and the
                                        // decrement points back at it, so the read selector
                                        // excludes the parenthesis. The ) token is then expected
                                        // next.
                                        found = styleBuffer.data[pos].toInt().toChar() == ')'
                                        pos++
                                    }
                                    pos--
                                    selector = styleBuffer.readString(pos - styleBuffer.position, StandardCharsets.UTF_8)
                                        .trim { it <= ' ' }
                                } else {
                                    selector = null
                                }
                                if (")" != CssStyleParser.nextToken(styleBuffer, tokenBuilder)) {
                                    selector = null
                                }
                            }
                        } else {
                            selector = null
                        }
                    } else {
                        selector = null
                    }
                    if (selector == null || "{" != CssStyleParser.nextToken(styleBuffer, tokenBuilder)) {
                        break
                    }
                    // Every style starts from these defaults. -1 marks bold, italic, underline,
                    // strikethrough, ruby position and font-size unit as not set, and empty
                    // strings mean no id, tag or voice target.
                    val style = CssStyle()
                    style.targetId = ""
                    style.targetTag = ""
                    style.targetClasses = Collections.emptySet()
                    style.targetVoice = ""
                    style.fontFamily = null
                    style.hasFontColor = false
                    style.hasBackgroundColor = false
                    style.strikethrough = -1
                    style.underline = -1
                    style.bold = -1
                    style.italic = -1
                    style.fontSizeUnit = -1
                    style.rubyPosition = -1
                    style.combineUpright = false
                    if (!selector.isEmpty()) {
                        // A bracketed suffix is matched against VOICE_PATTERN for the voice target
                        // and then removed. The rest is split on dots: c#intro.big.red gives tag
                        // c, id intro and classes {big, red}.
                        val bracket = selector.indexOf('[')
                        if (bracket != -1) {
                            val voiceMatcher: Matcher = CssStyleParser.VOICE_PATTERN.matcher(selector.substring(bracket))
                            if (voiceMatcher.matches()) {
                                style.targetVoice = voiceMatcher.group(1)!!
                            }
                            selector = selector.substring(0, bracket)
                        }
                        val parts = selector.split("\\.".toRegex()).toTypedArray()
                        val tagAndId = parts[0]
                        val hash = tagAndId.indexOf('#')
                        if (hash != -1) {
                            style.targetTag = tagAndId.substring(0, hash)
                            style.targetId = tagAndId.substring(hash + 1)
                        } else {
                            style.targetTag = tagAndId
                        }
                        if (parts.size > 1) {
                            val partCount = parts.size
                            Checks.checkArgument(partCount <= parts.size)
                            val classes = Arrays.copyOfRange(parts, 1, partCount)
                            style.targetClasses = HashSet(Arrays.asList(*classes))
                        }
                    }
                    var finished = false
                    var token: String? = null
                    // Reads declarations until } or the end of the block. Each one is property,
                    // then :, then value tokens joined without separators up to ; or }. A } is
                    // rewound so it also ends this loop.
                    while (!finished) {
                        val declarationStart = styleBuffer.position
                        token = CssStyleParser.nextToken(styleBuffer, tokenBuilder)
                        finished = token == null || "}" == token
                        if (!finished) {
                            styleBuffer.setPosition(declarationStart)
                            CssStyleParser.skipWhitespaceAndComments(styleBuffer)
                            val property: String = CssStyleParser.readIdentifier(styleBuffer, tokenBuilder)
                            if (!property.isEmpty() && ":" == CssStyleParser.nextToken(styleBuffer, tokenBuilder)) {
                                CssStyleParser.skipWhitespaceAndComments(styleBuffer)
                                val valueBuilder = StringBuilder()
                                var valueDone = false
                                while (true) {
                                    val value: String?
                                    if (!valueDone) {
                                        val valueMark = styleBuffer.position
                                        val part = CssStyleParser.nextToken(styleBuffer, tokenBuilder)
                                        if (part != null) {
                                            if ("}" != part && ";" != part) {
                                                valueBuilder.append(part)
                                                continue
                                            }
                                            styleBuffer.setPosition(valueMark)
                                            valueDone = true
                                            continue
                                        }
                                        // Running out of tokens in the middle of a value drops
                                        // that declaration.
                                        value = null
                                    } else {
                                        value = valueBuilder.toString()
                                    }
                                    if (value != null && !value.isEmpty()) {
                                        val endMark = styleBuffer.position
                                        val terminator = CssStyleParser.nextToken(styleBuffer, tokenBuilder)
                                        // After the value, ; is consumed and } is rewound for the
                                        // loop above. Any other token drops the declaration.
                                        if (";" != terminator) {
                                            if ("}" != terminator) {
                                                break
                                            }
                                            styleBuffer.setPosition(endMark)
                                        }
                                        if ("color" == property) {
                                            style.fontColor = ColorParser.parseCssColor(value, true)
                                            style.hasFontColor = true
                                        } else if ("background-color" == property) {
                                            style.backgroundColor = ColorParser.parseCssColor(value, true)
                                            style.hasBackgroundColor = true
                                        } else if ("ruby-position" == property) {
                                            // Only over and under set a ruby position. Other
                                            // values leave the -1 default.
                                            if ("over" == value) {
                                                style.rubyPosition = 1
                                            } else if ("under" == value) {
                                                style.rubyPosition = 2
                                            }
                                        } else if ("text-combine-upright" == property) {
                                            // all, or any value starting with digits, such as
                                            // digits 2, turns upright combining on.
                                            style.combineUpright = "all" == value || value.startsWith("digits")
                                        } else if ("text-decoration" == property) {
                                            if ("underline" == value) {
                                                style.underline = 1
                                            }
                                        } else if ("font-family" == property) {
                                            style.fontFamily = TextUtil.toLowerInvariant(value)
                                        } else if ("font-weight" == property) {
                                            if ("bold" == value) {
                                                style.bold = 1
                                            }
                                        } else if ("font-style" == property) {
                                            if ("italic" == value) {
                                                style.italic = 1
                                            }
                                        } else if ("font-size" == property) {
                                            // The second group picks the unit and the first the
                                            // size. A match with groups 12 and px sets unit 1 and
                                            // size 12.0. % maps to 3 and em to 2, and any other
                                            // unit text throws IllegalStateException.
                                            val sizeMatcher: Matcher = CssStyleParser.FONT_SIZE_PATTERN.matcher(TextUtil.toLowerInvariant(value))
                                            if (!sizeMatcher.matches()) {
                                                AppLog.warn("WebvttCssParser", "Invalid font-size: '$value'.")
                                            } else {
                                                when (sizeMatcher.group(2)!!) {
                                                    "%" -> style.fontSizeUnit = 3
                                                    "em" -> style.fontSizeUnit = 2
                                                    "px" -> style.fontSizeUnit = 1
                                                    else -> throw IllegalStateException()
                                                }
                                                style.fontSize = sizeMatcher.group(1)!!.toFloat()
                                            }
                                        }
                                    }
                                    break
                                }
                            }
                        }
                    }
                    // A style is kept only when its block closed with }. If the tokens ran out
                    // first, the style is dropped.
                    if ("}" == token) {
                        blockStyles.add(style)
                    }
                }
                styles.addAll(blockStyles)
                continue
            }
            if (event == 3) {
                val charset: Charset = StandardCharsets.UTF_8
                val header = buffer.readLine(charset)
                var cue: WebvttCue? = null
                // A line matching CUE_HEADER_PATTERN starts a cue with no id. Otherwise that line
                // is trimmed and used as the id, provided the next line matches. When neither line
                // matches, both are consumed and no cue is added.
                if (header != null) {
                    val matcher: Matcher = WebvttCueReader.CUE_HEADER_PATTERN.matcher(header)
                    if (matcher.matches()) {
                        cue = WebvttCueReader.parseCue(null, matcher, buffer, styles)
                    } else {
                        val next = buffer.readLine(charset)
                        if (next != null) {
                            val nextMatcher: Matcher = WebvttCueReader.CUE_HEADER_PATTERN.matcher(next)
                            if (nextMatcher.matches()) {
                                cue = WebvttCueReader.parseCue(header.trim { it <= ' ' }, nextMatcher, buffer, styles)
                            }
                        }
                    }
                }
                if (cue != null) {
                    cues.add(cue)
                }
            }
        }
    }

    /**
     * Role 10: opens a new source from the factory in secondary on every call and pairs it with
     * the application context stored in primary.
     */
    override fun createSubtitleDecoder(): DataSourceRef {
        return ContextDataSource(primary as Context, (secondary as UpstreamSourceFactory).createSource())
    }

    /**
     * Properties without the compileTimeValue extension yield null. Otherwise the value is
     * resolved against expectedType by the deserializer in secondary.
     */
    override fun loadConstantValue(container: ProtoContainer, proto: PropertyProto, expectedType: KotlinTypeRef): Any? {
        val value: ValueProto =
            ProtoExtensionUtil.getExtensionOrNull(proto, (primary as ProtocolExtensions).compileTimeValue) as ValueProto? ?: return null
        return (secondary as ProtoAnnotationDeserializer).resolveValue(expectedType, value, container.nameResolver as NameResolverTable)
    }

    override fun getRequiredSize(options: EncodeOptions): Int {
        // The same size is reported whatever options are passed.
        return 2
    }

    /**
     * Reads typeParameterAnnotation and resolves each entry with the name resolver supplied by the
     * caller.
     */
    override fun transformValueParameters(proto: TypeParameterProto, nameResolver: NameResolverTable): ArrayList<AnnotationItem> {
        var list = proto.getExtension((primary as ProtocolExtensions).typeParameterAnnotation) as List<*>?
        if (list == null) {
            list = EmptyCollections.EMPTY_LIST
        }
        val arrayList = ArrayList<AnnotationItem>(IterableUtils.sizeOrDefault(list, 10))
        val it = list.iterator()
        while (it.hasNext()) {
            arrayList.add(transformProto(it.next() as AnnotationProto, nameResolver))
        }
        return arrayList
    }

    override fun getFloat(descriptor: ElementDescriptor, i: Int): Float {
        return (primary as StructureDecoder).getFloat(descriptor, i)
    }

    /**
     * Turns an upstream error into a success for the downstream observer in primary. The value
     * comes from the operator's valueSupplier when one is set, otherwise from fallbackValue. A
     * throwing supplier reports a CompositeException of both errors, after fatal errors are
     * rethrown. A null value reports a NullPointerException whose cause is the original error.
     */
    override fun onError(e: Throwable) {
        val downstream = this.primary as SingleResultObserver
        val operator = this.secondary as ReturnOperator
        val supplier: ValueMapper? = operator.valueSupplier
        var value: Any?
        if (supplier != null) {
            try {
                value = supplier.apply(e)
            } catch (failure: Throwable) {
                ErrorUtil.throwIfFatal(failure)
                downstream.onError(CompositeException(e, failure))
                return
            }
        } else {
            value = operator.fallbackValue
        }
        if (value == null) {
            val npe: Throwable = NullPointerException("Value supplied was null")
            npe.initCause(e)
            downstream.onError(npe)
            return
        }
        downstream.onSuccess(value)
    }

    /**
     * Role 6 handles camera configuration failures. Role 18 treats any failure as an
     * IllegalStateException. Other roles settle a future: a CancelledFailure cancels the handle in
     * secondary without interrupting, any other error completes the completer in primary with
     * null, and checkState asserts that the call returned true.
     */
    override fun onFailure(e: Throwable) {
        when (this.role) {
            6 -> {
                if (e is SurfaceClosedException) {
                    val camera = this.secondary as CameraController
                    val surface = e.d
                    // The value carried by the exception is looked for among the surfaces of each
                    // attached session config. The first config containing it has its error
                    // listener posted to the main thread. With no matching config or no listener,
                    // nothing else happens.
                    val iterator = camera.useCaseTracker.getAttachedSessionConfigs().iterator()
                    var config: SessionConfigRef? = null
                    while (iterator.hasNext()) {
                        val candidate = iterator.next() as SessionConfigRef
                        if (candidate.getSurfaces().contains(surface)) {
                            config = candidate
                            break
                        }
                    }
                    if (config != null) {
                        val controller = this.secondary as CameraController
                        val executor = MainExecutors.mainThreadExecutor()
                        val listener = config.errorListener
                        if (listener != null) {
                            Throwable()
                            controller.toString()
                            executor.execute(ErrorReportTask(24, listener, config))
                            return
                        }
                    }
                    return
                }
                // A cancellation leaves the camera state unchanged.
                if (e is CancellationException) {
                    (this.secondary as CameraController).toString()
                } else {
                    // Moves the camera into its error state only if it is still in state 10. The
                    // error is logged either way.
                    if ((this.secondary as CameraController).state == 10) {
                        (this.secondary as CameraController).setStateWithError(10, StateError(4, e), true)
                    }
                    CameraLog.error("Camera2CameraImpl", "Unable to configure camera " + (this.secondary as CameraController), e)
                    val camera = this.secondary as CameraController
                    // Reference equality: the capture session is reset only when the failed
                    // session in primary is still the camera's current one, so a newer session is
                    // left alone.
                    if (camera.captureSession === (this.primary as CaptureSessionRef)) {
                        camera.resetCaptureSession()
                    }
                }
            }
            18 -> throw IllegalStateException("Future should never fail. Did it get completed by GC?", e)
            else -> {
                if (e is CancelledFailure) {
                    StateChecks.checkState(null, (this.secondary as FutureHandle).cancel(false))
                } else {
                    StateChecks.checkState(null, (this.primary as FutureCompleter).set(null))
                }
            }
        }
    }

    /**
     * Converts a non-null image into a painter, using the request context and the painter's
     * contentScale. A null image gives a null painter. Either way the painter's state becomes a
     * LoadingState holding the result.
     */
    override fun onStart(e: ImageRef?) {
        val painter = this.secondary as AsyncPainter
        val converted = if (e != null) PainterUtil.toPainter(e, (this.primary as RequestContext).context, painter.contentScale) else null
        AsyncPainter.updateState(painter, LoadingState(converted))
    }

    override fun onSubscribe(handle: DisposableHandle) {
        (primary as SingleResultObserver).onSubscribe(handle)
    }

    /**
     * Role 6 moves the camera from state 10 to 11 only once its session reports state 2. Role 18
     * releases the Surface before its SurfaceTexture. Role 25 forwards the value downstream. Every
     * other role completes the completer in primary with null.
     */
    override fun onSuccess(o: Any?) {
        when (role) {
            6 -> {
                val camera = secondary as CameraController
                if (camera.sessionHolder.getSessionState() == 2 && camera.state == 10) {
                    camera.moveToState(11)
                }
            }
            18 -> {
                (primary as Surface).release()
                (secondary as SurfaceTexture).release()
            }
            25 -> (primary as SingleResultObserver).onSuccess(o)
            else -> StateChecks.checkState(null, (primary as FutureCompleter).set(null))
        }
    }

    /**
     * Role 7 serializer cache. Entries are kept per Java class behind a soft reference, so
     * getOrSet rebuilds the entry after the reference is cleared. Within an entry, results are
     * keyed by the list of type-argument keys.
     */
    override fun getOrCreateTypeAdapter(key: KClassRef, types: ArrayList<*>): Any? {
        val cacheRef = (secondary as ClassValueCache).get(KClassUtil.toJavaClass(key)) as SoftCacheRef
        val cached = cacheRef.reference.get()
        val entry = (if (cached == null) cacheRef.getOrSet(DefaultFactory(10)) else cached) as TypeAdapterEntry
        val keys = ArrayList<TypeKey>(IterableUtils.sizeOrDefault(types, 10))
        for (type in types) {
            keys.add(TypeKey(type as KTypeRef))
        }
        val serializers = entry.serializers as ConcurrentHashMap<Any?, Any?>
        var stored = serializers.get(keys)
        if (stored == null) {
            // A throwing factory is caught and stored as a failure outcome, so a failing
            // combination is cached just like a successful one.
            var result: Any?
            try {
                result = (primary as Function2<Any?, Any?, Any?>).invoke(key, types) as SerializerRef?
            } catch (th: Throwable) {
                result = OutcomeFactory.failureOf(th)
            }
            val outcome = Outcome(result)
            // Two threads may both compute on a miss. putIfAbsent keeps the first outcome stored,
            // and every caller returns that one.
            stored = serializers.putIfAbsent(keys, outcome)
            if (stored == null) {
                stored = outcome
            }
        }
        return (stored as Outcome).value
    }

    /**
     * Takes the Bitmap out of the held BitmapDrawable and wraps it with the pool from primary
     * before handing it to the writer in secondary. A drawable of another type throws
     * ClassCastException.
     */
    override fun compressBitmapToFile(resource: Any?, file: File, options: EncodeOptions): Boolean {
        val holder = resource as ResourceHolder
        val writer = secondary as BitmapWriter
        val bitmap: Bitmap = (holder.get() as BitmapDrawable).bitmap
        val pool = primary as BitmapPoolRef
        return writer.compressBitmapToFile(BitmapResourceRef(pool, bitmap), file, options)
    }

    override fun getColumnCount(descriptor: ElementDescriptor): Int {
        return (primary as StructureDecoder).getColumnCount(descriptor)
    }

    override fun loadTypeAnnotations(container: ProtoContainer, proto: PropertyProto): List<AnnotationItem> {
        val arrayList = ArrayList<AnnotationItem>(IterableUtils.sizeOrDefault(EmptyCollections.EMPTY_LIST, 10))
        val it = EmptyCollections.EMPTY_LIST.iterator()
        while (it.hasNext()) {
            arrayList.add(
                transformProto(
                    it.next() as AnnotationProto,
                    container.nameResolver as NameResolverTable
                )
            )
        }
        return arrayList
    }

    override fun isEmpty(): Boolean {
        return (primary as StructureDecoder).isEmpty()
    }

    /**
     * When no parameter proto is given, the result is an empty list and the extension is not read.
     */
    override fun loadValueParameterAnnotations(
        container: ProtoContainer, callableProto: ProtoMessage, kind: CallableKind, i: Int, ks: ParameterProto?
    ): List<AnnotationItem> {
        var list: List<AnnotationItem>? = null
        if (ks != null) {
            list = loadValueParameterAnnotationsFromProto(container, callableProto, kind, i, ks)
        }
        return if (list == null) EmptyCollections.EMPTY_LIST else list
    }

    override fun toString(): String {
        return when (role) {
            // Role 22 prints only the request URL. Every other role falls back to Any.toString.
            22 -> "Request{url=" + (primary as RequestUrl) + "}"
            else -> super.toString()
        }
    }

    override fun loadValueParameterAnnotationsFromProto(
        container: ProtoContainer, callableProto: ProtoMessage, kind: CallableKind, i: Int, proto: ParameterProto
    ): List<AnnotationItem> {
        // Reads parameterAnnotation from the parameter proto and resolves each entry with the
        // container's name resolver.
        var list = proto.getExtension((primary as ProtocolExtensions).parameterAnnotation) as List<*>?
        if (list == null) {
            list = EmptyCollections.EMPTY_LIST
        }
        val arrayList = ArrayList<AnnotationItem>(IterableUtils.sizeOrDefault(list, 10))
        val it = list.iterator()
        while (it.hasNext()) {
            arrayList.add(
                transformProto(
                    it.next() as AnnotationProto,
                    container.nameResolver as NameResolverTable
                )
            )
        }
        return arrayList
    }

    /**
     * Role 15: finds the class with the DEFAULT metadata version and returns null when the locator
     * has nothing. A class that is found is read into class data by the resolver in secondary.
     */
    override fun findKotlinClass(classId: ClassIdRef): ClassDataRef? {
        val finder = primary as KotlinClassLocator
        val resolver = secondary as DescriptorResolver
        resolver.getComponents().configuration
        val found = ClassFinderUtil.findKotlinClass(finder, classId, MetadataVersionRef.DEFAULT)
            ?: return null
        ClassIdUtil.classIdOf(found.binaryClass).equals(classId)
        return resolver.readClassData(found)
    }

    /**
     * Re-wraps the buffer around the shared empty array, so it has a limit of 0 and no bytes left.
     */
    override fun clearTimestamps() {
        val buffer = secondary as PacketBuffer
        val bytes: ByteArray = CommonUtil.EMPTY_BYTES
        buffer.wrap(bytes.size, bytes)
    }

    override fun findBuiltinClass(classId: ClassIdRef, source: SourceElementRef): ArgumentVisitor? {
        // Passes the list in secondary to the loader together with the class id and the source.
        return (primary as AnnotationVisitorLoader).loadAnnotationVisitor(classId, source, secondary as ArrayList<*>)
    }

    override fun getBlob(descriptor: ElementDescriptor, i: Int): ElementDecoder {
        return (primary as StructureDecoder).getBlob(descriptor, i)
    }

    /**
     * Returns pressed for the first change whose id matches pointerId, and false when none
     * matches. A null element in the list throws a NullPointerException before the match is
     * reached.
     */
    fun hasEnabledFlag(pointerId: Long): Boolean {
        val state = this.secondary as PointerEventState
        var next: PointerChange? = null
        val it: Iterator<PointerChange?> = (state.changes as List<PointerChange?>).iterator()
        while (it.hasNext()) {
            val candidate: PointerChange? = it.next()
            if (PointerIdUtil.idsEqual(candidate!!.id, pointerId)) {
                next = candidate
                break
            }
        }
        return next?.pressed ?: false
    }

    override fun getByte(descriptor: ElementDescriptor, i: Int): Byte {
        return (primary as StructureDecoder).getByte(descriptor, i)
    }

    /**
     * Note the swap: the primary argument is stored in secondary and the secondary argument in
     * primary.
     */
    constructor(role: Int, primary: Any?, secondary: Any?, flag: Boolean) {
        this.role = role
        this.secondary = primary
        this.primary = secondary
    }

    /**
     * Both slots stay null, so the only methods usable here are those that read neither slot.
     */
    constructor(role: Int, flag: Boolean) {
        this.role = role
    }

    /**
     * Role 15 for findKotlinClass: the finder goes into primary and the resolver into secondary.
     */
    constructor(resolver: DescriptorResolver, finder: KotlinClassLocator) {
        this.role = 15
        this.primary = finder
        this.secondary = resolver
    }

    constructor(role: Int) {
        this.role = role
        // Roles 26, 28 and 29 get the fresh state their methods expect. Every other role gets an
        // empty NodeVector in primary and leaves secondary null.
        when (role) {
            26 -> {
                this.primary = Any()
                this.secondary = LinkedHashMap<WorkRunId, RunToken>()
            }
            28 -> {
                this.primary = ConcurrentHashMap<String, Int>()
                this.secondary = AtomicInteger(0)
            }
            29 -> {
                this.primary = PacketBuffer()
                this.secondary = CssStyleParser()
            }
            else -> {
                this.primary = NodeVector(arrayOfNulls<TreeNode>(16))
            }
        }
    }

    override fun onError(e: ImageRef?) {
    }

    override fun onSuccess(e: ImageRef) {
    }

    /**
     * Role 0 for getLongValue and insertRecord: the insert adapter is bound to the same database
     * that the queries use.
     */
    constructor(workDatabase: WorkDatabase) {
        this.role = 0
        this.primary = workDatabase
        this.secondary = PreferenceInsertAdapter(workDatabase)
    }

    /**
     * Role 3 annotation loader: the protocol extensions go into primary and a deserializer built
     * from the module and notFoundClasses into secondary.
     */
    constructor(module: ModuleRef, notFoundClasses: RuntimeRegistry, protocol: ProtocolExtensions) {
        this.role = 3
        this.primary = protocol
        this.secondary = ProtoAnnotationDeserializer(module, notFoundClasses)
    }

    /**
     * Role 22: keeps the URL for toString and wraps the spec's headers in a HeaderBlock.
     */
    constructor(spec: RequestSpec) {
        this.role = 22
        this.primary = spec.url as RequestUrl
        this.secondary = HeaderBlock(spec.headers as HeaderBuilder)
    }

    /**
     * Role 1 for handleIntent, with its own InlineExecutor built with 1.
     */
    constructor(context: Context) {
        this.role = 1
        this.primary = context
        this.secondary = InlineExecutor(1)
    }

    /**
     * Role 21 for findSeekPosition; the PacketBuffer is reused and resized on every scan.
     */
    constructor(corrector: TimestampCorrector) {
        this.role = 21
        this.primary = corrector
        this.secondary = PacketBuffer()
    }

    /**
     * Role 10: the application context is stored, not the given context.
     */
    constructor(context: Context, sourceFactory: UpstreamSourceFactory) {
        this.role = 10
        this.primary = context.applicationContext
        this.secondary = sourceFactory
    }

    /**
     * Role 19: states goes into primary, and secondary holds a memoized function with nullable
     * results built from a BoundLambda over this holder.
     */
    constructor(states: Map<*, *>) {
        this.role = 19
        this.primary = states
        this.secondary = MemoStorage("Java nullability annotation states")
            .createMemoizedFunctionWithNullableValues(BoundLambda(this, 19))
    }

    /**
     * Role 7 for getOrCreateTypeAdapter: the factory goes into primary and a fresh ClassValueCache
     * into secondary.
     */
    constructor(compute: Function2<*, *, *>) {
        this.role = 7
        this.primary = compute
        this.secondary = ClassValueCache()
    }

    /**
     * Role 11: the decoder to forward to goes into primary and the Document that wraps
     * deserializers into secondary.
     */
    constructor(delegate: StructureDecoder, document: Document) {
        this.role = 11
        this.primary = delegate
        this.secondary = document
    }
}
