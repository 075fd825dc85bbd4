/*
 * Routes many callback interfaces through one class, where the integer code in doneField0 picks
 * the branch that each switching method runs. Some methods ignore the code and delegate straight
 * through: the component factory, the two-argument apply, cancel, the CMAC factory and the preview
 * setup. The switching methods fall back to a final branch for any code they do not list. The flag
 * callback turns remote settings JSON into event filters kept in shared static holders. The key
 * parser turns serialized Tink key protos into typed AES key objects.
 */
package unnamed

import android.graphics.SurfaceTexture
import android.view.Surface
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException
import com.google.firebase.abt.component.AbtRegistrar
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.shortcuts.BrowserShortcuts
import cz.obrirel.sbrowser.specialcontent.speednavigation.core.model.SpeedNavigationItem
import cz.obrirel.sbrowser.synchro.autofill.AutofillSyncManager
import cz.obrirel.sbrowser.synchro.core.SyncDatabaseHelper
import cz.obrirel.sbrowser.synchro.hal.HalTree
import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import org.json.JSONException
import org.json.JSONObject

/**
 * doneField0 is fixed at construction, so one instance takes the same branch in every switching
 * method it serves.
 */
class MultiTaskHandler(@JvmField val doneField0:Int) : ComponentCreator, ValueConsumer, PairFunction, PrimitiveFactory, KeyDataParser, CancelHandle, FeatureCallback, Mapper, Condition, SurfaceRequestListener, LabelProvider {
    /**
     * These are ready-made instances for codes 0 to 3. None of these codes has its own case in any
     * switch here, so each one takes every method's fallback branch.
     */
    companion object {
        @JvmField
        val FIRST_INSTANCE=MultiTaskHandler(0)
        @JvmField
        val SECOND_INSTANCE=MultiTaskHandler(1)
        @JvmField
        val THIRD_INSTANCE=MultiTaskHandler(2)
        @JvmField
        val FOURTH_INSTANCE=MultiTaskHandler(3)
    }

    /**
     * Hands the container to AbtRegistrar.a and returns its result, whatever doneField0 holds.
     */
    override fun createComponent(container:DependencyContainer):Any? {
        return AbtRegistrar.a(container)
    }

    /**
     * The label wins whenever it is non-null, so an empty label is returned as it is. Only a null
     * label falls back to origin's string form.
     */
    public fun nameOf(entry:NamedSource):String {
        val str:String?=entry.label
        return str ?: entry.origin.toString()
    }

    /**
     * Code 19 treats the value as a Throwable for Application.handleRxError. Every other code
     * casts it to Boolean for AutofillSyncManager.logDeleteResult, so a value of another type
     * fails the cast.
     */
    override fun accept(any:Any?) {
        when(this.doneField0) {
            19->{
                Application.handleRxError(any as Throwable)
                return
            }
        }
        AutofillSyncManager.logDeleteResult(any as Boolean)
    }

    /**
     * Ignores the code. The arguments must be a Boolean and a HalTree, in that order, or the casts
     * throw.
     */
    override fun apply(any:Any?, any2:Any?):Any? {
        return AutofillSyncManager.keepTree(any as Boolean, any2 as HalTree)
    }

    /**
     * Cancelling does nothing for any code.
     */
    override fun cancel() {
    }

    /**
     * The CmacMac is built before HashUtil.isFipsModeCompatible(1) is checked. When that check
     * returns false, the built object is dropped and a GeneralSecurityException is thrown, so
     * callers get either the CmacMac or an exception.
     */
    override fun createCmacMac(o4e1:CryptoKey):Any? {
        val md1=o4e1 as CmacParamsProto
        val kf2=CmacMac(md1)
        if(!HashUtil.isFipsModeCompatible(1)) {
            throw GeneralSecurityException("Can not use AES-CMAC in FIPS-mode.")
        }

        return kf2
    }

