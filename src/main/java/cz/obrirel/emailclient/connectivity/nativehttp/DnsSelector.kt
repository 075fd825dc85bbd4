package cz.obrirel.emailclient.connectivity.nativehttp

import java.net.Inet4Address
import java.net.InetAddress
import java.net.UnknownHostException

import okhttp3.Dns

/**
 * Prefers IPv4 addresses for DNS lookups. Falls back to all resolved addresses
 * if no IPv4 address is available.
 */
object DnsSelector : Dns {
    override fun lookup(hostname: String): List<InetAddress> {
        // A NullPointerException from the system lookup is reported as an unknown host.
        val systemAddresses = try {
            InetAddress.getAllByName(hostname).asList()
        } catch (exc: NullPointerException) {
            throw UnknownHostException("Broken system behaviour for dns lookup of $hostname").apply {
                initCause(exc)
            }
        }

        val ipv4Addresses = systemAddresses.filterIsInstance<Inet4Address>()
        return ipv4Addresses.ifEmpty { systemAddresses }
    }
}
