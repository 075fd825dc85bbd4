/*
 * One interceptor step: given the chain, it produces the HttpResponse.
 */
package unnamed;

public interface RequestInterceptor {
   HttpResponse intercept(InterceptorChain chain);
}
