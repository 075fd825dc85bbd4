/*
 * One class implements six interfaces, and the integer code selects what a() reads, with companion
 * constants fixing codes 17 to 24 and 26. Each branch of a() first touches v2d.a and a supplier's
 * get(), then reads a stored value, narrowing some Long values to Int. Q builds a request under a
 * class-wide lock and lazily creates the shared n5e.a instance. The other members mask an access
 * token in a shared map or pass a behavior to en3.g.
 */
package unnamed

import com.google.android.gms.tasks.Task

class RemoteConfigValue(@JvmField val code: Int) : ox2, jo8, b82, hpc, zoa, iq1 {

    /**
     * The owner and both ints are discarded; every instance built this way gets code 25, which a()
     * handles in its else branch.
     */
    constructor(owner: q7d, first: Int, second: Int) : this(25)

    /**
     * The w77 lookup result is only cast, so a wrong type fails here with ClassCastException; each
     * call returns a new d3d(0).
     */
    override fun Q(container: uk9): Any {
        d3d.e
        container.a(w77::class.java) as w77
        synchronized(n5e::class.java) {
            // Both required properties are always set here.
            val flags = (1 or 2).toByte()
            if (flags.toInt() != 3) {
                val builder = StringBuilder()
                if ((flags.toInt() and 1) == 0) {
                    builder.append(" enableFirelog")
                }
                if ((flags.toInt() and 2) == 0) {
                    builder.append(" firelogEventType")
                }
                throw IllegalStateException("Missing required properties:" + builder.toString())
            }
            val request = u3e()
            // This inner block locks the same class monitor as the outer one, and JVM monitors are
            // reentrant, so it does not block itself.
            synchronized(n5e::class.java) {
                // Created once, on the first call, under the lock, so concurrent callers all share
                // one instance.
                if (n5e.a == null) {
                    n5e.a = wqd(1)
                }
                n5e.a.H2(request) as w4e
            }
        }
        return d3d(0)
    }

    /**
     * Codes 18, 21 and 22 narrow a Long with toInt, which keeps only the low 32 bits; for example
     * 4294967297L becomes 1. Every code other than 17 to 24, including 25 and 26, reads u0e.b.
     */
    override fun a(): Any? {
        return when (code) {
            17 -> {
                // The cast only checks the type and throws if it does not match; the value itself
                // is discarded.
                xwd.e.d.d as axd
                val booleanValue = bxd.b.b() as Boolean
                booleanValue
            }

            18 -> {
                v2d.a
                zvd.e.get()
                (mwd.k0.b() as Long).toInt()
            }

            19 -> {
                v2d.a
                zvd.e.get()
                mwd.L.b() as Long
            }

            20 -> {
                v2d.a
                zvd.e.get()
                mwd.i.b() as Long
            }

            21 -> {
                v2d.a
                zvd.e.get()
                (mwd.o.b() as Long).toInt()
            }

            22 -> {
                v2d.a
                zvd.e.get()
                (mwd.q.b() as Long).toInt()
            }

            23 -> {
                v2d.a
                zvd.e.get()
                mwd.a0.b() as String?
            }

            24 -> {
                v2d.a
                zvd.e.get()
                mwd.C.b() as Boolean
            }

            else -> {
                v2d.a
                o0e.e.get()
                u0e.b.b() as Boolean
            }
        }
    }

    /**
     * Ignores both arguments.
     */
    override fun d(index: Int, value: Any?) {}

    /**
     * Replaces the given token with a placeholder in logged strings.
     */
    @Synchronized
    fun maskAccessToken(accessToken: String) {
        en3.a
        en3.g(zh6.INCLUDE_ACCESS_TOKENS)
        synchronized(this) {
            th6.d.put(accessToken, "ACCESS_TOKEN_REMOVED")
        }
    }

    /**
     * A value that is not a List throws ClassCastException before k3e.h is called.
     */
    override fun m(value: Any?): Task<*> {
        return k3e.h(value as List<*>)
    }

    companion object {
        @JvmField
        val KEY_17 = RemoteConfigValue(17)

        @JvmField
        val KEY_18 = RemoteConfigValue(18)

        @JvmField
        val KEY_19 = RemoteConfigValue(19)

        @JvmField
        val KEY_20 = RemoteConfigValue(20)

        @JvmField
        val KEY_21 = RemoteConfigValue(21)

        @JvmField
        val KEY_22 = RemoteConfigValue(22)

        @JvmField
        val KEY_23 = RemoteConfigValue(23)

        @JvmField
        val KEY_24 = RemoteConfigValue(24)

        @JvmField
        val KEY_26 = RemoteConfigValue(26)

        /**
         * Forwards unchanged to logBehaviorMessage.
         */
        @JvmStatic
        fun logBehavior(
            behavior: zh6,
            tag: String,
            string: String
        ) {
            logBehaviorMessage(behavior, tag, string)
        }

        @JvmStatic
        fun logFormattedBehavior(
            behavior: zh6,
            tag: String,
            format: String,
            vararg args: Any?
        ) {
            en3.g(behavior)
        }

        @JvmStatic
        fun logBehaviorMessage(
            behavior: zh6,
            tag: String,
            string: String
        ) {
            en3.g(behavior)
        }
    }
}
