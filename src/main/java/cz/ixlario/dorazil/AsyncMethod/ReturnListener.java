package cz.ixlario.dorazil.AsyncMethod;

/**
 * Listener used to pass result of the called method
 * 
 * @param <T> Type of object retunt by called method
 */
public interface ReturnListener<T>
{
	/**
	 * method called, when data are successfully got 
	 * 
	 * @param result get data of type <T> from original Android instance
	 */
	void onReturn(T result);
	/**
	 * method to handle error in data getting
	 * 
	 * @param ex Exception returned from data-getting method
	 */
	void onError(Exception ex);
}
