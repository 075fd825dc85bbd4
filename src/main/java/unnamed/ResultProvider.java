/*
 * Supplies a ResultData whose wrapper holds this node's source, reusing the passed object when it
 * is a ResultData and creating one otherwise.
 */
package unnamed;

public final class ResultProvider extends NodeBase implements ResultSource {
    public SourceValue source;

    @Override // unnamed.ResultSource
    public final Object provideResult(ScopeInfo scope, Object obj) {
        ResultData resultData;
        if (obj instanceof ResultData) {
            resultData = (ResultData) obj;
        } else {
            resultData = null;
        }
        if (resultData == null) {
            resultData = new ResultData();
        }
        // Overwrites any wrapper the reused object already had.
        resultData.wrapper = new ValueWrapper(this.source);
        return resultData;
    }
}
