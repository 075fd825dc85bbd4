/*
 * Checked exception holding a server error code, which is zero when it is built without one.
 */
package cz.obrirel.sbrowser.tfa.core.exception;

public class ServerErrorException extends Exception
{
	private static final long serialVersionUID = -1207566718280157186L;

	public final int code;

	public ServerErrorException(int code)
	{
		this.code = code;
	}

	public ServerErrorException()
	{
		code = 0;
	}
}
