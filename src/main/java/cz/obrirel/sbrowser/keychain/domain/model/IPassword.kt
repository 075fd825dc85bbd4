/*
 * Describes one stored credential: domain, realm, username and a writable password.
 */
package cz.obrirel.sbrowser.keychain.domain.model

interface IPassword {

    val domain: String
    val realm: String
    val username: String
    var password: String
}
