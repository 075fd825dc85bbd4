/*
 * Serializable holder for update-prompt settings: whether prompting is on, the target version
 * code, the days between prompts, and a changelog that starts empty and grows through addChange.
 */
package cz.obrirel.sbrowser.update;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UpdateData implements Serializable {
	private static final long serialVersionUID = 4050133143837728120L;

	public boolean enabled;

	public int version;

	public int postponeDays;

	public List<String> changelog;

	public UpdateData(boolean enabled, int versionCode, int postponeDays) {
		this.enabled = enabled;
		this.version = versionCode;
		this.postponeDays = postponeDays;
		changelog = new ArrayList<>();
	}

	public void addChange(String change) {
		changelog.add(change);
	}
}
