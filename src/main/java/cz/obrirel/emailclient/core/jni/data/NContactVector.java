package cz.obrirel.emailclient.core.jni.data;

import cz.obrirel.emailclient.core.jni.NPointer;
import cz.obrirel.emailclient.core.jni.vector.NMutableStdVector;

import java.util.Collection;

import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;
import org.bytedeco.javacpp.annotation.SharedPtr;

/**
 * Native representation of the std::vector<NContact>
 *
 */
@SuppressWarnings({"unused", "RedundantSuppression"})
@Name("std::vector<EmailApp::Data::CSContact>")
@Platform(cinclude = {"vector", "memory"}, include = "SEmailKitNative/Data/CContact.h", library = "nativeapp_jni")
public class NContactVector extends NPointer implements NMutableStdVector<NContact> {

	/**
	 * Empty vector.
	 */
	public NContactVector() {
		allocate();
	}

	/**
	 * Creates a {@link NContactVector} from given {@link Collection} of {@link NContact}s.
	 *
	 * @param collection, not null
	 * @return NContactVector
	 */
    public static NContactVector from(Collection<NContact> collection) {
        // Contacts are pushed in iteration order. An empty collection gives an empty vector.
        NContactVector vector = new NContactVector();
        for (NContact contact : collection) {
            vector.push_back(contact);
        }
        return vector;
    }

	/**
	 * Allocates an empty vector.
	 *
	 */
	public native void allocate();

	// Elements are shared pointers, so the returned wrapper shares the native contact held in the
	// vector. The index must be below size().
	@Override
	@SharedPtr
	public native NContact at(int index);

	// Stores a shared pointer to the contact, so later changes such as setName show through the
	// vector.
	@Override
	public native void push_back(@SharedPtr NContact list);

	@Override
	public native int size();
}
