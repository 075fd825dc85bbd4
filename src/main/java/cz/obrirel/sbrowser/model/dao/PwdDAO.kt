/*
 * Accesses password rows in the pwd table on top of BasicDAO, and also acts as a PasswordSource
 * whose calls wrap their outcome in CallResult. Lookups filter by escaped domain and realm, return
 * the newest modified rows first, and use the username only as an after-the-fact check. Writes go
 * through save and delete. insert2 clears the same user's rows for a domain and realm before
 * saving. The async variants hand the same calls to Async.runAsync, and the write variants pass no
 * listener. clearLocalPasswords removes rows one by one and sends an Icc event for each.
 */
package cz.obrirel.sbrowser.model.dao

import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.async.Async
import cz.obrirel.sbrowser.async.ReturnListener
import cz.obrirel.sbrowser.async.ThrowingFunction
import cz.obrirel.sbrowser.core.utils.CallResult
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.icc.Icc
import cz.obrirel.sbrowser.icc.IccApplication
import cz.obrirel.sbrowser.keychain.data.PasswordSource
import cz.obrirel.sbrowser.keychain.domain.model.IPassword
import cz.obrirel.sbrowser.model.Pwd
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

abstract class PwdDAO : BasicDAO<Pwd>(), PasswordSource {
  /**
   * Comparing pwd2 against password gives descending order by modifiedDate, newest first. A new
   * comparator is built on every access.
   */
  private val LOCAL_DB_USAGE_COMPARATOR: Comparator<Pwd>
    get() = Comparator { password: Pwd, pwd2: Pwd ->
      pwd2.modifiedDate.compareTo(password.modifiedDate)
    }

  override val tableName: String get() = "pwd"

  abstract suspend fun getAllPasswordsSuspend(): List<Pwd>

  /**
   * Runs on the IO dispatcher, and any exception becomes a Failure instead of propagating.
   */
  override suspend fun listPasswords(): CallResult<List<Pwd>> {
    return withContext(Dispatchers.IO) {
      try {
        CallResult.Success(getAllPasswordsSuspend())
      } catch (e: Exception) {
        CallResult.Failure(e)
      }
    }
  }

  /**
   * Only Pwd entities are accepted, and other IPassword types fail without touching storage. save
   * runs in the caller's coroutine context, not on IO as in listPasswords.
   */
  override suspend fun savePassword(password: IPassword): CallResult<Unit> {
    if (password !is Pwd) {
      return CallResult.Failure(IllegalArgumentException("Password is not a Pwd entity"))
    }
    return try {
      save(password)
      CallResult.Success(Unit)
    } catch (e: Exception) {
      CallResult.Failure(e)
    }
  }

  fun clearLocalPasswords() {
    // A null result from allObjects deletes nothing. Otherwise an ICC_PWD_DELETED event carrying
    // the row is sent after each single delete.
    val pwds = allObjects
    if (pwds != null) {
      for (pwd in pwds) {
        delete(pwd)
        val event = Icc.IccEvent(Application.ICC_PWD_DELETED).add("pwd", pwd)
        IccApplication.icc.send(event)
      }
    }
  }

  /**
   * Uses an empty realm.
   */
  fun insertAsync(domain: String, username: String, password: String?) =
    insertAsync(domain, "", username, password)

  fun selectAsync(domain: String?, username: String?, listener: ReturnListener<List<Pwd>>) =
    selectAsync(domain, username, "", listener)

  private fun selectAsync(
    domain: String?,
    username: String?,
    realm: String?,
    returnListener: ReturnListener<List<Pwd>>
  ) = Async.runAsync(
    {
      select(domain, username, realm)
    },
    returnListener
  )

  /**
   * Each value is escaped with Utils.sqlEscape before being placed in the WHERE clause, and a null
   * realm is matched as an empty realm.
   */
  fun delete(domain: String?, username: String?, realm: String? = "") {
    val domainSafe = Utils.sqlEscape(domain, null)
    val usernameSafe = Utils.sqlEscape(username, null)
    val realmSafe = Utils.sqlEscape(realm ?: "", null)

    deleteByQuery(
      "domain='$domainSafe' AND username='$usernameSafe' " +
        "AND realm ='$realmSafe'"
    )
  }

  fun insert(domain: String, realm: String?, username: String, password: String?) {
    insert2(Pwd(domain, realm, username, password))
  }

  fun insert2(pwd: Pwd) {
    // This username's rows for the domain and realm are deleted before the new one is saved; select
    // also returns the other users' rows of the domain, which stay.
    val iterator = select(pwd.domain, pwd.username, pwd.realm).filter { p -> p.username == pwd.username }.iterator()
    while (iterator.hasNext()) {
      delete(iterator.next())
    }

    save(pwd)
  }

  /**
   * Passes no listener, so the caller gets no callback for this write.
   */
  fun insertAsync(domain: String, realm: String?, username: String, password: String?) =
    Async.runAsync(object : ThrowingFunction<Void?>() { override fun invokeOrThrow(): Void? = run {
      insert(domain, realm, username, password)
      null
    } }, null)

  override fun update(item: Pwd) {
    save(item)
  }

  fun updateAsync(oldPass: Pwd, newPass: Pwd) =
    Async.runAsync(object : ThrowingFunction<Void?>() { override fun invokeOrThrow(): Void? = run {
      update(oldPass, newPass)
      null
    } }, null)

  fun updateAsync(pwd: Pwd) =
    Async.runAsync(object : ThrowingFunction<Void?>() { override fun invokeOrThrow(): Void? = run {
      update(pwd)
      null
    } }, null)

  /**
   * Copies username, password, domain and realm onto oldPass and saves it. Any field not copied,
   * such as its dates, keeps oldPass's value, and the caller's oldPass object is changed.
   */
  fun update(oldPass: Pwd, newPass: Pwd) {
    oldPass.username = newPass.username
    oldPass.password = newPass.password
    oldPass.domain = newPass.domain
    oldPass.realm = newPass.realm
    save(oldPass)
  }

  /**
   * The SQL filters only by domain and realm, and username is checked afterwards. If any returned
   * row has that username, every row for the domain and realm is returned, other users' rows
   * included. Otherwise the result is empty. For example, with rows for alice and bob on a.com,
   * asking for carol gives an empty list and asking for bob gives both rows.
   */
  fun select(domain: String?, username: String?, realm: String?): List<Pwd> {
    val realmSanitized = Utils.sqlEscape(realm ?: "", null)
    val domainSanitized = Utils.sqlEscape(domain, null)
    val query =
            "domain='$domainSanitized' AND realm ='$realmSanitized' ORDER BY modifiedDate DESC"

    var returnPasswords = getByQuery(query)

    if (username != null) {
      returnPasswords
              ?.map { pwd -> pwd.username }
              ?.let { passwords ->
                if (!passwords.contains(username)) {
                  returnPasswords = emptyList<Pwd>()
                }
              }
    }

    // Null and empty results both come back as an empty list. The in-memory sort repeats the
    // query's modifiedDate DESC order.
    return if (returnPasswords == null || returnPasswords!!.isEmpty() ) {
      emptyList()
    } else {
      Collections.sort(returnPasswords, LOCAL_DB_USAGE_COMPARATOR)
      returnPasswords as List<Pwd>
    }
  }
}
