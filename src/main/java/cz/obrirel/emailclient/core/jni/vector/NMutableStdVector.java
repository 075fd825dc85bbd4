package cz.obrirel.emailclient.core.jni.vector;

/** Public interface extending NImmutableStdVector to add method(s) for write access to vector. */
public interface NMutableStdVector<T> extends NImmutableStdVector<T> {

	/** Add new element to the vector. */
	public void push_back(T t);
}
