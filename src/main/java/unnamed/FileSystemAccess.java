/*
 * Bundles file system, metadata, sink and storage behind one closeable handle.
 */
package unnamed;

public interface FileSystemAccess extends AutoCloseable {

    FileSystemHandle getFileSystem();

    PackageLocation getMetadata();

    DataSink getSink();

    StorageArea getStorage();
}
