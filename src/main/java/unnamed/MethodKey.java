/*
 * Key pairing an index with a reflected Method, which is made accessible on construction; equality
 * and hashing use only the index and the method name.
 */
package unnamed;

import java.lang.reflect.Method;

public final class MethodKey {
    public final int index;
    public final Method method;

    public MethodKey(int index, Method method) {
        this.index = index;
        this.method = method;
        method.setAccessible(true);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MethodKey)) {
            return false;
        }
        MethodKey other = (MethodKey) o;
        // Overloads sharing a name and index compare equal even if their parameter types or
        // declaring classes differ.
        return this.index == other.index && this.method.getName().equals(other.method.getName());
    }

    @Override
    public final int hashCode() {
        // For example, index 2 adds 62 to the name's hash.
        return this.method.getName().hashCode() + this.index * 31;
    }
}