    /**
     * Code 5 copies z into ToggleFlags.enabled in both directions. Every other branch acts only
     * when z is true and does nothing on false.
     */
    override fun onFlagChanged(z:Boolean) {
        when(this.doneField0) {
            5->{
                if(z) {
                    ToggleFlags.enabled.set(true)
                } else {
                    ToggleFlags.enabled.set(false)
                }
            }
            11->{
                if(z) {
                    try {
                        // Schedules RunnableAdapter(13) on the settings executor instead of
                        // running it inline. A failure to schedule is caught and the branch ends
                        // quietly.
                        SettingsProvider.executor().execute(RunnableAdapter(13))
                    } catch(e:Exception) {
                        val loggingBehaviors=SettingsProvider.loggingBehaviors
                    }
                }
            }
            12->{
                if(z) {
                    // The enabled flag is set before fetching, so it stays true even when the
                    // fetch or the parsing below fails.
                    RestrictiveEventCache.enabled=true
                    val hashSet=RestrictiveEventCache.processEventNames
                    val restRestrictiveEvents=RestrictiveEventCache.events
                    try {
                        // A null settings result leaves both shared collections untouched.
                        val fetchedAppSettings=ConfigRepository.fetchSettings(SettingsProvider.applicationId(), false)
                        if(fetchedAppSettings!=null) {
                            val jSONObject2=fetchedAppSettings.eventConfigJson
                            // A missing or empty config string also keeps the earlier events and
                            // names. The clears below run only after the string has parsed into a
                            // JSON object that will replace them.
                            if(jSONObject2!=null&&jSONObject2.length!=0) {
                                val jsonObject=JSONObject(jSONObject2)
                                restRestrictiveEvents.clear()
                                hashSet.clear()
                                val keys=jsonObject.keys()
                                while(keys.hasNext()) {
                                    var key=keys.next()
                                    // getJSONObject throws when a value is not an object. The
                                    // catch at the end then stops the whole loop, and entries
                                    // added before that point stay in the collections.
                                    val jSONObject1=jsonObject.getJSONObject(key)
                                    if(jSONObject1!=null) {
                                        val jSONObject3=jSONObject1.optJSONObject("restrictive_param")
                                        val hashMap=HashMap<String,String>()
                                        val restrictiveEvent=RestrictiveEvent()
                                        restrictiveEvent.eventName=key
                                        restrictiveEvent.params=hashMap
                                        // An event is recorded only when it has a
                                        // restrictive_param object, and each of its values is kept
                                        // as a string under its key. For example, {buy:
                                        // {restrictive_param: {card: x}}} adds event buy with
                                        // params card to x.
                                        if(jSONObject3!=null) {
                                            val hashMap2=HashMap<String,String>()
                                            val keys2=jSONObject3.keys()
                                            while(keys2.hasNext()) {
                                                val next=keys2.next()
                                                val optString=jSONObject3.optString(next)
                                                if(optString!=null) {
                                                    hashMap2.put(next, optString)
                                                }
                                            }
                                            restrictiveEvent.params=hashMap2
                                            restRestrictiveEvents.add(restrictiveEvent)
                                        }
                                        // This check does not depend on restrictive_param, so an
                                        // event name can enter the name set without its event
                                        // being in the list.
                                        if(jSONObject1.has("process_event_name")) {
                                            hashSet.add(restrictiveEvent.eventName)
                                        }
                                    }
                                }
                            }
                        }
                    } catch(e2:Exception) {
                    }
                }
            }
            13->{
                if(z) {
                    val deprecatedEventSetObject=RemoteCacheHolder.entries
                    // Like code 11, the work is deferred to the settings executor, here through
                    // RunnableAdapter(14). Scheduling errors are swallowed.
                    val runnableAdapter=RunnableAdapter(14)
                    try {
                        SettingsProvider.executor().execute(runnableAdapter)
                    } catch(e:Exception) {
                    }
                }
            }
            14->{
                if(z) {
                    // Set before the lock is taken, so the flag reads true even if fetching or
                    // parsing fails afterwards.
                    DeprecatedEvents.enabled=true
                    // Holding DeprecatedEvents.lock keeps the clear-and-refill from interleaving
                    // with any other code that locks the same object.
                    synchronized(DeprecatedEvents.lock) {
                        try {
                            val fetchedAppSettings=ConfigRepository.fetchSettings(SettingsProvider.applicationId(), false)
                            if(fetchedAppSettings!=null) {
                                val jsonStr=fetchedAppSettings.eventConfigJson
                                if(jsonStr!=null&&jsonStr.length>0) {
                                    val jSONObject=JSONObject(jsonStr)
                                    // Only the events list is cleared here. deprecatedEventNames
                                    // is appended to on every run that reaches the loop.
                                    DeprecatedEvents.events.clear()
                                    val keys=jSONObject.keys()
                                    while(keys.hasNext()) {
                                        val next=keys.next()
                                        val jSONObject2=jSONObject.getJSONObject(next)
                                        if(jSONObject2!=null) {
                                            // optBoolean gives false for a missing key. A true
                                            // value records just the name. Otherwise the entry
                                            // becomes a DeprecatedEvent whose params come from
                                            // deprecated_param, or stay an empty list when that
                                            // array is absent.
                                            val optBoolean=jSONObject2.optBoolean("is_deprecated_event")
                                            val arrayList2=DeprecatedEvents.deprecatedEventNames
                                            if(optBoolean) {
                                                arrayList2.add(next)
                                            } else {
                                                val optJSONArray=jSONObject2.optJSONArray("deprecated_param")
                                                val arrayList=ArrayList<String>()
                                                val fg=DeprecatedEvent()
                                                fg.eventName=next
                                                fg.params=arrayList
                                                if(optJSONArray!=null) {
                                                    val jsonArray=optJSONArray
                                                    fg.params=JsonArrays.toList(jsonArray)
                                                }
                                                DeprecatedEvents.events.add(fg)
                                            }
                                        }
                                    }
                                }
                            }
                        } catch(jsonException:Exception) {
                        }
                    }
                }
            }
            15->{
                if(z) {
                    // The flag is set before FlagHolder.initialize(), so initialization already
                    // sees it as true.
                    FlagHolder.enabled.set(true)
                    FlagHolder.initialize()
                }
            }
            16->{
                if(z) {
                    SetFlags.enabled=true
                    // Unlike codes 12 and 14, this branch has no try block, so exceptions from
                    // fetching or from getString reach the caller.
                    val settingsJSON=ConfigRepository.fetchSettings(SettingsProvider.applicationId(), false)
                    if(settingsJSON!=null) {
                        val jsonArray=settingsJSON.eventNames
                        var hashSet:HashSet<String>?=null
                        // A null or empty eventNames array falls back to SetFlags.defaultNames. A
                        // null settings result leaves SetFlags.names unchanged.
                        if(jsonArray!=null&&jsonArray.length()!=0) {
                            val hashSet3=HashSet<String>()
                            val length=jsonArray.length();
                            if(length>0) {
                                var parseInt=0
                                // Copies every index from 0 to length-1. With three names it adds
                                // indices 0, 1 and 2, then stops once i reaches 3; duplicate names
                                // collapse into one set entry.
                                while(true) {
                                    val i=parseInt+1;
                                    hashSet3.add(jsonArray.getString(parseInt))
                                    if(i>=length) {
                                        break;
                                    }
                                    parseInt=i
                                }
                            }
                            hashSet=hashSet3
                        }
                        if(hashSet==null) {
                            hashSet=SetFlags.defaultNames.value as HashSet<String>
                        }
                        SetFlags.names=hashSet
                    }
                }
            }
            17->{
                if(z) {
                    val settingsJSON=ConfigRepository.fetchSettings(SettingsProvider.applicationId(), false)
                    if(settingsJSON!=null) {
                        // extraSettings replaces the stored value, and it may do so with null.
                        LegacyValues.value=settingsJSON.extraSettings
                    }
                    // enabled only ever turns true in this branch. A null settings result skips
                    // the assignment above, so any earlier value still counts.
                    if(LegacyValues.value!=null) {
                        LegacyValues.enabled=true
                    }
                }
            }
            else->{
                if(z) {
                    // Every code without its own case, including 0 to 3, builds a GET request for
                    // the app's cloudbridge_settings path with GraphCallback(0), logs it under
                    // APP_EVENTS and then calls d on it. Only a JSONException is caught, and it is
                    // logged rather than rethrown.
                    val fi:GraphRequest
                    val zh=LoggingBehavior.APP_EVENTS
                    try {
                        val jz1=GraphCallback(0)
                        fi=GraphRequest(null, SettingsProvider.applicationId()+"/cloudbridge_settings", null, HttpMethod.GET, jz1)
                        BehaviorLogger.logFormatted(zh, "c0e", " \n\nCreating Graph Request: \n=============\n%s\n\n ", fi)
                        fi.d()
                    } catch(jsonException:JSONException) {
                        BehaviorLogger.logFormatted(zh, "c0e", " \n\nGraph Request Exception: \n=============\n%s\n\n ", ExceptionFormatter.format(jsonException))
                    }
                }
            }
        }
    }

