/*
 * Gathers static helpers that hold no state of their own: a paged, scrollable layout renderer
 * driven by an explicit composer, byte-array concatenation with a size-overflow check, XOR over
 * byte arrays and over ByteBuffers, and a one-step polymorphic decode. xorArrays only checks that
 * the lengths are equal and hands the whole range to xorArrayRange. renderLayout turns its changed
 * flags into dirty masks and rebuilds each cached helper object only when those masks or the
 * composer checks report a change. At the end it stores a d66 of all its arguments on the scope
 * returned by r().
 */
package unnamed

import java.nio.ByteBuffer
import java.security.GeneralSecurityException

object ByteUtils {
    /**
     * Scrollable paged layout written against an explicit composer; the change flags decide
     * which remembered values are rebuilt.
     */
    @JvmStatic
    fun renderLayout(
        modifier: t97,
        state: z48,
        contentPadding: x38,
        flingBehavior: bda,
        userScrollEnabled: Boolean,
        overscrollEffect: sm,
        spacing: Float,
        pageSize: pm4,
        nestedScrollConnection: fk7,
        verticalAlignment: xn0,
        snapPosition: iwa,
        content: uq1,
        composer: hs1,
        changed: Int,
        changed1: Int,
    ) {
        // Orientation and horizontal alignment are fixed here rather than passed in. Both still
        // feed the change checks and the layout below.
        val horizontal = n08.Horizontal
        val horizontalAlignment = tf4.I0
        val composerImpl = composer as ps1
        composerImpl.Z(-572816025)
        // Each parameter owns a slot in changed: bits 1-2 here, then 4-5, 7-8 and so on in steps
        // of three. If the caller left a slot at 0, it is filled with the higher value (4 here)
        // when composerImpl.f(modifier) returns true and with the lower value (2) otherwise. A
        // nonzero slot from the caller is kept as given.
        var dirty = if ((changed and 6) == 0) changed or (if (composerImpl.f(modifier)) 4 else 2) else changed
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composerImpl.f(state)) 32 else 16)
        }
        if ((changed and 0x180) == 0) {
            dirty = dirty or (if (composerImpl.f(contentPadding)) 256 else 128)
        }
        // The fixed values false, 1, 0 and null passed to g, d and h take slots of their own and
        // are checked just like real parameters.
        if ((changed and 0xc00) == 0) {
            dirty = dirty or (if (composerImpl.g(false)) 2048 else 1024)
        }
        if ((changed and 0x6000) == 0) {
            dirty = dirty or (if (composerImpl.d(1)) 16384 else 8192)
        }
        if ((changed and 0x30000) == 0) {
            dirty = dirty or (if (composerImpl.f(flingBehavior)) 131072 else 65536)
        }
        if ((changed and 0x180000) == 0) {
            dirty = dirty or (if (composerImpl.g(userScrollEnabled)) 1048576 else 524288)
        }
        if ((changed and 0xc00000) == 0) {
            dirty = dirty or (if (composerImpl.f(overscrollEffect)) 8388608 else 4194304)
        }
        if ((changed and 0x6000000) == 0) {
            dirty = dirty or (if (composerImpl.d(0)) 67108864 else 33554432)
        }
        if ((changed and 0x30000000) == 0) {
            dirty = dirty or (if (composerImpl.c(spacing)) 536870912 else 268435456)
        }
        // changed1 gets the same treatment for the remaining parameters, with its slots again
        // starting at bits 1-2.
        var dirty1 = if ((changed1 and 6) == 0) changed1 or (if (composerImpl.f(pageSize)) 4 else 2) else changed1
        if ((changed1 and 0x30) == 0) {
            dirty1 = dirty1 or (if (composerImpl.h(nestedScrollConnection)) 32 else 16)
        }
        if ((changed1 and 0x180) == 0) {
            dirty1 = dirty1 or (if (composerImpl.h(null)) 256 else 128)
        }
        if ((changed1 and 0xc00) == 0) {
            dirty1 = dirty1 or (if (composerImpl.f(horizontalAlignment)) 2048 else 1024)
        }
        if ((changed1 and 0x6000) == 0) {
            dirty1 = dirty1 or (if (composerImpl.f(verticalAlignment)) 16384 else 8192)
        }
        if ((changed1 and 0x30000) == 0) {
            dirty1 = dirty1 or (if (composerImpl.f(snapPosition)) 131072 else 65536)
        }
        if ((changed1 and 0x180000) == 0) {
            dirty1 = dirty1 or (if (composerImpl.h(content)) 1048576 else 524288)
        }
        // The body runs unless every masked slot holds its lower value. That case is dirty masked
        // by 0x12492493 equal to 0x12492492 and dirty1 masked by 0x92493 equal to 0x92492, and
        // then only R() is called. The bit dirty and 1 is passed as the first argument.
        if (composerImpl.O(dirty and 1, (dirty and 0x12492493) != 306783378 || (0x92493 and dirty1) != 599186)) {
            val stateDirty = dirty and 0x70
            val empty = gs1.a
            var cachedFunction = composerImpl.L()
            // Cached objects follow one pattern: read with L(), rebuild when the relevant flag
            // reports a change or the read returns gs1.a, then store with i0(). stateDirty == 32
            // means the state slot carries its higher value, the one set when
            // composerImpl.f(state) returned true.
            if (stateDirty == 32 || cachedFunction === empty) {
                cachedFunction = c66(state, 0)
                composerImpl.i0(cachedFunction)
            }
            val stateFunction = cachedFunction as () -> Any?
            val shifted = dirty shr 3
            val stateBits = shifted and 0xe
            val dirty1Shifted = dirty1 shr 15
            // Repacks three slots into one compact mask. The state slot moves from bits 4-6 to
            // 1-3, the content slot moves from dirty1 bits 19-21 to 4-6, and the null key slot
            // stays at bits 7-9 of dirty1.
            val providerDirty = stateBits or (dirty1Shifted and 0x70) or (dirty1 and 0x380)
            val latestContent = ywd.j(content, composerImpl)
            val latestKey = ywd.j(null, composerImpl)
            // Per-slot test with slot value v: composerImpl.f(state) is consulted only when v is 0
            // or has bit 3 set. A v of 4 counts as changed outright, and 2 or 6 count as
            // unchanged. The infix or does not short-circuit, so every f call here runs on every
            // pass.
            val providerChanged =
                (((providerDirty and 0xe) xor 6) > 4 && composerImpl.f(state) || (providerDirty and 6) == 4) or
                    composerImpl.f(latestContent) or composerImpl.f(latestKey) or composerImpl.f(stateFunction)
            var cachedProvider = composerImpl.L()
            if (providerChanged || cachedProvider === empty) {
                val policy = pm4.X
                // items wraps the latest content, key and state function. intervals then wraps
                // items together with state, both through ywd.g with the same pm4.X policy.
                val items = ywd.g(policy, wc(latestContent, latestKey, stateFunction))
                val intervals = ywd.g(policy, v44(8, items, state))
                cachedProvider = a36(0, 1, mia::class.java, intervals, "value", "getValue()Ljava/lang/Object;")
                composerImpl.i0(cachedProvider)
            }
            val provider = cachedProvider as rt5
            var cachedScope = composerImpl.L()
            // The coroutine scope has no change flag. It is created once, while the slot still
            // holds gs1.a, and reused afterwards.
            if (cachedScope === empty) {
                cachedScope = znc.j(kotlin.coroutines.g.d, composerImpl)
                composerImpl.i0(cachedScope)
            }
            val coroutineScope = cachedScope as y42
            var cachedLayoutFunction = composerImpl.L()
            // A second c66 over state, built with 1 instead of 0, is cached under the same rule as
            // the first.
            if (stateDirty == 32 || cachedLayoutFunction === empty) {
                cachedLayoutFunction = c66(state, 1)
                composerImpl.i0(cachedLayoutFunction)
            }
            val layoutStateFunction = cachedLayoutFunction as () -> Any?
            val shifted9 = dirty shr 9
            val dirty1Shifted15 = dirty1 shl 15
            // Gathers the inputs of the measure policy into one mask. Dirty bits 4-15 stay in
            // place, and the d(0) and spacing slots move down nine bits to 16-18 and 19-21.
            // dirty1's pageSize, horizontalAlignment and verticalAlignment slots move up to 22-24,
            // 25-27 and 28-30.
            val measureDirty = (dirty and 0xfff0) or (shifted9 and 0x70000) or (shifted9 and 0x380000) or
                ((dirty1 shl 21) and 0x1c00000) or (dirty1Shifted15 and 0xe000000) or (dirty1Shifted15 and 0x70000000)
            val stateParamChanged = ((measureDirty and 0x70) xor 0x30) > 32 && composerImpl.f(state) || (measureDirty and 0x30) == 32
            // Each term applies the providerChanged slot test to one input, with snapPosition read
            // from dirty1 shifted right by 15. Any single change, or a new layoutStateFunction or
            // coroutineScope, forces a new o48.
            val measureChanged =
                (((measureDirty and 0x380) xor 0x180) > 256 && composerImpl.f(contentPadding) || (measureDirty and 0x180) == 256) or
                    stateParamChanged or
                    (((measureDirty and 0x1c00) xor 0xc00) > 2048 && composerImpl.g(false) || (measureDirty and 0xc00) == 2048) or
                    (((0xe000 and measureDirty) xor 0x6000) > 16384 && composerImpl.d(1) || (measureDirty and 0x6000) == 16384) or
                    (((measureDirty and 0xe000000) xor 0x6000000) > 67108864 && composerImpl.f(horizontalAlignment) || (measureDirty and 0x6000000) == 67108864) or
                    (((measureDirty and 0x70000000) xor 0x30000000) > 536870912 && composerImpl.f(verticalAlignment) || (measureDirty and 0x30000000) == 536870912) or
                    (((measureDirty and 0x380000) xor 0x180000) > 1048576 && composerImpl.c(spacing) || (measureDirty and 0x180000) == 1048576) or
                    (((measureDirty and 0x1c00000) xor 0xc00000) > 8388608 && composerImpl.f(pageSize) || (measureDirty and 0xc00000) == 8388608) or
                    (((dirty1Shifted and 0xe) xor 6) > 4 && composerImpl.f(snapPosition) || (dirty1Shifted and 6) == 4) or
                    composerImpl.f(layoutStateFunction) or
                    (((measureDirty and 0x70000) xor 0x30000) > 131072 && composerImpl.d(0) || (measureDirty and 0x30000) == 131072) or
                    composerImpl.f(coroutineScope)
            val cachedPolicy = composerImpl.L()
            val measurePolicy: Any?
            if (!measureChanged && cachedPolicy !== empty) {
                measurePolicy = cachedPolicy
            } else {
                measurePolicy = o48(state, contentPadding, spacing, pageSize, provider, layoutStateFunction, verticalAlignment, snapPosition, coroutineScope)
                composerImpl.i0(measurePolicy)
            }
            val policy = measurePolicy as y56
            // The same slot test runs on the state slot alone. Together with
            // composerImpl.g(false), it decides whether p66 is rebuilt.
            val scrollStateChanged = (stateBits xor 6) > 4 && composerImpl.f(state) || (shifted and 6) == 4
            val scrollChanged = composerImpl.g(false) or scrollStateChanged
            var cachedScroll = composerImpl.L()
            if (scrollChanged || cachedScroll === empty) {
                cachedScroll = p66(state, false)
                composerImpl.i0(cachedScroll)
            }
            val scrollState = cachedScroll as o66
            // 131072 is the higher value of the flingBehavior slot, so d58 is rebuilt when
            // flingBehavior or state is reported changed.
            val flingChanged = ((dirty and 0x70000) == 131072) or (stateDirty == 32)
            var cachedFling = composerImpl.L()
            if (flingChanged || cachedFling === empty) {
                cachedFling = d58(flingBehavior, state)
                composerImpl.i0(cachedFling)
            }
            val fling = cachedFling as d58
            val bringIntoView = composerImpl.j(lt0.a) as it0
            // The value read through composerImpl.j(lt0.a) is checked on every pass. A new value
            // or a changed state rebuilds g48.
            val bringChanged = composerImpl.f(bringIntoView) or (stateDirty == 32)
            var cachedSpec = composerImpl.L()
            if (bringChanged || cachedSpec === empty) {
                cachedSpec = g48(state, bringIntoView)
                composerImpl.i0(cachedSpec)
            }
            val spec = cachedSpec as g48
            val base = q97.d
            val semantics: t97
            if (userScrollEnabled) {
                composerImpl.X(-853822717)
                // Combines the state slot at bits 1-3 with the d(0) slot, moved down from dirty
                // bits 25-27 to 4-6.
                val keyDirty = stateBits or ((dirty shr 21) and 0x70)
                val keyStateChanged = ((keyDirty and 0xe) xor 6) > 4 && composerImpl.f(state) || (keyDirty and 6) == 4
                val keyChanged = (((keyDirty and 0x70) xor 0x30) > 32 && composerImpl.d(0) || (keyDirty and 0x30) == 32) or keyStateChanged
                var cachedKey = composerImpl.L()
                if (keyChanged || cachedKey === empty) {
                    cachedKey = f48(state)
                    composerImpl.i0(cachedKey)
                }
                semantics = l5d.e(cachedKey as f48, state.x, false, horizontal)
                composerImpl.p(false)
            } else {
                // With scrolling disabled, no f48 is read or cached and semantics falls back to
                // q97.d. Both arms call p(false) right after X.
                composerImpl.X(-853392933)
                composerImpl.p(false)
                semantics = base
            }
            // Chains state.A and state.y onto the given modifier before u5d.f. When
            // userScrollEnabled is false, base takes the place of the nv9.a element below.
            val scrollable = u5d.f(modifier.e(state.A).e(state.y), provider, scrollState, horizontal, userScrollEnabled, false)
            m6e.a(
                provider,
                u7d.d(
                    fdd.b(
                        (if (userScrollEnabled) scrollable.e(nv9.a(base, false, bw6(1, state, coroutineScope, false))) else scrollable.e(base)).e(semantics),
                        state, horizontal, overscrollEffect, userScrollEnabled, false, fling, state.r, spec
                    ).e(bsa.a(base, state, rm(state, 4))),
                    nestedScrollConnection
                ),
                state.v, policy, composerImpl, 0
            )
        } else {
            composerImpl.R()
        }
        val recomposeScope = composerImpl.r()
        if (recomposeScope != null) {
            // The stored d66 keeps every parameter plus the caller's original changed and
            // changed1, not the computed dirty masks.
            recomposeScope.d = d66(modifier, state, contentPadding, flingBehavior, userScrollEnabled, overscrollEffect, spacing, pageSize, nestedScrollConnection, verticalAlignment, snapPosition, content, changed, changed1)
        }
    }

    /**
     * Concatenates multiple byte arrays into a single array
     */
    @JvmStatic
    @Throws(GeneralSecurityException::class)
    fun concatBytes(vararg chunks: ByteArray): ByteArray {
        // The first pass only sums sizes, and the check runs before each addition so the total
        // never wraps past Int.MAX_VALUE. With total at Int.MAX_VALUE - 5, a 10-byte chunk throws
        // GeneralSecurityException instead of being added.
        var total = 0
        chunks.forEach {
            if (total > Int.MAX_VALUE - it.size) {
                throw GeneralSecurityException("exceeded size limit")
            }
            total += it.size
        }
        // No chunks, or only empty ones, give an empty array. The second pass copies in argument
        // order, with i tracking the next free index.
        val res = ByteArray(total)
        var i = 0
        chunks.forEach {
            System.arraycopy(it, 0, res, i, it.size)
            i += it.size
        }
        return res
    }

    @JvmStatic
    fun decodePolymorphic(format: cn5, discriminator: String, element: lo5, deserializer: os2): Any? {
        // The decoder is built from the format, the element, the discriminator name and the
        // deserializer's descriptor. Its A call yields the result.
        val decoder = bp5(format, element, discriminator, deserializer.descriptor)
        return decoder.A(deserializer)
    }

    /**
     * Perform a bytewise xor of the byte-representation provided by buffer1 and buffer2 placing the result in buffer.
     */
    @JvmStatic
    fun xorBuffers(buffer: ByteBuffer, buffer1: ByteBuffer, buffer2: ByteBuffer, length: Int) {
        // All four conditions are checked before any byte is read, so a throw leaves every buffer
        // position where it was.
        if (length < 0 || buffer1.remaining() < length || buffer2.remaining() < length || buffer.remaining() < length) {
            throw IllegalArgumentException("That combination of buffers, offsets and length to xor result in out-of-bond accesses.")
        }

        // get and put are relative, so each iteration advances all three buffers by one byte.
        // After the loop, each position has moved by length.
        for (j in 0 until length) {
            val b: Int = (buffer1.get().toInt() xor buffer2.get().toInt())
            buffer.put(b.toByte())
        }
    }

    /**
     * XOR two byte arrays.
     *
     * @requires x.length == y.length
     * @return a byte array such that r_i = x_i xor y_i.
     */
    @JvmStatic
    fun xorArrays(x: ByteArray, y: ByteArray): ByteArray {
        // Mismatched lengths throw IllegalArgumentException. Equal lengths, zero included, XOR the
        // whole of both arrays.
        require(!(x.size != y.size)) { "The lengths of x and y should match." }
        return xorArrayRange(x, 0, y, 0, x.size)
    }

    /**
     * XOR a range of bytes in two byte arrays.
     *
     * @return a byte array such that r_i = x_(xOff+i) xor y_(yOff+i) for 0 <= i < len.
     */
    @JvmStatic
    fun xorArrayRange(x: ByteArray, xOff: Int, y: ByteArray, yOff: Int, len: Int): ByteArray {
        // The bounds are written as size - len < off rather than off + len > size, so a large
        // offset plus length cannot wrap. For x of 10 bytes, len 4 and xOff 7, 6 < 7 throws
        // IllegalArgumentException.
        require(!((len < 0) || (x.size - len < xOff) || (y.size - len < yOff))) { "That combination of buffers, offsets and length to xor result in out-of-bond accesses." }

        // len 0 passes the check and yields an empty array.
        val res = ByteArray(len)
        for (i in 0..<len) {
            val b: Int = (x[i + xOff].toInt() xor y[i + yOff].toInt())
            res[i] = b.toByte()
        }
        return res
    }


}
