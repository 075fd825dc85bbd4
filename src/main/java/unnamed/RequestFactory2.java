/*
 * Builds a PreparedRequest from a header, a name and two request values.
 */
package unnamed;

public interface RequestFactory2 {
    PreparedRequest newRequest(Header2 header, String name, RequestValue firstValue, RequestValue secondValue);
}
