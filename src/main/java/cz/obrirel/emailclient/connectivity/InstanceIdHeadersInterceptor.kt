package cz.obrirel.emailclient.connectivity

import unnamed.ah5
import unnamed.bh5
import unnamed.g19
import unnamed.nc9
import unnamed.x99

class InstanceIdHeadersInterceptor(private val instanceId: String) : bh5 {

    override fun intercept(chain: ah5): nc9 {
        (chain as g19).let { gx ->
            val rqb = gx.e.c()
            // The same X-Instance-Id value goes on every call; the id is fixed at construction.
            rqb.a("X-Instance-Id", instanceId)


            return gx.b(x99(rqb))
        }
    }
}
