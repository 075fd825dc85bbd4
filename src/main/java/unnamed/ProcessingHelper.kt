/*
 * One class implements many small interfaces, and its instances differ only by the kind number,
 * which only toString reads, to print a name for kind 8. It supplies gzip stream wrapping,
 * signature lookup, byte-range copying, a packed float scale pair, metadata decoder selection by
 * MIME type and empty collection factories. The companion holds shared instances per kind, JVM
 * signature string builders, a once-only daily scheduler, built-in class mapping, span-aware text
 * deletion around a collapsed cursor, and app event logging that hands work to executors.
 */
package unnamed

import android.text.Editable
import android.text.Selection
import java.io.InputStream
import java.io.OutputStream
import java.security.Provider
import java.security.Signature
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

/**
 * The companion builds instances for kinds 2 to 17 except 5.
 */
class ProcessingHelper(
    @JvmField val kind: Int,
) : wda,
    q6,
    oj0,
    qy0,
    lk1,
    qr7,
    i12,
    e29,
    oc3,
    kn3 {
    /**
     * Always throws, so no caller can obtain a type from this implementation.
     */
    override fun getType(): sz5 = throw IllegalStateException("This method should not be called")

    override fun f(): String = "fb_extend_sso_token"

    /**
     * Advertises gzip, matching the GZIPOutputStream and GZIPInputStream wrappers returned by u
     * and j.
     */
    override fun getMessageEncoding(): String = "gzip"

    /**
     * GZIPOutputStream writes the gzip header in its constructor, so output to os begins as soon
     * as u is called.
     */
    override fun u(os: z47?): OutputStream? = (GZIPOutputStream(os) as GZIPOutputStream?)

    /**
     * GZIPInputStream reads and checks the gzip header in its constructor, so input that is not
     * gzip fails here with a ZipException.
     */
    override fun j(inputStream: b09?): InputStream? =
        (GZIPInputStream(inputStream) as GZIPInputStream?)

    override fun d(): xv5 {
        throw IllegalStateException("not implemented")
    }

    /**
     * i, g and e return fixed values (1.0, 0.0 and false) whatever they are given, while c and d
     * throw instead.
     */
    override fun i(): Float = 1.0f

    override fun e(d: Float): Boolean = false

    override fun c(max: Float): Boolean {
        throw IllegalStateException("not implemented")
    }

    override fun g(): Float = 0.0f

    /**
     * N and b return a new empty mutable collection on each call, and the LinkedHashSet keeps
     * insertion order.
     */
    override fun N(): Any = LinkedHashSet<Any?>()

    override fun b(): Any = ArrayList<Any?>()

    override fun isEmpty() = true

    /**
     * Compares by identity, so two equal but distinct objects count as different, matching the
     * name printed for kind 8.
     */
    override fun x(
        fallback: Any?,
        left: Any?,
    ): Boolean = fallback === left

    override fun h(
        dest: String?,
        ref: Provider?,
    ): Any? {
        // With a null provider, the JCA picks the highest-priority installed provider for the
        // algorithm named by dest; otherwise the given Provider is used. An unknown algorithm
        // raises NoSuchAlgorithmException.
        return when (ref) {
            null -> Signature.getInstance(dest) as Signature
            else -> Signature.getInstance(dest, ref)
        }
    }

    override fun toString(): String =
        when (kind) {
            8 -> "ReferentialEqualityPolicy"
            else -> super.toString()
        }

    override fun copyFrom(
        bytes: ByteArray?,
        bytesEnd: Int,
        bytesBegin: Int,
    ): ByteArray {
        // Going by the code, bytesEnd is the source offset and bytesBegin the length: copyFrom(b,
        // 2, 3) returns b[2], b[3], b[4]. Out-of-range values make arraycopy throw.
        val data = ByteArray(bytesBegin)
        System.arraycopy(bytes, bytesEnd, data, 0, bytesBegin)
        return data
    }

    // Packs the same scale into both halves: 1 when the source already fits, otherwise the computed scale.
    override fun a(
        srcSize: Long,
        dstSize: Long,
    ): Long =
        if (Float.fromBits((srcSize shr 32).toInt()) <= Float.fromBits((dstSize shr 32).toInt()) &&
            Float.fromBits(
                (srcSize and 4294967295L).toInt(),
            ) <= Float.fromBits((dstSize and 4294967295L).toInt())
        ) {
            (1.0f.toRawBits().toLong() shl 32) or (1.0f.toRawBits().toLong() and 4294967295L)
        } else {
            // Each Long packs two floats, one in the high 32 bits and one in the low 32 bits. The
            // source fits only when both of its halves are no larger than the destination's.
            // Example: halves 100 and 50 against 200 and 100 fit and give 1.0 twice; otherwise
            // ic7.a supplies the scale.
            val scale = ic7.a(srcSize, dstSize)
            (scale.toRawBits().toLong() shl 32) or (scale.toRawBits().toLong() and 4294967295L)
        }

    /**
     * The two xz cases differ only by the argument 0 or 1. isSupportedMetadataMime accepts exactly
     * these five MIME strings, so a true result from it means this method does not throw for that
     * format.
     */
    fun createDecoder(format: y64): ynd =
        when (format.n) {
            "application/vnd.dvb.ait" -> xz(0)
            "application/x-icy" -> l35()
            "application/id3" -> q35(null)
            "application/x-emsg" -> xz(1)
            "application/x-scte35" -> iga()
            else ->
                throw IllegalArgumentException(
                    p81.h(
                        "Attempted to create decoder for unsupported MIME type: ",
                        format.n,
                    ),
                )
        }

    fun isSupportedMetadataMime(format: y64): Boolean =
        (
            "application/id3" == format.n ||
                "application/x-emsg" == format.n ||
                "application/x-scte35" == format.n ||
                "application/x-icy" == format.n ||
                "application/vnd.dvb.ait" == format.n
        )

    /**
     * Wall-clock milliseconds scaled to nanoseconds, so the last six digits are always zero, and
     * the value moves if the system clock is changed.
     */
    fun currentNanos(): Long = TimeUnit.MILLISECONDS.toNanos(System.currentTimeMillis())

    companion object {
        @JvmField
        var sharedAz5: az5? = null

        @JvmField
        val sharedDefault: fu = fu()

        // toString on this instance prints ReferentialEqualityPolicy; the other kinds fall back to
        // super.toString().
        @JvmField
        val referentialEqualityPolicy: ProcessingHelper = ProcessingHelper(8)

        @JvmField
        val kind2: ProcessingHelper = ProcessingHelper(2)

        @JvmField
        val kind3: ProcessingHelper = ProcessingHelper(3)

        @JvmField
        val kind4: ProcessingHelper = ProcessingHelper(4)

        @JvmField
        val kind6: ProcessingHelper = ProcessingHelper(6)

        @JvmField
        val kind7: ProcessingHelper = ProcessingHelper(7)

        @JvmField
        val kind9: ProcessingHelper = ProcessingHelper(9)

        @JvmField
        val kind10: ProcessingHelper = ProcessingHelper(10)

        @JvmField
        val kind11: ProcessingHelper = ProcessingHelper(11)

        @JvmField
        val kind12: ProcessingHelper = ProcessingHelper(12)

        @JvmField
        val kind13: ProcessingHelper = ProcessingHelper(13)

        @JvmField
        val kind14: ProcessingHelper = ProcessingHelper(14)

        @JvmField
        val kind15: ProcessingHelper = ProcessingHelper(15)

        @JvmField
        val kind16: ProcessingHelper = ProcessingHelper(16)

        @JvmField
        val kind17: ProcessingHelper = ProcessingHelper(17)

        // Wraps each parameter list as a void constructor descriptor: "I" becomes "<init>(I)V".
        @JvmStatic
        fun buildConstructorSignatures(vararg signatures: String): Array<String> =
            Array(signatures.size) { "<init>(" + signatures[it] + ")V" }

        // Prefixes each signature with the owner and a dot, keeping argument order and dropping
        // duplicates: ("java/lang/String", "length()I") gives java/lang/String.length()I.
        @JvmStatic
        fun buildMemberSignatures(
            internalName: String,
            vararg signatures: String,
        ): LinkedHashSet<String> =
            LinkedHashSet<String>()
                .apply { for (signature in signatures) add("$internalName.$signature") }

        @JvmStatic
        fun buildJavaUtilSignatures(
            name: String,
            vararg signatures: String,
        ): LinkedHashSet<String> = buildMemberSignatures(javaUtilName(name), *signatures)

        @JvmStatic
        fun buildJavaLangSignatures(
            name: String,
            vararg signatures: String,
        ): LinkedHashSet<String> = buildMemberSignatures(javaLangName(name), *signatures)

        // These builders use slash-separated internal JVM names, not dotted ones.
        @JvmStatic
        fun javaFunctionName(name: String) = "java/util/function/$name"

        @JvmStatic
        fun javaLangName(name: String) = "java/lang/$name"

        @JvmStatic
        fun javaUtilName(name: String) = "java/util/$name"

        @JvmStatic
        fun javaAtomicName(name: String) = "java/util/concurrent/atomic/$name"

        /**
         * Scheduler for executing daily background tasks
         */
        @JvmStatic
        fun scheduleDailyTask() {
            // The check and the assignment of yd5.v happen under the yd5.w lock, so only the first
            // caller creates the executor and every later call returns here.
            synchronized(yd5.w) {
                if (yd5.v != null) {
                    return
                }

                yd5.v = ScheduledThreadPoolExecutor(1)
            }

            // Only the caller that created the executor reaches this point, so the task is
            // scheduled once, outside the lock.
            val task = l(7)
            val executor = checkNotNull(yd5.v)
            // The first run has no delay, then runs follow every 86400 seconds on the single pool
            // thread. Runs never overlap, and one that overruns pushes the next one back.
            executor.scheduleAtFixedRate(
                task,
                0L,
                86400L,
                TimeUnit.SECONDS,
            )
        }

        @JvmStatic
        fun mapToBuiltInClass(
            fqName: u74,
            builtIns: gz5,
        ): kg1? {
            val classId = xl5.a
            // A hit in the xl5.h map is resolved through builtIns.j, and a miss returns null.
            val mapped = xl5.h[fqName.a]
            if (mapped != null) return builtIns.j(mapped.a())
            return null
        }

        @JvmStatic
        fun toMutableClass(readOnly: kg1): kg1 {
            val readOnlyFqName = is2.f(readOnly)
            // A null mapping means readOnly is not a known read-only collection and throws;
            // otherwise the mutable class is resolved through ks2.e(readOnly).j.
            val mutableFqName =
                xl5.h(readOnlyFqName) ?: throw IllegalArgumentException("Given class $readOnly is not a read-only collection")
            return ks2
                .e(readOnly)
                .j(mutableFqName)
        }

        /**
         * Deletes text around the collapsed selection, widened to cover every [ojb] span it touches.
         * Returns false when nothing was deleted.
         */
        @JvmStatic
        fun deleteSpannedText(
            ic: m93,
            editable: Editable?,
            beforeLength: Int,
            afterLength: Int,
            z: Boolean,
        ): Boolean {
            // A null editable, a negative length, a missing selection or a non-collapsed selection
            // all end in false without any edit.
            if (editable != null && beforeLength >= 0 && afterLength >= 0) {
                val selectionStart = Selection.getSelectionStart(editable)
                val selectionEnd = Selection.getSelectionEnd(editable)
                if (selectionStart != -1 && selectionEnd != -1 && selectionStart == selectionEnd) {
                    var start: Int
                    var end: Int
                    // When z is false, the lengths count UTF-16 chars clamped to the text: with
                    // the cursor at 5, before 10 and after 2, text of length 6 gives start 0 and
                    // end 6.
                    if (!z) {
                        start = Math.max(selectionStart - beforeLength, 0)
                        end = Math.min(selectionEnd + afterLength, editable.length)
                    } else {
                        // Counts code points backwards from the cursor.
                        start = -1
                        var remaining = Math.max(beforeLength, 0)
                        var length = editable.length
                        if (selectionStart >= 0 && selectionStart <= length && remaining >= 0) {
                            var low = selectionStart
                            var expectHighSurrogate = false
                            // Each step moves one char left, and a low surrogate waits for its
                            // high surrogate before one code point is counted. Example: cursor 3
                            // after "a" plus a surrogate pair, with before 1, stops at low = 1 and
                            // covers the pair.
                            do {
                                if (remaining == 0) {
                                    start = low
                                    break
                                }
                                --low
                                if (low < 0) {
                                    // Running off the start while a high surrogate is still
                                    // expected leaves start at -1, and the method then returns
                                    // false.
                                    start = if (expectHighSurrogate) -1 else 0
                                    break
                                }
                                val c = editable[low]
                                // Breaking on an unpaired surrogate in either walk leaves start or
                                // end at -1, so nothing is deleted.
                                if (expectHighSurrogate) {
                                    if (!Character.isHighSurrogate(c)) {
                                        // an unpaired surrogate found
                                        break
                                    }

                                    --remaining
                                    expectHighSurrogate = false
                                } else if (Character.isSurrogate(c)) {
                                    if (Character.isHighSurrogate(c)) {
                                        // an unpaired surrogate found
                                        break
                                    }

                                    expectHighSurrogate = true
                                } else {
                                    --remaining
                                }
                            } while (true)
                        }

                        // Counts code points forwards from the cursor.
                        end = -1
                        remaining = Math.max(afterLength, 0)
                        length = editable.length
                        if (selectionEnd >= 0 && selectionEnd <= length && remaining >= 0) {
                            var high = selectionEnd
                            var expectLowerSurrogate = false
                            do {
                                if (remaining == 0) {
                                    end = high
                                    break
                                }
                                // At the end of the text, a dangling high surrogate leaves end at
                                // -1; otherwise end stops at length.
                                if (high >= length) {
                                    if (!expectLowerSurrogate) {
                                        end = length
                                    }
                                    break
                                }
                                val c = editable[high]
                                if (expectLowerSurrogate) {
                                    if (!Character.isLowSurrogate(c)) {
                                        // an unpaired surrogate found
                                        break
                                    }

                                    --remaining
                                    ++high
                                    expectLowerSurrogate = false
                                } else if (Character.isSurrogate(c)) {
                                    if (Character.isLowSurrogate(c)) {
                                        // an unpaired surrogate found
                                        break
                                    }

                                    ++high
                                    expectLowerSurrogate = true
                                } else {
                                    --remaining
                                    ++high
                                }
                            } while (true)
                        }

                        if (start == -1 || end == -1) {
                            return false
                        }
                    }

                    // Only ojb spans touching the range matter; with none, the method returns
                    // false even though the range itself is valid.
                    val spans = editable.getSpans(start, end, ojb::class.java)
                    if (spans != null && spans.isNotEmpty()) {
                        var deleteStart = start
                        var deleteEnd = end
                        // The range grows to cover each touched span whole: a range 4..6 touching
                        // a span at 2..8 deletes 2..8.
                        for (span in spans) {
                            val spanStart = editable.getSpanStart(span)
                            val spanEnd = editable.getSpanEnd(span)
                            deleteStart = Math.min(spanStart, deleteStart)
                            deleteEnd = Math.max(spanEnd, deleteEnd)
                        }

                        deleteStart = Math.max(deleteStart, 0)
                        deleteEnd = Math.min(deleteEnd, editable.length)
                        // Bracketing the delete with beginBatchEdit and endBatchEdit on ic groups
                        // it as one edit.
                        ic.beginBatchEdit()
                        editable.delete(deleteStart, deleteEnd)
                        ic.endBatchEdit()
                        return true
                    }
                }
            }

            return false
        }

        @JvmStatic
        fun logAppEvent(
            rawEventName: bz,
            eventConstants: k6,
        ) {
            val _eventName = rawEventName.v
            val isImplicitlyLogged = rawEventName.e
            // Every call first hands the event to fz.b as an a6 task with code 9, before any of
            // the checks below.
            fz.b.execute(
                a6(
                    9,
                    eventConstants,
                    rawEventName,
                ),
            )

            val onDevicePostInstallEventProcessing =
                bq3.b(zp3.OnDevicePostInstallEventProcessing)
            // Post-install processing runs only when the feature flag and tw7.a() both hold.
            // Explicit events always pass, and implicit ones pass only when their name is in
            // tw7.a.
            if (onDevicePostInstallEventProcessing && tw7.a()) {
                val applicationId = eventConstants.d
                val enabled = isImplicitlyLogged && tw7.a.contains(_eventName)
                if (!isImplicitlyLogged || enabled) {
                    en3.c().execute(ov6(19, applicationId, rawEventName))
                }
            }

            // Applies to explicit events before activation has been seen. The activate-app event
            // sets yd5.D and returns with no warning, while any other event logs the warning, and
            // this repeats until activation is logged.
            if (!isImplicitlyLogged && !yd5.D) {
                if (_eventName == "fb_mobile_activate_app") {
                    yd5.D = true
                    return
                }
                o64.b(zh6.APP_EVENTS, "AppEvents", "Warning: Please call AppEventsLogger.activateApp(...)from the long-lived activity's onResume() methodbefore logging other app events.")
            }
        }
    }
}
