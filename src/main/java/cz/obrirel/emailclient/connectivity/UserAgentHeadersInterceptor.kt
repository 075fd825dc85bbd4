package cz.obrirel.emailclient.connectivity

import unnamed.ah5
import unnamed.bh5
import unnamed.g19
import unnamed.nc9
import unnamed.x99

class UserAgentHeadersInterceptor(private val userAgent: String): bh5 {

    override fun intercept(chain: ah5): nc9 {
        (chain as g19).let { gx ->

            val rqb = gx.e.c()
            // An empty userAgent skips this call, so no blank User-Agent value is passed.
            if(userAgent.isNotEmpty()) {
                rqb.a("User-Agent", userAgent)
            }

            return gx.b(x99(rqb))
        }
    }
}
