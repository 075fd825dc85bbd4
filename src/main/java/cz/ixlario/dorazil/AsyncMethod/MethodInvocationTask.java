package cz.ixlario.dorazil.AsyncMethod;

import android.os.Handler;

/**
 * Runnable class performing method call and returning result over {@link ReturnListener}
 * 
 * (You mainly SHOULDN'T use this directly, use {@link MethodRequest#runInOwnThread(ReturnListener)} instead)
 *
 * @param <T> Type of object returned from {@link MethodRequest}
 */
public class MethodInvocationTask<T> implements Runnable
{
	private MethodRequest<T> methodRequest;
	private ReturnListener<T> resultListener;
	private Handler handler;

	/**
	 * @param methodRequest built {@link MethodRequest} instance 
	 * @param resultListener {@link ReturnListener} for this request
	 * @param handler handler of the thread the results are delivered to
	 */
	public MethodInvocationTask(MethodRequest<T> methodRequest, ReturnListener<T> resultListener, Handler handler)
	{
		this.methodRequest = methodRequest;
		this.resultListener = resultListener;
		this.handler = handler;
	}

	/**
	 * Cancellation is checked before the call, after it returns, and again on the handler thread
	 * just before the listener. A cancel made before that last check suppresses the callback. Only
	 * Exception is caught; an Error ends the thread and no listener method is called.
	 */
	@Override
	public void run() 
	{
		if (methodRequest.isCancelled()) {
			return;
		}

		try {
			T result = methodRequest.invoke();
			
			if (methodRequest.isCancelled()) {
				return;
			}
			
			onPostExecute(result);
			
		} catch (Exception e) {
			onError(e);
		} 
	}

	/**
	 * Start the task in new thread 
	 */
	public void start() {
		Thread thread = new Thread(this);
		thread.start();
	}

	/**
	 * private method called, when data are successfully got
	 * 
	 * @param result get data of type <T> from original Android instance
	 * 
	 * To deliver results into Android app, this call is posted to a handler.
	 */
	private void onPostExecute(final T result)
	{
		this.handler.post( new Runnable() {
			@Override
			public void run()
			{
				if (methodRequest.isCancelled()) {
					return;
				}
				
				if (resultListener != null) {
					resultListener.onReturn(result);
				}
			}
		});
	}

	/**
	 * private method to handle error in data getting
	 * 
	 * @param ex Exception returned from data-getting method
	 * 
	 * To deliver results into Android app, this call is posted to a handler.
	 */
	private void onError(final Exception ex)
	{
		this.handler.post(new Runnable() {
			@Override
			public void run()
			{
				if (methodRequest.isCancelled()) {
					return;
				}
				
				if (resultListener != null) {
					resultListener.onError(ex);
				}
			}
		});
	}
}
