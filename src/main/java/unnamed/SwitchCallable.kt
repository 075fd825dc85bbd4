/*
 * Runs one of several deferred jobs chosen by an integer code and returns that job's result from
 * call(). The stored object is cast to what the chosen job needs only inside its branch, so
 * pairing a code with the wrong kind of object fails with ClassCastException when call() runs. The
 * jobs call into application, autofill sync and favorites code. They also read a JSON settings
 * file, check for a marker file, hand out ids stored in the work database, and send a settings
 * request over the network.
 */
package unnamed

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.util.Log
import androidx.work.impl.WorkDatabase
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.favorites.core.FavoritesRepositorImpl
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.synchro.autofill.AutofillSyncManager
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.util.concurrent.Callable
import org.json.JSONException
import org.json.JSONObject

/**
 * switchCallable is the payload and switch picks the branch; both are fixed at construction.
 */
class SwitchCallable(val switchCallable:Any?, val switch:Int) : Callable<Any> {
    /**
     * In code 3, an IOException other than FileNotFoundException passes through to the caller
     * under this declaration.
     */
    @Throws(IOException::class)
    override fun call(): Any? {
        when(this.switch) {
            0->{
                return Application.runLateInit(this.switchCallable as Application)
            }
            1->{
                return AutofillSyncManager.deleteAllSyncTables(this.switchCallable as AutofillSyncManager)
            }
            2->{
                return (this.switchCallable as Holder).value
            }
            3->{
                val switchCallable=this.switchCallable as FileHolder
                // Reads the stored JSON file; a missing or malformed file yields null
                return synchronized(switchCallable) {
                    var fileInputStream:FileInputStream?=null
                    try {
                        fileInputStream=switchCallable.context.openFileInput(switchCallable.fileName)
                        // available() is taken as the whole file length and read in a single call.
                        // An empty file gives an empty string, which JSONObject rejects, so it
                        // yields null just like a malformed file.
                        val available=fileInputStream.available()
                        val bArr=ByteArray(available)
                        fileInputStream.read(bArr, 0, available)
                        val jSONObject=JSONObject(String(bArr, charset("UTF-8")))
                        SettingsData.fromJson(jSONObject)
                    } catch(jsonException:JSONException) {
                        null
                    } catch(fileNotFoundException:FileNotFoundException) {
                        null
                    } finally {
                        // Closing in finally releases the stream on success and on both handled
                        // failures.
                        fileInputStream?.close()
                    }
                }
            }
            4->{
                val controllerHolder=this.switchCallable as ControllerHolder
                // The reset runs before the marker check, so it happens on both outcomes.
                KeyBuilder.reset()
                val fileRef=controllerHolder.controller.fileRef
                val fileDir=fileRef.directory as FileDirectory

                val dir=fileDir.path as File
                var name=fileRef.fileName as String
                // An existing marker file is consumed; otherwise the loaded content decides
                return if(File(dir, name).exists()) {
                    val fileDir2=fileRef.directory as FileDirectory
                    val file2=File(fileDir2.path as File, name)
                    // The result of delete is not checked, and true is returned either way. Once
                    // the file is gone, the next call with the same holder reaches the content
                    // check.
                    file2.delete()
                    true
                } else {
                    val requestContent=controllerHolder.controller.loadContent()

                    // Null content gives false without calling the validator.
                    requestContent!=null&&controllerHolder.controller.validator.validate(requestContent)
                }
            }
            5->{
                (this.switchCallable as Consumer2).accept(null)
                return null
            }
            6->{
                return FavoritesRepositorImpl.deleteFavorites(this.switchCallable as List<*>)
            }
            7->{
                val workOwner=this.switchCallable as WorkOwner
                // A missing value counts as 0. For example, a stored 5 returns 5 and stores 6; no
                // stored value returns 0 and stores 1; a stored Int.MAX_VALUE returns that value
                // and stores 0.
                val longVal=(workOwner.database as WorkDatabase).preferenceDao().getLongValue("next_alarm_manager_id")
                val idVal=if(longVal!=null) longVal.toInt() else 0
                // The stored id wraps around to 0 after Int.MAX_VALUE
                var newId=0
                if(idVal!=Int.MAX_VALUE) {
                    newId=idVal+1
                }
                (workOwner.database as WorkDatabase).preferenceDao().insertPreference(Preference("next_alarm_manager_id", newId.toLong()))
                return idVal
            }
            8->{
                // Returns the instance registered under the name firebase.
                return (this.switchCallable as NamedInstanceProvider).get("firebase")
            }
            9->{
                val settingsTuple=(this.switchCallable as Wrapper2).inner as ArgumentBundle
                val requester=settingsTuple.target as SettingsRequester
                val credentials=settingsTuple.argument as Credentials
                // The thread check runs before any header, request or network work starts.
                KeyBuilder.checkThread()
                var jSONObject2:JSONObject?
                try {
                    val battery=SettingsRequester.headersFor(credentials)
                    battery.toString();
                    val HttpRequestBuilder=HttpRequest()
                    HttpRequestBuilder.url=requester.settingsUrl
                    HttpRequestBuilder.headers=battery
                    HttpRequestBuilder.queryParams=HashMap()
                    HttpRequestBuilder.addHeader("User-Agent", "Crashlytics Android SDK/19.4.4")
                    HttpRequestBuilder.addHeader("X-CRASHLYTICS-DEVELOPER-TOKEN", "YOUR_DEVELOPER_TOKEN")
                    SettingsRequester.applyCredentials(HttpRequestBuilder, credentials)
                    // handleResponse turns the executed response into the JSON result. An
                    // IOException is logged under FirebaseCrashlytics and makes the call return
                    // null.
                    jSONObject2=requester.handleResponse(HttpRequestBuilder.execute())
                } catch(ioException:IOException) {
                    Log.e("FirebaseCrashlytics", "Settings request failed.", ioException)
                    jSONObject2=null
                }
                return jSONObject2
            }
            10->{
                return this.switchCallable as AssetFileDescriptor?
            }
            else->{return Utils.runFavoritesCheck(this.switchCallable as Context?)}
        }
    }
}
