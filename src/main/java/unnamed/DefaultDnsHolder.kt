package unnamed

interface DefaultDnsHolder {
    companion object {
        val defaultCapacity = CapacityConfig(20)

        /**
         * Initialized when the companion loads, so the default resolver is read at that point.
         */
        val begin: Boolean = begin()

        // Reads the default DNS resolver before reporting success
        fun begin(): Boolean {
            // The value is discarded; only the access matters.
            DnsResolvers.defaultDns
            return true
        }
    }
}
