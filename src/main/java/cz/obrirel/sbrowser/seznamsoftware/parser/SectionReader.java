/*
 * Feeds the lines of one section from a shared reader to a listener and stops at the next "[word]"
 * header line. It marks the stream before each line and resets to that mark on a header, so the
 * caller reads the header next. onSectionEnd is called even after a caught exception.
 */
package cz.obrirel.sbrowser.seznamsoftware.parser;

import cz.obrirel.sbrowser.analytics.Analytics;

import java.io.BufferedReader;

public class SectionReader {

	private BufferedReader reader = null;

	public SectionReader(BufferedReader reader) {
		this.reader = reader;
	}

	private boolean isStartOfSection(String line) {
		return line.matches("^\\[\\w+\\].*");
	}

	public void read(SectionReaderListener listener) {
		try {
			String line;
			// Only one line is read past each mark, so reset fails only if a header line is longer
			// than 8192 characters.
			reader.mark(8192);
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (isStartOfSection(line)) {
					reader.reset();
					break;
				}
				reader.mark(8192);
				if (listener != null) {
					listener.onSectionLine(line);
				}
			}
		} catch (Exception ex) {
			Analytics.logNonFatalException(ex);
		}
		if (listener != null) {
			listener.onSectionEnd();
		}
	}

	public interface SectionReaderListener {
		void onSectionLine(String line);
		void onSectionEnd();
	}

}
