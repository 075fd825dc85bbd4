/*
 * Holds a speed-navigation layout: blocked domain strings plus an ordered slot list in which null
 * marks a free slot. copy builds a config with new lists, copying each placed item and keeping
 * nulls at their indexes. getNumberOfFreeSpots counts those nulls, and the repository uses that
 * count as the number of history entries to fetch.
 */
package cz.obrirel.sbrowser.specialcontent.speednavigation.core;

import cz.obrirel.sbrowser.specialcontent.speednavigation.core.model.SpeedNavigationItem;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.StringJoiner;

import java.util.Objects;

public class SpeedNavigationConfig {
	public final List<String> blockedDomains;
	public final LinkedList<SpeedNavigationItem> spots;

	public SpeedNavigationConfig(final List<String> blockedDomains, final LinkedList<SpeedNavigationItem> spots) {
		this.blockedDomains = blockedDomains;
		this.spots = spots;
	}

	public static SpeedNavigationConfig copy(final SpeedNavigationConfig original) {
		final List<String> blockedDomainsCopy = new ArrayList<>(original.blockedDomains);

		final LinkedList<SpeedNavigationItem> spotsCopy = new LinkedList<>();

		for (int i = 0; i < original.spots.size(); i++) {
			final SpeedNavigationItem item = original.spots.get(i);
			spotsCopy.add(item == null ? null : SpeedNavigationItem.copy(item));
		}

		return new SpeedNavigationConfig(blockedDomainsCopy, spotsCopy);
	}

	public int getNumberOfFreeSpots() {
		// count() returns a long; BigInteger.intValue keeps its low 32 bits, so slots [A, null, B,
		// null] give 2.
		return BigInteger.valueOf(spots.stream().filter(Objects::isNull).count()).intValue();
	}


	@Override
	public String toString() {
		return new StringJoiner(", ", SpeedNavigationConfig.class.getSimpleName() + "[", "]")
				.add("blockedDomains=" + blockedDomains)
				.add("spots=" + spots)
				.toString();
	}
}
