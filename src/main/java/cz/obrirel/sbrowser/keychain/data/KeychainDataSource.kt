/*
 * Combines any number of PasswordSource backends behind one IKeychainDataSource. Listing queries
 * every source in parallel, merges their results in constructor order and drops repeated domain
 * and username entries. Saving writes to every source in parallel and reports the first source's
 * outcome. Thrown exceptions become Failure.
 */
package cz.obrirel.sbrowser.keychain.data

import cz.obrirel.sbrowser.core.utils.CallResult
import cz.obrirel.sbrowser.keychain.domain.model.IPassword
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.Dispatchers

class KeychainDataSource constructor(private vararg val passwordSources: PasswordSource) :
    IKeychainDataSource {

    override suspend fun listPasswords(): CallResult<List<IPassword>> {
        return try {
            // Sources run concurrently on Dispatchers.IO. awaitAll keeps source order, and an exception
            // thrown by any source cancels the rest and becomes a Failure.
            val callResults: List<CallResult<List<IPassword>>> = coroutineScope {
                passwordSources.map { source ->
                    async(Dispatchers.IO) { source.listPasswords() }
                }.awaitAll()
            }

            val passwords = mutableListOf<IPassword>()
            val exceptions = mutableListOf<Exception>()

            // A source that returns Failure adds no passwords, yet the call still returns Success
            // with whatever the other sources gave.
            callResults.forEach {
                when (it) {
                    is CallResult.Success -> passwords.addAll(it.data)
                    is CallResult.Failure -> exceptions.add(it.exception)
                }
            }

            // Keep only the first password for each domain and username combination
            val existingDomainUsernamePairs = HashSet<String>()
            val uniquePasswords: MutableList<IPassword> = mutableListOf()

            for (password in passwords) {
                // Example: source one gives x.com/bob, and source two gives x.com/bob and
                // y.com/bob; the result is source one's x.com/bob, then source two's y.com/bob.
                val domainUsernamePair = password.domain + password.username
                if (existingDomainUsernamePairs.add(domainUsernamePair)) {
                    uniquePasswords.add(password)
                }
            }

            CallResult.Success(uniquePasswords)
        } catch (e: Exception) {
            CallResult.Failure(e)
        }
    }

    override suspend fun savePassword(password: IPassword): CallResult<Unit> {
        return try {
            val results = coroutineScope {
                passwordSources.map { source ->
                    async(Dispatchers.IO) {

                        source.savePassword(password)
                    }
                }.awaitAll()
            }

            // Only the first source's result is returned. With no sources, first() throws
            // NoSuchElementException, which the catch turns into Failure.
            results.first()
        } catch (e: Exception) {
            CallResult.Failure(e)
        }
    }
}
