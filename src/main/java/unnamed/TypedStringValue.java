/*
 * Holds a string as a TypedItem whose getType always returns the fixed code 1852994675.
 */
package unnamed;

public final class TypedStringValue implements TypedItem
{
	public final String value;

	public TypedStringValue( final String value )
	{
		this.value = value;
	}

	@Override
	public final int getType()
	{
		return 1852994675;
	}
}
