/*
 * Lookup table for switching on NodeKind: slot 4 holds 1 and every other slot stays 0.
 */
package unnamed;

public abstract class ElementSwitchMap {
	public static final int[] $SwitchMap$unnamed$NodeKind;

	static {
		int[] map = new int[NodeKind.values().length];
		try {
			NodeKind element = NodeKind.Element;
			map[4] = 1;
		} catch (NoSuchFieldError e) {}
		$SwitchMap$unnamed$NodeKind = map;
	}
}
