/*
 * Registers the keychain feature's objects with Koin. A single data source is built from every
 * registered PasswordSource. The two use cases and the repository are singletons whose constructor
 * arguments Koin resolves, and each view model request gets a new instance. The repository's own
 * dependencies must therefore be registered for resolution to succeed.
 */
package cz.obrirel.sbrowser.keychain.di

import cz.obrirel.sbrowser.keychain.data.IKeychainDataSource
import cz.obrirel.sbrowser.keychain.data.KeychainDataSource
import cz.obrirel.sbrowser.keychain.data.KeychainRepository
import cz.obrirel.sbrowser.keychain.data.PasswordSource
import cz.obrirel.sbrowser.keychain.domain.IKeychainRepository
import cz.obrirel.sbrowser.keychain.domain.usecase.IListPasswordsUseCase
import cz.obrirel.sbrowser.keychain.domain.usecase.ISavePasswordUseCase
import cz.obrirel.sbrowser.keychain.domain.usecase.ListPasswordsUseCase
import cz.obrirel.sbrowser.keychain.domain.usecase.SavePasswordUseCase
import cz.obrirel.sbrowser.keychain.viewmodel.KeychainViewModel

import org.koin.core.module.dsl.singleOf
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.dsl.bind
import org.koin.dsl.module

val keychainModule = module {
    single<IKeychainDataSource> { createDataSource(this, it) } bind IKeychainDataSource::class
    singleOf(::ListPasswordsUseCase) bind IListPasswordsUseCase::class
    singleOf(::SavePasswordUseCase) bind ISavePasswordUseCase::class
    singleOf(::KeychainRepository) bind IKeychainRepository::class
    factory { createViewModel(this, it) }
}

/**
 * Gathers all PasswordSource instances visible from the scope and spreads them as varargs, so with
 * none registered the data source gets zero sources.
 */
private fun createDataSource(scope: Scope, params: ParametersHolder) = KeychainDataSource(
    *scope.getAll<PasswordSource>().toTypedArray()
)

/**
 * Wires the shared use case singletons into a new view model; params is not read.
 */
private fun createViewModel(scope: Scope, params: ParametersHolder) = KeychainViewModel(
    scope.get<IListPasswordsUseCase>(), scope.get<ISavePasswordUseCase>()
)