    /**
     * Codes 7, 8 and 9 parse AES-CMAC, AES-EAX and AES-GCM keys, and every other code parses an
     * AES-GCM-SIV key. Each path first checks the type URL; that check throws
     * IllegalArgumentException from outside the try, so it is not wrapped. Each path then parses
     * the proto, accepts only version 0, and fills a KeyBuilder with the parameters, a copy of the
     * key bytes and the ID requirement.
     */
    override fun parseKeyParams(zs:SerializedKey):CryptoKey? {
        when(this.doneField0) {
            7->{
                if(!(zs.typeUrl as String).equals("type.googleapis.com/google.crypto.tink.AesCmacKey")) {
                    throw IllegalArgumentException("Wrong type URL in call to AesCmacParameters.parseParameters")
                }
                try {
                    val ld1=AesCmacKeyProto.parseFrom(zs.value as ByteString, ExtensionRegistryLite.getEmptyRegistry())
                    if(ld1.version!=0) {
                        throw GeneralSecurityException("Only version 0 keys are accepted")
                    }
                    // The first builder collects the parameters. It starts from NO_PREFIX, then
                    // takes the key size from the key bytes, followed by the tag size and the
                    // variant.
                    val keyBuilder=KeyBuilder()
                    val aesCmacParametersUnpackedBuilder=keyBuilder.apply{
                        first=null
                        second=null
                        third=Variant.NO_PREFIX
                    }
                    aesCmacParametersUnpackedBuilder.setKeySizeBytes(ld1.keyValue.size())
                    val tagSize=ld1.params.tagSize
                    // Tag sizes from 10 to 16 inclusive pass; 9 or 17 throw with the size in the
                    // message.
                    if(tagSize<10||16<tagSize) {
                        throw GeneralSecurityException(HashUtil.describeSize(tagSize, "Invalid tag size for AesCmacParameters: "))
                    }
                    aesCmacParametersUnpackedBuilder.second=Integer.valueOf(tagSize)
                    // This branch maps the prefix through VariantMapper, while the other key types
                    // use an ordinal switch.
                    aesCmacParametersUnpackedBuilder.third=VariantMapper.toVariant(zs.outputPrefixType as OutputPrefix)
                    val aesCmacParameters=aesCmacParametersUnpackedBuilder.buildParameters()
                    // A second builder wraps the finished parameters together with the key bytes
                    // and the ID requirement, which may be null.
                    val aesCmacParametersUnpackedBuilder2=KeyBuilder().apply{
                        second=null
                        third=null
                        first=aesCmacParameters
                    }
                    val bytes=ld1.keyValue.toByteArray()
                    aesCmacParametersUnpackedBuilder2.second=KeyMaterial(ByteSequence.copyOf(bytes), 25)
                    aesCmacParametersUnpackedBuilder2.third=zs.idRequirement as Int?
                    return aesCmacParametersUnpackedBuilder2.buildKey()
                } catch(iIllegalArgumentException:IllegalArgumentException) {
                    // Inside the try, builder argument errors and proto parse errors both surface
                    // as this same GeneralSecurityException.
                    throw GeneralSecurityException("Parsing AesCmacKey failed")
                } catch(invalidProtocolBufferException:InvalidProtocolBufferException) {
                    throw GeneralSecurityException("Parsing AesCmacKey failed")
                }
            }
            8->{
                if(!(zs.typeUrl as String).equals("type.googleapis.com/google.crypto.tink.AesEaxKey")) {
                    throw IllegalArgumentException("Wrong type URL in call to AesEaxParameters.parseParameters")
                }
                try {
                    val le1=AesEaxKeyProto.parseFrom(zs.value as ByteString, ExtensionRegistryLite.getEmptyRegistry())
                    if(le1.version!=0) {
                        throw GeneralSecurityException("Only version 0 keys are accepted")
                    }
                    var aesEaxVariant=AesEaxVariant.NO_PREFIX
                    var size=le1.keyValue.size()
                    // The key size is checked before the IV size. A 20-byte key therefore reports
                    // the key-size error even when the IV size is valid, and a 32-byte key with an
                    // 8-byte IV reports the IV error.
                    if(size==16||size==24||size==32) {
                        val ivSize=le1.params.ivSize
                        if(ivSize==12||ivSize==16) {
                            val variant=zs.outputPrefixType as OutputPrefix
                            // Ordinal 1 maps to TINK, ordinals 2 and 4 map to CRUNCHY, and ordinal
                            // 3 keeps NO_PREFIX. Any other ordinal, including 0, throws with the
                            // prefix's number.
                            when(variant.ordinal) {
                                1->{aesEaxVariant=AesEaxVariant.TINK}
                                2->{aesEaxVariant=AesEaxVariant.CRUNCHY}
                                3->{}
                                4->{aesEaxVariant=AesEaxVariant.CRUNCHY}
                                else->{throw GeneralSecurityException("Unable to parse OutputPrefixType: "+variant.number)}
                            }
                            val aesEaxParameters=AesEaxParameters(size, ivSize, 16, aesEaxVariant)
                            val aesEaxKeyUnpackedBuilder=KeyBuilder().apply{
                                second=null
                                third=null
                                first=aesEaxParameters
                            }
                            val bytes=le1.keyValue.toByteArray()
                            aesEaxKeyUnpackedBuilder.second=KeyMaterial(ByteSequence.copyOf(bytes), 25)
                            aesEaxKeyUnpackedBuilder.third=(zs.idRequirement as Int?)
                            return aesEaxKeyUnpackedBuilder.buildEax()
                        }
                        // Reached only when the key size is valid but the IV size is neither 12
                        // nor 16.
                        throw GeneralSecurityException(String.format("Invalid IV size in bytes %d; acceptable values have 12 or 16 bytes", Integer.valueOf(ivSize)))
                    }
                    throw InvalidAlgorithmParameterException(String.format("Invalid key size %d; only 16-byte, 24-byte and 32-byte AES keys are supported", Integer.valueOf(size)))
                } catch(iInvalidProtocolBufferException:InvalidProtocolBufferException) {
                    throw GeneralSecurityException("Parsing AesEaxcKey failed")
                }
            }
            9->{
                if(!(zs.typeUrl as String).equals("type.googleapis.com/google.crypto.tink.AesGcmKey")) {
                    throw IllegalArgumentException("Wrong type URL in call to AesGcmParameters.parseParameters")
                }
                try {
                    val we1=AesGcmKeyProto.parseFrom(zs.value as ByteString, ExtensionRegistryLite.getEmptyRegistry())
                    if(we1.version!=0) {
                        throw GeneralSecurityException("Only version 0 keys are accepted")
                    }
                    val aesGcmVariant=AesGcmVariant.NO_PREFIX
                    var size=we1.keyValue.size()
                    // GCM takes only the key size from the proto. It reads no IV field, and the
                    // other two parameter arguments are fixed at 12 and 16.
                    if(size==16||size==24||size==32) {
                        var aesGcmVariant2=aesGcmVariant
                        val variant=zs.outputPrefixType as OutputPrefix
                        when(variant.ordinal) {
                            1->{aesGcmVariant2=AesGcmVariant.TINK}
                            2->{aesGcmVariant2=AesGcmVariant.CRUNCHY}
                            3->{}
                            4->{aesGcmVariant2=AesGcmVariant.CRUNCHY}
                            else->{throw GeneralSecurityException("Unable to parse OutputPrefixType: "+variant.number)}
                        }
                        val aesGcmParameters=AesGcmParameters(size, 12, 16, aesGcmVariant2)
                        val aesGcmKeyUnpackedBuilder=KeyBuilder().apply{
                            second=null
                            third=null
                            first=aesGcmParameters
                        }
                        val bytes=we1.keyValue.toByteArray()
                        aesGcmKeyUnpackedBuilder.second=KeyMaterial(ByteSequence.copyOf(bytes), 25)
                        aesGcmKeyUnpackedBuilder.third=(zs.idRequirement as Int?)
                        return aesGcmKeyUnpackedBuilder.buildGcm()
                    }
                    throw InvalidAlgorithmParameterException(String.format("Invalid key size %d; only 16-byte, 24-byte and 32-byte AES keys are supported", Integer.valueOf(size)))
                } catch(iInvalidProtocolBufferException:InvalidProtocolBufferException) {
                    throw GeneralSecurityException("Parsing AesGcmKey failed")
                }
            }
        }
        // Only codes other than 7, 8 and 9 reach this point, because each of those cases returns
        // or throws.
        if(!(zs.typeUrl as String).equals("type.googleapis.com/google.crypto.tink.AesGcmSivKey")) {
            throw IllegalArgumentException("Wrong type URL in call to AesGcmSivParameters.parseParameters")
        }
        try {
            val ff1=AesGcmSivKeyProto.parseFrom(zs.value as ByteString, ExtensionRegistryLite.getEmptyRegistry())
            if(ff1.version!=0) {
                throw GeneralSecurityException("Only version 0 keys are accepted")
            }
            val cmacVariant=CmacVariant.NO_PREFIX
            var size=ff1.keyValue.size()
            // GCM-SIV accepts only 16- or 32-byte keys, so a 24-byte key that the GCM branch
            // accepts is rejected here.
            if(size==16||size==32) {
                var cmacVariant2=cmacVariant
                val variant=zs.outputPrefixType as OutputPrefix
                // Uses the same ordinal mapping as the EAX and GCM branches, expressed with
                // CmacVariant values.
                when(variant.ordinal) {
                    1->{cmacVariant2=CmacVariant.TINK}
                    2->{cmacVariant2=CmacVariant.CRUNCHY}
                    3->{}
                    4->{cmacVariant2=CmacVariant.CRUNCHY}
                    else->{throw GeneralSecurityException("Unable to parse OutputPrefixType: "+variant.number)}
                }
                val aesGcmSivParameters=AesGcmSivParameters(size, cmacVariant2)
                val aesGcmSivKeyUnpackedBuilder=KeyBuilder().apply{
                    second=null
                    third=null
                    first=aesGcmSivParameters
                }
                val bytes=ff1.keyValue.toByteArray()
                aesGcmSivKeyUnpackedBuilder.second=KeyMaterial(ByteSequence.copyOf(bytes), 25)
                aesGcmSivKeyUnpackedBuilder.third=(zs.idRequirement as Int?)
                return aesGcmSivKeyUnpackedBuilder.buildGcmSiv()
            }
            throw InvalidAlgorithmParameterException(String.format("Invalid key size %d; only 16-byte and 32-byte AES keys are supported", Integer.valueOf(size)))
        } catch(iInvalidProtocolBufferException:InvalidProtocolBufferException) {
            throw GeneralSecurityException("Parsing AesGcmSivKey failed")
        }
    }

