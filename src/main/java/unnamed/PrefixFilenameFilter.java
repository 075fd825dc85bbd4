/*
 * Accepts files whose names start with the given prefix and ignores the directory.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

public final class PrefixFilenameFilter implements FilenameFilter {
	public final String prefix;

	public PrefixFilenameFilter(String prefix) {
		this.prefix = prefix;
	}

	@Override
	public boolean accept(File dir, String filename) {
		// The comparison is case-sensitive.
		return filename.startsWith(prefix);
	}
}
