/*
 * One class serves as many unrelated callbacks. Each callback is chosen by the interface method
 * that gets called, and within accept also by kind. All of them share the untyped payload field
 * and cast it to the type that method needs, so an instance works only for the methods whose cast
 * matches what its constructor stored. With kind 15 the payload is a deque of Long that acts as a
 * scope stack for checkComplete, currentScope and checkScope. The ProtoOutput constructor links
 * the output back to this writer, which the message and group writers rely on.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.Rect
import android.os.Parcel
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.viewpager2.widget.ViewPager2
import com.google.android.gms.internal.measurement.zzlk
import java.io.IOException
import java.nio.charset.Charset
import java.util.ArrayDeque
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

class ScopedWriter : OptionsFactory, MenuCallback, RemoteInvocation, ViewCommand, BitmapConsumer, BarcodeData,
    FlingAnimation, MessageTypeFactory, ItemProvider, SuccessListener {
    @JvmField
    var payload: Any? = null

    @JvmField
    val kind: Int

    override fun createOptions(): ClientOptions {
        val builder = ClientOptionsBuilder()
        // The thick module type is chosen when ModuleSupport prefers it; otherwise the thin type
        // is used.
        val moduleType = if (ModuleSupport.isThickPreferred()) ModuleType.TYPE_THICK else ModuleType.TYPE_THIN
        val settings = payload as DetectorSettings
        builder.moduleType = moduleType
        val config = ConfigBuilder(21)
        config.settings = settings
        builder.featureConfig = FeatureConfig(config)
        return ClientOptions(builder, 0)
    }

    /**
     * Kind 8 sends a RequestParcel with code 1, kind 9 sends a name with code 2, and every other
     * kind sends a string array with code 7. Each branch writes its callback binder before the
     * data, and the service reads the parcel in the same order.
     */
    override fun accept(client: Any, taskSource: Any) {
        when (kind) {
            8 -> {
                val requestClient = client as ParcelRequestClient
                val source = taskSource as ResultSource
                val callback = ParcelResultCallback(0, source)
                val service = requestClient.getService() as ParcelRequestService
                val request = payload as RequestParcel
                val parcel: Parcel = service.obtainParcel()
                ParcelWriter.writeBinder(parcel, callback)
                ParcelWriter.writeParcelable(parcel, request)
                service.transact(parcel, 1)
            }
            9 -> {
                val request = payload as NamedRequest
                val requestClient = client as NameRequestClient
                val source = taskSource as ResultSource
                val callback = NameResultCallback(source)
                val service = requestClient.getService() as NameRequestService
                val name = request.name
                val parcel: Parcel = service.obtainParcel()
                val marker = ParcelHelper.marker
                parcel.writeStrongBinder(callback)
                parcel.writeString(name)
                service.transact(parcel, 2)
            }
            else -> {
                val requestClient = client as ArrayRequestClient
                val source = taskSource as ResultSource
                val callback = ArrayResultCallback(2, source)
                val context: Context = requestClient.context
                val flags = RequestFlags(-1, -1, 0, true)
                val service = requestClient.getService() as ArrayRequestService
                val flagsParcel = RequestFlagsParcel(flags)
                val values = payload as Array<String>
                val parcel: Parcel = service.obtainParcel()
                ParcelCodec.writeBinder(parcel, callback)
                parcel.writeStringArray(values)
                ParcelCodec.writeParcelable(parcel, flagsParcel)
                service.transact(parcel, 7)
            }
        }
    }

    /**
     * Only indexes 0 and 1 are checked, so the payload array needs at least two factories; a
     * shorter array throws ArrayIndexOutOfBoundsException.
     */
    override fun isSupported(messageType: Class<*>): Boolean {
        val arr = payload as Array<MessageTypeFactory>
        for (i in 0 until 2) {
            if (arr[i].isSupported(messageType)) return true
        }
        return false
    }

    /**
     * The factory at index 0 wins when both support the type. When neither supports it,
     * UnsupportedOperationException is thrown instead of returning null.
     */
    override fun getSerializerFor(messageType: Class<*>): MessageTypeInfo {
        val arr = payload as Array<MessageTypeFactory>
        for (i in 0 until 2) {
            val factory = arr[i]
            if (factory.isSupported(messageType)) {
                return factory.getSerializerFor(messageType)
            }
        }
        throw UnsupportedOperationException("No factory is available for message type: " + messageType.name)
    }

    /**
     * Every scope that was opened must have been popped before the data item ends. A stack still
     * holding two entries fails with "stackSize: 2" and the head entry as the scope.
     */
    @Throws(IOException::class)
    fun checkComplete() {
        val me = payload as ArrayDeque<*>
        if (!me.isEmpty()) {
            val sb = StringBuilder()
            sb.append("data item not completed, stackSize: ")
            sb.append(me.size)
            sb.append(" scope: ")
            sb.append(currentScope())
            throw IOException(sb.toString())
        }
    }

    /**
     * Returns the head of the deque, or 0 when the stack is empty.
     */
    fun currentScope(): Long {
        val me = payload as ArrayDeque<Long>
        if (me.isEmpty()) return 0L
        return me.peek().toLong()
    }

    // A mismatch only fails when the current scope is one of the markers -1 or -2.
    @Throws(IOException::class)
    fun checkScope(expected: Long) {
        // With expected 5, a scope of 5 or 7 returns normally, while a scope of -1 or -2 throws.
        var scope = currentScope()
        if (scope != expected) {
            if (scope != -1L) {
                if (scope != -2L) {
                    return
                }
                scope = -2L
            }
            throw IOException("expected non-string scope or scope $expected but found $scope")
        }
    }

    // Length-delimited field: tag, message size, then the message body.
    @Throws(zzlk::class)
    fun writeMessageField(fieldNumber: Int, message: Any, layout: MessageLayout) {
        val value = message as ProtoMessage
        val output = payload as ProtoOutput
        // The tag is fieldNumber shifted left by 3 and ORed with wire type 2, which is protobuf's
        // length-delimited type; field 3 gives 26.
        output.writeVarint32((fieldNumber shl 3) or 2)
        // The size is written before the body, so serializedSize must equal the number of bytes
        // that writeTo then writes.
        output.writeVarint32(value.serializedSize(layout))
        layout.writeTo(value, output.wrapper)
    }

    // Group field: start-group tag, the message body, then end-group tag.
    @Throws(zzlk::class)
    fun writeGroupField(fieldNumber: Int, message: Any, layout: MessageLayout) {
        val value = message as ProtoMessage
        val output = payload as ProtoOutput
        // Wire types 3 and 4 are protobuf's start-group and end-group markers; a group has no
        // length prefix, so the body sits between two tags.
        output.writeTag(fieldNumber, 3)
        layout.writeTo(value, output.wrapper)
        output.writeTag(fieldNumber, 4)
    }

    /**
     * The result is true only for a non-null response whose status code is 1. A null response
     * gives false. A response without a status fails at requireNonNull before the result is set.
     */
    override fun onSuccess(result: Any?) {
        val bottomSheetResult = result as ModuleResponse?
        val flag = FeatureFlags.defaultFlag
        var enabled = false
        if (bottomSheetResult != null) {
            val booleanField = bottomSheetResult.details.status
            Checks.requireNonNull(booleanField)
            if (booleanField.code == 1) {
                enabled = true
            }
        }
        (payload as ResultSource).setResult(enabled)
    }

    /**
     * The index is ignored; every call returns the same payload.
     */
    override fun get(index: Int): ProvidedItem {
        return payload as ProvidedItem
    }

    override fun getDepth(): Int = (payload as BarcodeParcel).depth

    override fun getLabel(): String? = (payload as BarcodeParcel).label

    override fun getPoints(): Array<Point>? = (payload as BarcodeParcel).points

    override fun getSubtitle(): SubtitleValue? {
        val subtitle = (payload as BarcodeParcel).subtitle
        if (subtitle != null) {
            return SubtitleValue(subtitle.value, 1)
        }
        return null
    }

    override fun getEmail(): EmailValue? {
        val email = (payload as BarcodeParcel).email
        if (email != null) {
            return EmailValue(email.value, 2)
        }
        return null
    }

    override fun getCallout(): CalloutValue? {
        val callout = (payload as BarcodeParcel).callout
        if (callout != null) {
            return CalloutValue(callout.value, 3, false)
        }
        return null
    }

    override fun getUrl(): TaggedValue? {
        val url = (payload as BarcodeParcel).url
        if (url != null) {
            return TaggedValue(url.value, 2)
        }
        return null
    }

    override fun getRange(): RangeValue? {
        val range = (payload as BarcodeParcel).range
        if (range != null) {
            return RangeValue(range.start, range.end)
        }
        return null
    }

    /**
     * The rectangle spans the smallest and largest x and y over all points, so (2,5) and (8,1)
     * give Rect(2, 1, 8, 5). Null points give null. An empty array leaves the start values,
     * Int.MAX_VALUE for left and top and Int.MIN_VALUE for right and bottom.
     */
    override fun getBoundingRect(): Rect? {
        val barcode = payload as BarcodeParcel
        val points = barcode.points ?: return null
        var left = Int.MAX_VALUE
        var top = Int.MAX_VALUE
        var right = Int.MIN_VALUE
        var bottom = Int.MIN_VALUE
        for (point in points) {
            left = Math.min(left, point.x)
            right = Math.max(right, point.x)
            top = Math.min(top, point.y)
            bottom = Math.max(bottom, point.y)
        }
        return Rect(left, top, right, bottom)
    }

    override fun getFormat(): Int = (payload as BarcodeParcel).format

    override fun getDescriptor(): TaggedRecord? {
        val descriptor = (payload as BarcodeParcel).descriptor ?: return null
        return TaggedRecord(descriptor.value, 2)
    }

    override fun getHeader(): TaggedRecord? {
        val header = (payload as BarcodeParcel).header
        if (header != null) {
            return TaggedRecord(header.value, 3)
        }
        return null
    }

    override fun getImageRef(): TaggedValue? {
        val imageRef = (payload as BarcodeParcel).imageRef ?: return null
        return TaggedValue(imageRef.value, 1)
    }

    override fun applyBitmap(bitmap: Bitmap) {
        val sink = payload as BitmapSink
        sink.submit(bitmap, 3)
    }

    override fun onMenuItemClick(menu: MenuModel?, item: MenuItem?): Boolean = false

    /**
     * The index is taken from the view passed in, while the call goes to the helper's pager. The
     * method returns true whether or not that call is made.
     */
    override fun goToPreviousPage(view: View): Boolean {
        val pager = view as ViewPager2
        val helper = payload as PagerAccessibilityHelper
        val index = pager.currentItem - 1
        val target = helper.pager as ViewPager2
        if (target.P0) {
            target.c(index, true)
        }
        return true
    }

    /**
     * Every prepare provider gets the menu unless toolbar.d.R0 exists and its m() returns true. In
     * all cases the menu then goes on to toolbar.m1 when that is set.
     */
    override fun notifyListeners(menu: MenuModel?) {
        val toolbar = payload as Toolbar
        val presenter = toolbar.d.R0
        if (presenter == null || !presenter.m()) {
            for (provider in toolbar.e1.b as CopyOnWriteArrayList<*>) {
                (provider as MenuPrepareProvider).host.prepareMenu(menu)
            }
        }
        val callback = toolbar.m1
        callback?.notifyListeners(menu)
    }

    override fun runAnimation(
        target: AnimationTarget,
        offset: Float,
        velocity: Float,
        onFrame: Function1<*, *>,
        continuation: AnimationContinuation
    ): Any? {
        val state = AnimationStates.create(0.0f, velocity, 28)
        val distance = Math.abs(offset)
        // The target keeps the size of offset but takes the sign of velocity, so an offset of -40
        // with a velocity of 300 gives a target of 40.
        val result = DecayAnimations.animate(
            target,
            Math.signum(velocity) * distance,
            offset,
            state,
            payload as DecaySpec,
            onFrame,
            continuation
        )
        // The suspension marker is passed back unchanged so the calling coroutine suspends; any
        // other value must be an AnimationOutcome.
        if (result === SuspendMarker.COROUTINE_SUSPENDED) {
            return result
        }
        return result as AnimationOutcome
    }

    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            // Kind 15 starts an empty scope stack with capacity 16. Every other kind gets a
            // DefaultPayload.
            15 -> payload = ArrayDeque<Long>(16)
            else -> payload = DefaultPayload()
        }
    }

    constructor(kind: Int, flag: Boolean) {
        // The payload stays null until it is set through the public field.
        this.kind = kind
    }

    constructor(value: Any?, kind: Int) {
        this.kind = kind
        this.payload = value
    }

    constructor(executor: TaskExecutor) {
        // The executor is not stored; this writer only keeps a counter that starts at 0.
        this.kind = 4
        this.payload = AtomicInteger(0)
    }

    /**
     * The source is not stored; only the value and the kind are kept.
     */
    constructor(source: SourceContext, value: Any?, kind: Int) {
        this.kind = kind
        this.payload = value
    }

    constructor(output: ProtoOutput) {
        this.kind = 16
        val charset: Charset = ProtoInternal.charset
        this.payload = output
        // Setting this back-link lets layout.writeTo in writeMessageField and writeGroupField
        // write through this same writer, using output.wrapper.
        output.wrapper = this
    }
}
