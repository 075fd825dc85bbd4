package cz.obrirel.emailclient.core.jni.vector;

/** Public interface only containing method(s) for read-only access to vector. */
public interface NImmutableStdVector<T> {

	public T at(int index);

	/** Number of elements in the vector. */
	public int size();
}
