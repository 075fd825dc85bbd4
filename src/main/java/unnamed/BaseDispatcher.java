/*
 * Abstract ColorStates subclass that adds only a public no-argument constructor.
 */
package unnamed;

public abstract class BaseDispatcher extends ColorStates {

	public BaseDispatcher() { };
}
