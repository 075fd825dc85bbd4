/*
 * Builds the Koin module that supplies the database, persistent config, the three password sources
 * and the advert config view model, with the file's JVM class name fixed as KoinKt.
 */
@file:JvmName("KoinKt")

package cz.obrirel.sbrowser.di

import cz.obrirel.sbrowser.keychain.data.PasswordSource
import cz.obrirel.sbrowser.keychain.web.PasswordMigration
import cz.obrirel.sbrowser.model.BaseDatabase
import cz.obrirel.sbrowser.persistance.PersistentConfig
import cz.obrirel.sbrowser.preferences.advert.AdvertConfig
import cz.obrirel.sbrowser.preferences.advert.AdvertConfigViewModel
import cz.obrirel.sbrowser.synchro.pwd.PwdSynchro
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * Define modules which need to be available for the application.
 */
val appModule = module {
	single { BaseDatabase.getInstance() }
	single { PersistentConfig.getInstance(androidContext()) }
	// Three singletons share the PasswordSource type, so each has a qualifier and injection must
	// name one. This one comes from the BaseDatabase singleton declared above.
	single<PasswordSource>(named("PwdDao")) { get<BaseDatabase>().pwdDAO() }
	single<PasswordSource>(named("WebViewDb")) { PasswordMigration() }
	single<PasswordSource>(named("PwdSynchro")) { PwdSynchro() }
	// AdvertConfig is not in the graph, so each request for this view model must pass it as a
	// parameter.
	viewModel { (advertConfig: AdvertConfig) -> AdvertConfigViewModel(advertConfig) }
}