    /**
     * Ignores the code. Sizes the texture's default buffers to the requested resolution and
     * detaches the texture from the GL context before wrapping it in a Surface. It then hands that
     * surface to the request along with BitmapConstants.executor() and a Runnable1 that holds both
     * the surface and the texture.
     */
    override fun renderPreview(mra1:PreviewRequest) {
        val surfaceTexture=SurfaceTexture(0)
        surfaceTexture.setDefaultBufferSize(mra1.resolution.width, mra1.resolution.height)
        surfaceTexture.detachFromGLContext()
        val surface=Surface(surfaceTexture)
        mra1.provideSurface(surface, BitmapConstants.executor(), Runnable1(0, surface, surfaceTexture))
    }

    /**
     * Codes 20 and 24 test a Boolean and a SyncPayload through AutofillSyncManager. Every other
     * code casts the value to SpeedNavigationItem, so a value of another type fails the cast.
     */
    override fun test(any:Any?):Boolean {
        when(this.doneField0) {
            20->{
                return AutofillSyncManager.isTrue(any as Boolean)
            }
            24->{
                return AutofillSyncManager.isActiveChange(any as SyncDatabaseHelper.SyncPayload)
            }
        }
        return BrowserShortcuts.isShortcutCandidate(any as SpeedNavigationItem)
    }

    /**
     * Codes 23 and 25 turn a Throwable into a result through AutofillSyncManager. Every other code
     * unwraps a StreamSource and returns the simple class name of the unwrapped object.
     */
    override fun apply(any:Any?):Any? {
        when(this.doneField0) {
            23->{
                return AutofillSyncManager.falseOnError(any as Throwable)
            }
            25->{
                return AutofillSyncManager.emptyPayloadOnError(any as Throwable)
            }
        }
        return (any as StreamSource).unwrap().javaClass.simpleName
    }
}
