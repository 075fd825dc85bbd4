/*
 * Wraps an FqNameUnsafe and caches its parent. The parent is passed in by child() or computed on
 * the first parent() call and then stored in parentFqName. Equality compares the wrapped values,
 * hashCode uses the underlying fqName string, and ROOT wraps an empty name.
 */
package unnamed

class FqName {
    @JvmField
    val unsafe: FqNameUnsafe

    @JvmField
    @Transient
    var parentFqName: FqName? = null

    constructor(fqName: String) {
        unsafe = FqNameUnsafe(this, fqName)
    }

    constructor(fqName: FqNameUnsafe) {
        unsafe = fqName
    }

    constructor(fqName: FqNameUnsafe, parent: FqName?) {
        unsafe = fqName
        parentFqName = parent
    }

    fun child(name: NameRef): FqName {
        return FqName(unsafe.child(name), this)
    }

    fun parent(): FqName {
        var value = this.parentFqName
        if (value != null) {
            return value
        }

        // The root has no parent, so calling parent() on it throws IllegalStateException("root").
        if (unsafe.isRoot()) {
            throw IllegalStateException("root")
        }
        value = FqName(unsafe.parent())
        parentFqName = value
        return value
    }

    override fun equals(obj: Any?): Boolean {
        return if (this === obj) {
            true
        } else if (obj is FqName && unsafe == (obj as FqName).unsafe) {
            true
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return unsafe.fqName.hashCode()
    }

    override fun toString(): String {
        return unsafe.toString()
    }

    companion object {
        @JvmField
        val ROOT: FqName = FqName("")
    }
}
