/*
 * Adapts a flow of stored account lists into a flow of user-state lists by wrapping each
 * downstream collector, so the conversion runs for every list the upstream emits. The upstream is
 * collected only when this flow is collected, and each upstream list produces exactly one
 * downstream list.
 */
package cz.obrirel.auth.accountstorage.sqlitestorage

import cz.obrirel.auth.SznUser
import cz.obrirel.auth.SznUserState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps stored accounts to user states; after sorting, the first account is marked as default.
 */
class AccountStatesFlow(
    private val upstream: Flow<List<AccountInfo>>,
) : Flow<List<SznUserState>> {
    override suspend fun collect(collector: FlowCollector<List<SznUserState>>) {
        upstream.collect(AccountStatesCollector(collector))
    }

    private class AccountStatesCollector(
        private val collector: FlowCollector<List<SznUserState>>,
    ) : FlowCollector<List<AccountInfo>> {
        override suspend fun emit(value: List<AccountInfo>) {
            // An empty list yields an empty result; otherwise, with three accounts, the one
            // ordered first by DefaultAccountComparator gets index 0 and default true, and the
            // other two get false.
            val accountInfos = if (value.isEmpty()) listOf() else {
                value
                    .sortedWith(DefaultAccountComparator)
                    .mapIndexed { index, accountInfo ->
                        SznUserState(
                            SznUser(accountInfo.accountName, accountInfo.userId),
                            accountInfo.isAuthorized(),
                            index == 0
                        )
                    }
            }
            collector.emit(accountInfos)
        }
    }
}
