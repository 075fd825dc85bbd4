/*
 * Builds, once, a lookup table from class references to serializer objects for String, the
 * primitive types and their arrays, Unit, Void and several other types. Each key comes from
 * `reflection.b` applied to a Java class. A few entries sit in their own try blocks, so a class
 * that cannot be loaded only drops its own entry and the table is still built. The value stored in
 * `SERIALIZERS` is what `nn.b()` returns after every entry has been added, not `nn` itself.
 */
package unnamed

object SerializerRegistry {
    @JvmField
    val SERIALIZERS: nn6 = run {
        val nn = nn6()
        val reflection = b69.a

        val stringClass = reflection.b(String::class.java)
        q5e.f(zka.a)
        nn.put(stringClass, ela.a)

        // For Kotlin primitives, `Char::class.java`, `Int::class.java` and so on give the
        // primitive Java classes such as `char` and `int`, not the boxed wrapper classes.
        nn.put(reflection.b(Char::class.java), vd1.a)
        nn.put(reflection.b(CharArray::class.java), gd1.c)

        nn.put(reflection.b(Double::class.java), lz2.a)
        nn.put(reflection.b(DoubleArray::class.java), bz2.c)

        nn.put(reflection.b(Float::class.java), ly3.a)
        nn.put(reflection.b(FloatArray::class.java), gy3.c)

        nn.put(reflection.b(Long::class.java), fj6.a)
        nn.put(reflection.b(LongArray::class.java), li6.c)

        nn.put(reflection.b(vkb::class.java), zkb.a)

        nn.put(reflection.b(Int::class.java), kg5.a)
        nn.put(reflection.b(IntArray::class.java), wf5.c)

        nn.put(reflection.b(pkb::class.java), tkb.a)

        nn.put(reflection.b(Short::class.java), e6a.a)
        nn.put(reflection.b(ShortArray::class.java), c6a.c)

        nn.put(reflection.b(flb::class.java), jlb.a)

        nn.put(reflection.b(Byte::class.java), ky0.a)
        nn.put(reflection.b(ByteArray::class.java), ex0.c)

        nn.put(reflection.b(ikb::class.java), mkb.a)

        nn.put(reflection.b(Boolean::class.java), kq0.a)
        nn.put(reflection.b(BooleanArray::class.java), hq0.c)

        // `Unit::class.java` is the `kotlin.Unit` class and `Void::class.java` is
        // `java.lang.Void`, so these are two separate keys.
        nn.put(reflection.b(Unit::class.java), zlb.b)

        nn.put(reflection.b(Void::class.java), jo7.a)

        // The following classes may be missing at runtime; those entries are then skipped.
        try {
            // If `reflection.b` throws, `put` never runs, so the entry is left out of the table
            // and the build goes on with the next block.
            nn.put(reflection.b(p53::class.java), t53.a)
        } catch (e: NoClassDefFoundError) {
        } catch (e: ClassNotFoundException) {
        }

        try {
            nn.put(reflection.b(wkb::class.java), ykb.c)
        } catch (e: NoClassDefFoundError) {
        } catch (e: ClassNotFoundException) {
        }

        try {
            nn.put(reflection.b(qkb::class.java), skb.c)
        } catch (e: NoClassDefFoundError) {
        } catch (e: ClassNotFoundException) {
        }

        try {
            nn.put(reflection.b(glb::class.java), ilb.c)
        } catch (e: NoClassDefFoundError) {
        } catch (e: ClassNotFoundException) {
        }

        try {
            nn.put(reflection.b(jkb::class.java), lkb.c)
        } catch (e: NoClassDefFoundError) {
        } catch (e: ClassNotFoundException) {
        }

        try {
            nn.put(reflection.b(uqb::class.java), xqb.a)
        } catch (e: NoClassDefFoundError) {
        } catch (e: ClassNotFoundException) {
        }

        // This is the last expression of `run`, so its return value becomes `SERIALIZERS`.
        nn.b()
    }
}
