/*
 * Answers whether a file exists at a path; NFileChecker delegates its queries to it.
 */
package cz.obrirel.emailclient.core.jni.filesystem;

public interface IFileChecker {

    boolean fileExists(String path);
}
