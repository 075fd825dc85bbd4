/*
 * Bundles thirty single-argument lambdas in one class, with the body chosen by the kind given at
 * construction. Each companion instance fixes one kind from 0 to 29, and invoke switches on it.
 * Branches that cast their argument throw ClassCastException on a wrong type. The branches parse
 * ';'-separated name=value text, convert packed offsets, fill serial descriptors, configure JSON
 * settings and HTTP pipelines, log DataStore corruption and release pooled graphics layers. Many
 * of them ignore the argument and return a fixed Unit, 0, null or default spec. Kind 29, and any
 * value without its own branch, unwraps a ContextWrapper.
 */
package unnamed

import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import android.util.Log
import androidx.datastore.core.CorruptionException
import androidx.datastore.preferences.core.PreferencesFactory

/**
 * kind selects the branch of invoke, and arity is passed to LambdaBase unchanged.
 */
class MultiFunction(arity: Int, @JvmField val kind: Int) : LambdaBase(arity), Function1<Any?, Any?> {

    companion object {
        /**
         * Each variantN holds kind N with arity 1, so one shared instance exists for every branch.
         */
        @JvmField val variant0 = MultiFunction(1, 0)
        @JvmField val variant1 = MultiFunction(1, 1)
        @JvmField val variant2 = MultiFunction(1, 2)
        @JvmField val variant3 = MultiFunction(1, 3)
        @JvmField val variant4 = MultiFunction(1, 4)
        @JvmField val variant5 = MultiFunction(1, 5)
        @JvmField val variant6 = MultiFunction(1, 6)
        @JvmField val variant7 = MultiFunction(1, 7)
        @JvmField val variant8 = MultiFunction(1, 8)
        @JvmField val variant9 = MultiFunction(1, 9)
        @JvmField val variant10 = MultiFunction(1, 10)
        @JvmField val variant11 = MultiFunction(1, 11)
        @JvmField val variant12 = MultiFunction(1, 12)
        @JvmField val variant13 = MultiFunction(1, 13)
        @JvmField val variant14 = MultiFunction(1, 14)
        @JvmField val variant15 = MultiFunction(1, 15)
        @JvmField val variant16 = MultiFunction(1, 16)
        @JvmField val variant17 = MultiFunction(1, 17)
        @JvmField val variant18 = MultiFunction(1, 18)
        @JvmField val variant19 = MultiFunction(1, 19)
        @JvmField val variant20 = MultiFunction(1, 20)
        @JvmField val variant21 = MultiFunction(1, 21)
        @JvmField val variant22 = MultiFunction(1, 22)
        @JvmField val variant23 = MultiFunction(1, 23)
        @JvmField val variant24 = MultiFunction(1, 24)
        @JvmField val variant25 = MultiFunction(1, 25)
        @JvmField val variant26 = MultiFunction(1, 26)
        @JvmField val variant27 = MultiFunction(1, 27)
        @JvmField val variant28 = MultiFunction(1, 28)
        @JvmField val variant29 = MultiFunction(1, 29)
    }

    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                // Only the cast and the field read take place, and the result is always Unit.
                val values = (p1 as FloatArrayHolder).values
                return Unit
            }
            1 -> {
                val it = p1 as Context
                return EmptyListHolder.INSTANCE
            }
            2 -> {
                val it = p1
                // This is a plain type test with no cast, so any argument, null included, yields a
                // Boolean.
                return it is Declaration
            }
            3 -> {
                val datas = p1 as Declaration
                // The key ends at the first '=': "a=1;b;k=v=w" gives ("a","1"), ("","b") and
                // ("k","v=w"). An empty value() yields a single ("","") pair.
                return datas.value().split(';').map { item ->
                    val splitIndex = item.indexOf('=')
                    if (splitIndex == -1) NameValuePair("", item) else {
                        val key = item.substring(0, splitIndex)
                        val value = item.substring(splitIndex + 1)
                        NameValuePair(key, value)
                    }
                }
            }
            4 -> {
                return ValueConverter.convert(p1)
            }
            5 -> {
                val `$this$invoke` = p1 as DescriptorBuilder
                val KSerializer = TextSerializer.descriptor
                // namespace and localname share the text descriptor; only namespace passes 4 where
                // the other elements pass 12.
                DescriptorBuilder.addElement(`$this$invoke`, "namespace", KSerializer, 4)
                DescriptorBuilder.addElement(`$this$invoke`, "localname", KSerializer, 12)
                DescriptorBuilder.addElement(`$this$invoke`, "attributes", AttributesSerializer.INSTANCE.descriptor, 12)
                DescriptorBuilder.addElement(`$this$invoke`, "content", SerializerFactory.listSerializer(NodeSerializer.INSTANCE).descriptor as ListDescriptor, 12)
                return Unit
            }
            6 -> {
                val selection = (p1 as PackedOffset).packedValue
                // Unpacks x and y into a vector, and kind 7 packs them back, so the two branches
                // are inverses.
                return FloatVector2(PackedOffset.xOf(selection), PackedOffset.yOf(selection))
            }
            7 -> {
                val it = p1 as FloatVector2
                return PackedOffset(OffsetPacking.pack(it.v1, it.v2))
            }
            8 -> {
                val rect = p1 as TransitionSegment
                // Returns the same spring spec whatever segment is passed.
                return AnimationSpecs.spring(0.0f, 0.0f, null, 7)
            }
            9 -> {
                val size = p1 as Number
                // The result of toInt is discarded and 0 is always returned; kinds 11 and 12
                // behave the same way.
                size.toInt()
                return 0
            }
            10 -> {
                val prev = (p1 as PackedIntOffset).packedValue
                // Both halves are 0, so the packed value is 0 and prev has no effect; kind 13 does
                // the same.
                return PackedIntOffset((0L and 0xFFFFFFFFL) or (0L shl 32))
            }
            11 -> {
                val it = p1 as Number
                it.toInt()
                return 0
            }
            12 -> {
                val i = p1 as Number
                i.toInt()
                return 0
            }
            13 -> {
                val startPos = (p1 as PackedIntOffset).packedValue
                return PackedIntOffset((0L and 0xFFFFFFFFL) or (0L shl 32))
            }
            14 -> {
                p1 as TransitionSegment
                return SnapSpecs.DEFAULT
            }
            15 -> {
                val it = p1 as Throwable
                // Kinds 15 and 16 take the Throwable and return null without rethrowing it.
                return null
            }
            16 -> {
                val it = p1 as Throwable
                return null
            }
            17 -> {
                val it = p1 as CorruptionException
                // Above API 33 the platform call is used. Older levels fall back to
                // Application.getProcessName from API 28, then the helper, and then to "".
                val processName = if (Build.VERSION.SDK_INT > 33) {
                    android.os.Process.myProcessName()
                } else {
                    (if (Build.VERSION.SDK_INT >= 28) Application.getProcessName() else null) ?: ProcessNames.currentProcessName() ?: ""
                }
                Log.w("FirebaseSessions", "CorruptionException in settings DataStore in $processName.", it)
                // After logging, an empty preferences object is returned in place of the corrupt
                // data.
                return PreferencesFactory.createEmpty()
            }
            18 -> {
                val it = p1 as CorruptionException
                val processName = if (Build.VERSION.SDK_INT > 33) {
                    android.os.Process.myProcessName()
                } else {
                    (if (Build.VERSION.SDK_INT >= 28) Application.getProcessName() else null) ?: ProcessNames.currentProcessName() ?: ""
                }
                // Same as kind 17, except that the message names the sessions store.
                Log.w("FirebaseSessions", "CorruptionException in sessions DataStore in $processName.", it)
                return PreferencesFactory.createEmpty()
            }
            19 -> {
                val payload = p1 as EventPayload
                return Unit
            }
            20 -> {
                val payload = p1 as EventPayload
                return Unit
            }
            21 -> {
                val pair = p1 as Pair<*, *>
                // Throws if first is null or is not a String.
                return pair.first as String
            }
            22 -> {
                val dp = p1 as DensityValue
                return Unit
            }
            23 -> {
                val httpSocketOptions = p1 as HttpClientScope
                val plugin = ClientPlugin.INSTANCE
                // One interceptor goes on the request pipeline, and two go on the same phase of
                // the send pipeline.
                httpSocketOptions.requestPipeline.intercept(RequestPhases.DEFAULT_PHASE, RequestInterceptor(3, 1, null))
                val sendPipeline = httpSocketOptions.sendPipeline
                val phase = SendPhases.DEFAULT_PHASE
                sendPipeline.intercept(phase, SendInterceptor(3, null))
                sendPipeline.intercept(phase, ResponseInterceptor(3, 4, null))
                return Unit
            }
            24 -> {
                return Unit
            }
            25 -> {
                val data = p1 as ConfigTarget
                return Unit
            }
            26 -> {
                val jsonSettings = p1 as JsonSettings
                // Mutates the settings in place and returns Unit, so this branch acts as a
                // configuration block.
                jsonSettings.encodeDefaults = true
                jsonSettings.ignoreUnknownKeys = true
                jsonSettings.isLenient = true
                jsonSettings.coerceInputValues = true
                jsonSettings.explicitNulls = false
                return Unit
            }
            27 -> {
                val pool = (p1 as GraphicsLayersPool)
                // Nothing happens unless the pool is attached and its owner has not been released.
                if (pool.isAttached() && !pool.owner.isReleased) {
                    val cachedLayer = pool.source.currentCallback()
                    val availableLayers = pool.owner.pendingLayers
                    // A cached layer takes priority: it is observed and installed as the owner's
                    // callback, and pending layers stay untouched.
                    if (cachedLayer != null) {
                        pool.owner.observe(pool, 9223372034707292159L, 0x0000000000000000L)
                        pool.owner.callback = cachedLayer
                    } else if (availableLayers != null) {
                        // Walks the metadata groups of the set and releases every occupied slot
                        var i = 0
                        // Groups 0 to length are scanned; with 3 metadata words they are groups 0
                        // and 1, and a set with fewer than 2 words skips the loop.
                        val length = availableLayers.metadata.size - 2
                        if (length >= 0) {
                            while (true) {
                                var slot = availableLayers.metadata[i]
                                // When the masked test equals the constant, the whole group is
                                // skipped without per-slot checks.
                                if (((slot.inv() shl 7) and slot and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                                    // For i below length, (i - length).inv() is non-negative, so j
                                    // is 8; at i == length it is -1, ushr 31 gives 1, and j is 7.
                                    var j = 8 - (i - length).inv().ushr(31)
                                    for (k in 0 until j) {
                                        // The low byte of slot describes slot k, and a value below
                                        // 128 counts as occupied; shifting by 8 moves to the next
                                        // slot.
                                        if ((slot and 0xFF) < 128) {
                                            // Element index is group times 8 plus slot, so i = 1,
                                            // k = 2 reaches element 10.
                                            pool.owner.release(availableLayers.elements[(i shl 3) + k] as LayerEntry)
                                        }
                                        slot = slot shr 8
                                    }
                                    if (j != 8) break
                                }
                                if (i == length) break
                                i++
                            }
                        }
                        // Clearing happens only after every occupied entry has been released.
                        availableLayers.clear()
                    }
                }
                return Unit
            }
            28 -> {
                val `$this$invoke` = p1 as DescriptorBuilder
                val KSerializer = TextSerializer.INSTANCE
                val KSerializer1 = TextSerializer.descriptor
                // Both elements use the same text descriptor and the same flag value 12.
                DescriptorBuilder.addElement(`$this$invoke`, "prefix", KSerializer1, 12)
                DescriptorBuilder.addElement(`$this$invoke`, "namespaceURI", KSerializer1, 12)
                return Unit
            }
            else -> {
                val context = p1 as Context
                // Unwraps only one level and returns null for a Context that is not a
                // ContextWrapper.
                return if (context is ContextWrapper) context.baseContext else null
            }
        }
    }
}
