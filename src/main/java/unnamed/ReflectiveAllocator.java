/*
 * Creates instances by invoking a stored static factory Method with the requested class and
 * Object.class. Classes that ClassChecks reports as non-instantiable are rejected first.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectiveAllocator extends InstanceAllocator {
    public final Method factoryMethod;

    public ReflectiveAllocator(Method factoryMethod) {
        this.factoryMethod = factoryMethod;
    }

    @Override
    public final Object allocate(Class cls) throws IllegalAccessException, InvocationTargetException {
        String problem = ClassChecks.describeNonInstantiable(cls);
        // A non-null description means the type cannot be created, and it is reported through an
        // AssertionError carrying that text.
        if (problem != null) {
            throw new AssertionError("UnsafeAllocator is used for non-instantiable type: ".concat(problem));
        }
        Object[] objArr = {cls, Object.class};
        // Static factory method, so there is no receiver
        return this.factoryMethod.invoke(null, objArr);
    }
}
