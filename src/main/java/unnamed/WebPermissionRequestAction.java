/*
 * Function bound to one WebPermissionRequestDAO_Impl and one WebPermissionRequest that takes an
 * ii9 argument and calls one of the DAO's static helpers, chosen by the kind fixed at
 * construction.
 */
package unnamed;

import cz.obrirel.sbrowser.model.WebPermissionRequest;
import cz.obrirel.sbrowser.model.dao.WebPermissionRequestDAO_Impl;

import kotlin.jvm.functions.Function1;

public final class WebPermissionRequestAction implements Function1 {
    public final int kind;
    public final WebPermissionRequestDAO_Impl dao;
    public final WebPermissionRequest request;

    public WebPermissionRequestAction(WebPermissionRequestDAO_Impl webPermissionRequestDAO_Impl, WebPermissionRequest webPermissionRequest, int i) {
        this.kind = i;
        this.dao = webPermissionRequestDAO_Impl;
        this.request = webPermissionRequest;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int i = this.kind;
        WebPermissionRequest webPermissionRequest = this.request;
        WebPermissionRequestDAO_Impl webPermissionRequestDAO_Impl = this.dao;
        ii9 connection = (ii9) obj;
        // Kind 0 calls m, kind 1 calls k and any other value calls h. The argument is cast to ii9
        // before the switch, so a wrong type throws ClassCastException whatever the kind.
        switch (i) {
            case 0:
                return WebPermissionRequestDAO_Impl.m(webPermissionRequestDAO_Impl, webPermissionRequest, connection);
            case 1:
                return WebPermissionRequestDAO_Impl.k(webPermissionRequestDAO_Impl, webPermissionRequest, connection);
            default:
                return WebPermissionRequestDAO_Impl.h(webPermissionRequestDAO_Impl, webPermissionRequest, connection);
        }
    }
}
