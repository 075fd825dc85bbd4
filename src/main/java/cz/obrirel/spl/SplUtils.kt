/*
 * Turns SPL responses into playback models, builds version-specific SPL requests from links, and
 * fills `{{...}}` placeholders in stream URLs. Model.create dispatches on the response content
 * type, and for SPL bodies on the JSON "v" field, to one parser per version. Each parser reads
 * quality, subtitle, sprite and DRM data. It then rewrites a URL template through Template, driven
 * by the caller's ITemplate values and the Templates predicates that sort them into kinds. Inside
 * a version parser any exception becomes a null result, so callers see either a complete model or
 * null. Request picks a request class from markers in the link or a preferred version.
 */
package cz.obrirel.spl

import android.net.Uri
import android.util.Log
import cz.obrirel.spl.model.ISplModel
import cz.obrirel.spl.model.SeekSpriteV2
import cz.obrirel.spl.model.Spl3Model
import cz.obrirel.spl.model.Spl4Model
import cz.obrirel.spl.model.Spl6Model
import cz.obrirel.spl.model.Spl7Model
import cz.obrirel.spl.model.SplErrorModel
import cz.obrirel.spl.model.SplLocationModel
import cz.obrirel.spl.request.ISplRequest
import cz.obrirel.spl.request.Spl3Request
import cz.obrirel.spl.request.Spl4Request
import cz.obrirel.spl.request.Spl6Request
import cz.obrirel.spl.request.Spl7Request
import cz.obrirel.spl.request.SplVersion
import cz.obrirel.spl.template.ITemplate
import cz.obrirel.spl.template.Templates
import java.net.URL
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.json.JSONObject

object SplUtils {

    /**
     * Each private constant below is a JSON field name or a fallback value read by the parsers in
     * this object.
     */
    object Model {

        private const val VERSION = "v"
        private const val DATA = "data"
        private const val PLS = "pls"
        private const val LOCATION = "Location"

        private const val URL_KEY = "url"
        private const val URLS = "urls"

        private const val SUBTITLES = "subtitles"
        private const val LANGUAGE = "language"
        private const val NAME = "name"
        private const val SRT = "srt"
        private const val WEBVTT = "webvtt"
        private const val TEMPL = "templ"
        private const val TEMPLATED = "templated"
        private const val MODES = "modes"

        private const val DURATION = "duration"
        private const val BANDWIDTH = "bandwidth"
        private const val QUALITIES = "qualities"
        private const val HLS_FMP4 = "hls_fmp4"
        private const val HLS = "hls"
        private const val MP4 = "mp4"

        private const val SEEK_SPRITE = "seek_sprite"
        private const val SPRITE_IMAGE = "sprite_image"
        private const val COLUMNS = "columns"
        private const val ROWS = "rows"
        private const val FRAME_DURATION = "frame_duration"
        private const val FRAME_WIDTH = "frame_width"
        private const val FRAME_HEIGHT = "frame_height"

        /**
         * Fallbacks passed to optInt/optLong, so a missing numeric field reads as -1 instead of
         * the 0 that the single-argument forms return.
         */
        private const val UNDEFINED = -1
        private const val UNDEFINED_LONG = -1L

        /**
         * These are compared to the content type by exact string equality in create. A header
         * carrying extra parameters, such as a charset suffix, therefore does not match and ends
         * up as an error model.
         */
        private const val SPL_CONTENT_TYPE = "application/vnd.seznam-cz.spl+json"
        private const val SUPERLINK_CONTENT_TYPE = "application/vnd.seznam-cz.superlink+json"

        /**
         * Routes the body by content type. An SPL body goes to createSpl, a superlink body to
         * createLocation, and anything else, including a null content type, is wrapped unparsed by
         * createEx. splUrl and templates only matter for the SPL branch. The result is null when
         * the SPL version is unsupported or the version parser fails.
         */
        @JvmStatic
        fun create(splUrl: URL?, contentType: String?, input: String?, vararg templates: ITemplate): ISplModel? {
            val model = when (contentType) {
                SPL_CONTENT_TYPE -> createSpl(splUrl, input, *templates)
                SUPERLINK_CONTENT_TYPE -> createLocation(input)
                else -> createEx(input)
            }

            return model
        }

        /**
         * Keeps the raw body as is. No parsing happens here, so it never fails on malformed input.
         */
        @JvmStatic
        fun createEx(input: String?): SplErrorModel {
            return SplErrorModel(input)
        }

        /**
         * Reads the "Location" field of a superlink body. A null input gives a model with a null
         * location, while a present body without the field gives an empty string, because
         * optString returns "" for absent keys. Malformed JSON throws JSONException out of this
         * method, since no try surrounds the parse.
         */
        @JvmStatic
        fun createLocation(input: String?): SplLocationModel {
            val jsonModel = input?.let { JSONObject(input) }
            val location = jsonModel?.optString(LOCATION)

            return SplLocationModel(location)
        }

        /**
         * Reads "v" with optInt and picks the matching parser, so a missing or non-numeric version
         * reads as 0 and yields null, as do versions 5 and above 7. This first parse is outside
         * any try, so malformed JSON throws here rather than returning null. The body is parsed
         * again by the chosen parser.
         */
        @JvmStatic
        fun createSpl(splUrl: URL?, input: String?, vararg templates: ITemplate): ISplModel? {
            val model = when (input?.let { JSONObject(input).optInt(VERSION) }) {
                7 -> createSpl7(splUrl, input, *templates)
                6 -> createSpl6(splUrl, input, *templates)
                4 -> createSpl4(splUrl, input, *templates)
                3 -> createSpl3(splUrl, input, *templates)
                else -> null
            }

            return model
        }

        /**
         * Parses a version 3 body. MP4 qualities, subtitles and the sprite image come from "data",
         * and the HLS and HLS-fMP4 playlists come from "pls". Both playlists go through the same
         * template steps. The method needs at least one playlist URL: otherwise the thrown
         * IllegalStateException is caught and null is returned. Null splUrl or input also gives
         * null.
         */
        @JvmStatic
        fun createSpl3(splUrl: URL?, input: String?, vararg templates: ITemplate): Spl3Model? {
            if (splUrl == null || input == null) {
                return null
            }

            return try {
                val jsonModel = JSONObject(input)

                // Sorted sets order entries by the models' own comparison, and an entry comparing
                // equal to one already present is not added a second time.
                val mp4Qualities = sortedSetOf<Spl4Model.Mp4Model>()
                val subtitleQualities = mutableSetOf<ISplModel.ISubtitles>()
                var duration = UNDEFINED_LONG
                val hlsQualities = sortedSetOf<Spl4Model.QualityModel>()
                val hlsFmp4Qualities = sortedSetOf<Spl4Model.QualityModel>()

                val jsonData = jsonModel.optJSONObject(DATA)
                val jsonMp4 = jsonData?.optJSONObject(MP4)

                // Each key of data.mp4 is a quality label whose object holds url, bandwidth and
                // duration. A key whose value is not an object is skipped, and a missing bandwidth
                // reads as 0.
                jsonMp4?.keys()?.forEach {
                    val jsonMp4Obj = jsonMp4.optJSONObject(it) ?: return@forEach
                    val url = jsonMp4Obj.optString(URL_KEY)
                    val bandwidth = jsonMp4Obj.optInt(BANDWIDTH)
                    val quality = Spl4Model.QualityModel(label = it, bandwidth = bandwidth)
                    mp4Qualities.add(Spl4Model.Mp4Model(splUrl, url, quality))
                    // The MP4 duration is in milliseconds and converted to seconds. It is
                    // reassigned on every entry, so the last entry iterated wins, and either
                    // playlist block below overwrites it again.
                    duration = TimeUnit.MILLISECONDS.toSeconds(jsonMp4Obj.optLong(DURATION, UNDEFINED_LONG))
                }

                val jsonSpriteImage = jsonData?.optJSONObject(SPRITE_IMAGE)
                val spriteImage = constructSpriteImage(jsonSpriteImage, splUrl)

                val jsonSubtitles = jsonData?.optJSONObject(SUBTITLES)
                // In version 3 the WebVTT URL sits directly on each subtitle entry. Each one is
                // modelled with MIME type "text/vtt" and resolved against splUrl by the model.
                jsonSubtitles?.keys()?.forEach {
                    val jsonSubs = jsonSubtitles.optJSONObject(it) ?: return@forEach
                    val url = jsonSubs.optString(WEBVTT)
                    val language = jsonSubs.optString(LANGUAGE)
                    val name = jsonSubs.optString(NAME)

                    subtitleQualities.add(
                        Spl4Model.SubtitlesModel(splUrl, url, language, name, "text/vtt")
                    )
                }

                val jsonPls = jsonModel.optJSONObject(PLS)
                val jsonHls = jsonPls?.optJSONObject(HLS)
                var hlsUrl: String? = null

                // The HLS duration replaces the MP4 one without unit conversion, and it reads 0
                // when the playlist has no "duration" field.
                if (jsonHls != null) {
                    duration = jsonHls.optLong(DURATION)
                    val jsonQualities = jsonHls.optJSONObject(QUALITIES)

                    if (jsonQualities != null) {
                        // Each key of "qualities" is a label mapped to its bandwidth. A
                        // non-numeric value gets -1.
                        jsonQualities.keys().forEach { quality ->
                            hlsQualities.add(
                                Spl4Model.QualityModel(
                                    label = quality,
                                    bandwidth = jsonQualities.optInt(quality, UNDEFINED)
                                )
                            )
                        }

                        // The plain URL is read only when a "qualities" object exists. Without
                        // one, hlsUrl stays null even if "url" is present.
                        hlsUrl = jsonHls.optString(URL_KEY)

                        // Only caller templates passing Templates.isSplTemplate take part in mode
                        // selection. With none of them, or with no "templated" block, the plain
                        // URL is kept.
                        val nonTemplateRemaining = templates.filter(Templates.isSplTemplate).toTypedArray()

                        if (nonTemplateRemaining.isNotEmpty() && jsonHls.has(TEMPLATED)) {
                            val availableModes = mutableSetOf<String>()
                            val jsonHlsTemplated = jsonHls.optJSONObject(TEMPLATED)
                            val jsonHlsTemplatedModes = jsonHlsTemplated?.optJSONArray(MODES)
                            if (jsonHlsTemplatedModes != null) {
                                for (i in 0 until jsonHlsTemplatedModes.length()) {
                                    availableModes.add(jsonHlsTemplatedModes.optString(i))
                                }
                            }
                            val jsonHlsTemplatedUrl = jsonHlsTemplated?.optJSONObject(URL_KEY)
                            // The templated URL replaces the plain one. If "templated" lacks a
                            // "url" object or a "templ" string, hlsUrl becomes null.
                            // Template.apply keeps only templates whose value appears in "modes",
                            // then blanks the remaining known placeholders.
                            hlsUrl = jsonHlsTemplatedUrl?.optString(TEMPL)
                                ?.let { Template.apply(it, availableModes, *nonTemplateRemaining) }
                        }
                    }
                }
                // HLS-kind templates are substituted last, for example track IDs or bandwidths. On
                // a null URL Template.apply returns null, so the URL stays null.
                templates.filter(Templates.isHlsTemplate).forEach { hlsUrl = Template.apply(hlsUrl, it) }

                val jsonHlsFmp4 = jsonPls?.optJSONObject(HLS_FMP4)
                var hlsFmp4Url: String? = null
                if (jsonHlsFmp4 != null) {
                    // The fMP4 block repeats the HLS steps. When present, its duration takes
                    // precedence over both the HLS and MP4 values.
                    duration = jsonHlsFmp4.optLong(DURATION)
                    val jsonQualities = jsonHlsFmp4.optJSONObject(QUALITIES)

                    if (jsonQualities != null) {
                        jsonQualities.keys().forEach { quality ->
                            hlsFmp4Qualities.add(
                                Spl4Model.QualityModel(
                                    label = quality,
                                    bandwidth = jsonQualities.optInt(quality, UNDEFINED)
                                )
                            )
                        }

                        hlsFmp4Url = jsonHlsFmp4.optString(URL_KEY)

                        val nonTemplateRemaining = templates.filter(Templates.isSplTemplate).toTypedArray()

                        if (nonTemplateRemaining.isNotEmpty() && jsonHlsFmp4.has(TEMPLATED)) {
                            val availableModes = mutableSetOf<String>()
                            val jsonHlsFmp4Templated = jsonHlsFmp4.optJSONObject(TEMPLATED)
                            val jsonHlsFmp4TemplatedModes = jsonHlsFmp4Templated?.optJSONArray(MODES)
                            if (jsonHlsFmp4TemplatedModes != null) {
                                for (i in 0 until jsonHlsFmp4TemplatedModes.length()) {
                                    availableModes.add(jsonHlsFmp4TemplatedModes.optString(i))
                                }
                            }
                            val jsonHlsFmp4TemplatedUrl = jsonHlsFmp4Templated?.optJSONObject(URL_KEY)
                            hlsFmp4Url = jsonHlsFmp4TemplatedUrl?.optString(TEMPL)
                                ?.let { Template.apply(it, availableModes, *nonTemplateRemaining) }
                        }
                    }
                }
                templates.filter(Templates.isHlsTemplate).forEach { hlsFmp4Url = Template.apply(hlsFmp4Url, it) }

                // At least one playlist URL must exist for a version 3 model. The throw is caught
                // just below and turns into a null result.
                if (hlsUrl == null && hlsFmp4Url == null) {
                    throw IllegalStateException("Spl hls url is null")
                }

                Spl3Model(
                    splUrl,
                    hlsUrl,
                    hlsQualities,
                    hlsFmp4Url,
                    hlsFmp4Qualities,
                    mp4Qualities,
                    spriteImage,
                    duration,
                    subtitleQualities,
                )
            } catch (throwable: Exception) {
                // Any failure while parsing or building, including JSON type errors and the
                // missing-URL check above, is reported as null rather than thrown.
                null
            }
        }

        /**
         * Parses a version 4 body the same way as createSpl3 with two differences. Each subtitle's
         * WebVTT URL sits under a nested "urls" object. A model is returned even when both
         * playlist URLs end up null.
         */
        @JvmStatic
        fun createSpl4(splUrl: URL?, input: String?, vararg templates: ITemplate): Spl4Model? {
            if (splUrl == null || input == null) {
                return null
            }

            return try {
                val jsonModel = JSONObject(input)

                val mp4Qualities = sortedSetOf<Spl4Model.Mp4Model>()
                val subtitleQualities = mutableSetOf<ISplModel.ISubtitles>()
                var duration = UNDEFINED_LONG
                val hlsQualities = sortedSetOf<Spl4Model.QualityModel>()
                val hlsFmp4Qualities = sortedSetOf<Spl4Model.QualityModel>()

                val jsonData = jsonModel.optJSONObject(DATA)
                val jsonMp4 = jsonData?.optJSONObject(MP4)

                jsonMp4?.keys()?.forEach {
                    val jsonMp4Obj = jsonMp4.optJSONObject(it) ?: return@forEach
                    val url = jsonMp4Obj.optString(URL_KEY)
                    val bandwidth = jsonMp4Obj.optInt(BANDWIDTH)
                    val quality = Spl4Model.QualityModel(label = it, bandwidth = bandwidth)
                    mp4Qualities.add(Spl4Model.Mp4Model(splUrl, url, quality))
                    duration = TimeUnit.MILLISECONDS.toSeconds(jsonMp4Obj.optLong(DURATION, UNDEFINED_LONG))
                }

                val jsonSpriteImage = jsonData?.optJSONObject(SPRITE_IMAGE)
                val spriteImage = constructSpriteImage(jsonSpriteImage, splUrl)

                val jsonSubtitles = jsonData?.optJSONObject(SUBTITLES)
                jsonSubtitles?.keys()?.forEach {
                    val jsonSubs = jsonSubtitles.optJSONObject(it) ?: return@forEach
                    // Subtitle entries without a "urls" object are skipped rather than producing a
                    // model with an empty URL.
                    val jsonSubtitlesUrls = jsonSubs.optJSONObject(URLS) ?: return@forEach
                    val url = jsonSubtitlesUrls.optString(WEBVTT)
                    val language = jsonSubs.optString(LANGUAGE)
                    val name = jsonSubs.optString(NAME)

                    subtitleQualities.add(
                        Spl4Model.SubtitlesModel(splUrl, url, language, name, "text/vtt")
                    )
                }

                val jsonPls = jsonModel.optJSONObject(PLS)
                val jsonHls = jsonPls?.optJSONObject(HLS)
                var hlsUrl: String? = null

                if (jsonHls != null) {
                    duration = jsonHls.optLong(DURATION)
                    val jsonQualities = jsonHls.optJSONObject(QUALITIES)

                    if (jsonQualities != null) {
                        jsonQualities.keys().forEach { quality ->
                            hlsQualities.add(
                                Spl4Model.QualityModel(
                                    label = quality,
                                    bandwidth = jsonQualities.optInt(quality, UNDEFINED)
                                )
                            )
                        }

                        hlsUrl = jsonHls.optString(URL_KEY)

                        val nonTemplateRemaining = templates.filter(Templates.isSplTemplate).toTypedArray()

                        if (nonTemplateRemaining.isNotEmpty() && jsonHls.has(TEMPLATED)) {
                            val availableModes = mutableSetOf<String>()
                            val jsonHlsTemplated = jsonHls.optJSONObject(TEMPLATED)
                            val jsonHlsTemplatedModes = jsonHlsTemplated?.optJSONArray(MODES)
                            if (jsonHlsTemplatedModes != null) {
                                for (i in 0 until jsonHlsTemplatedModes.length()) {
                                    availableModes.add(jsonHlsTemplatedModes.optString(i))
                                }
                            }
                            val jsonHlsTemplatedUrl = jsonHlsTemplated?.optJSONObject(URL_KEY)
                            hlsUrl = jsonHlsTemplatedUrl?.optString(TEMPL)
                                ?.let { Template.apply(it, availableModes, *nonTemplateRemaining) }
                        }
                    }
                }
                templates.filter(Templates.isHlsTemplate).forEach { hlsUrl = Template.apply(hlsUrl, it) }

                val jsonHlsFmp4 = jsonPls?.optJSONObject(HLS_FMP4)
                var hlsFmp4Url: String? = null
                if (jsonHlsFmp4 != null) {
                    duration = jsonHlsFmp4.optLong(DURATION)
                    val jsonQualities = jsonHlsFmp4.optJSONObject(QUALITIES)

                    if (jsonQualities != null) {
                        jsonQualities.keys().forEach { quality ->
                            hlsFmp4Qualities.add(
                                Spl4Model.QualityModel(
                                    label = quality,
                                    bandwidth = jsonQualities.optInt(quality, UNDEFINED)
                                )
                            )
                        }

                        hlsFmp4Url = jsonHlsFmp4.optString(URL_KEY)

                        val nonTemplateRemaining = templates.filter(Templates.isSplTemplate).toTypedArray()

                        if (nonTemplateRemaining.isNotEmpty() && jsonHlsFmp4.has(TEMPLATED)) {
                            val availableModes = mutableSetOf<String>()
                            val jsonHlsFmp4Templated = jsonHlsFmp4.optJSONObject(TEMPLATED)
                            val jsonHlsFmp4TemplatedModes = jsonHlsFmp4Templated?.optJSONArray(MODES)
                            if (jsonHlsFmp4TemplatedModes != null) {
                                for (i in 0 until jsonHlsFmp4TemplatedModes.length()) {
                                    availableModes.add(jsonHlsFmp4TemplatedModes.optString(i))
                                }
                            }
                            val jsonHlsFmp4TemplatedUrl = jsonHlsFmp4Templated?.optJSONObject(URL_KEY)
                            hlsFmp4Url = jsonHlsFmp4TemplatedUrl?.optString(TEMPL)
                                ?.let { Template.apply(it, availableModes, *nonTemplateRemaining) }
                        }
                    }
                }
                templates.filter(Templates.isHlsTemplate).forEach { hlsFmp4Url = Template.apply(hlsFmp4Url, it) }

                // Unlike version 3, this is built even when hlsUrl and hlsFmp4Url are both null,
                // so callers must check the URLs themselves.
                Spl4Model(
                    splUrl,
                    hlsUrl,
                    hlsQualities,
                    hlsFmp4Url,
                    hlsFmp4Qualities,
                    mp4Qualities,
                    spriteImage,
                    duration,
                    subtitleQualities,
                )
            } catch (throwable: Exception) {
                // Any exception during parsing yields null.
                null
            }
        }

        /**
         * Parses a version 6 body into a single fMP4 URL plus DRM data and sprites. The URL
         * template comes from pls.hls_fmp4.templated.url.templ. Its HLS_MODE description points at
         * the list of offered modes, and the caller's templates, or the first offered mode, fill
         * the placeholders. Missing templated data returns null, as does any exception.
         */
        @JvmStatic
        fun createSpl6(splUrl: URL?, input: String?, vararg templates: ITemplate): Spl6Model? {
            if (splUrl == null || input == null) {
                return null
            }
            return try {
                val jsonModel = JSONObject(input)

                val jsonData = jsonModel.optJSONObject(DATA)

                val jsonDrm = jsonData?.optJSONObject("drm")
                val jsonDrmKeyServer = jsonDrm?.optJSONObject("key_servers")

                // The Widevine key server is taken from key_servers.w only when it is a string. A
                // DRM object is created whenever key_servers exists, even if "w" is absent.
                val drm = if (jsonDrmKeyServer != null) {
                    Spl6Model.DRM(widevine = jsonDrmKeyServer.opt("w") as? String)
                } else {
                    null
                }

                val jsonPls = jsonModel.optJSONObject("pls")

                val jsonHlsFmp4 = jsonPls?.optJSONObject("hls_fmp4")

                // Unlike the version 3/4 parsers, this has no plain-URL fallback. Without a
                // "templated" block there is nothing to build, so the method returns null.
                val jsonHlsFmp4Templated = jsonHlsFmp4?.optJSONObject("templated") ?: return null

                val jsonHlsFmp4TemplatedUrl = jsonHlsFmp4Templated.optJSONObject("url")
                val hlsFmp4TemplatedUrl = jsonHlsFmp4TemplatedUrl?.opt("templ") as? String
                if (jsonHlsFmp4TemplatedUrl == null || hlsFmp4TemplatedUrl == null) {
                    return null
                }
                val url: String = hlsFmp4TemplatedUrl
                val descKeyValue = jsonHlsFmp4TemplatedUrl.optJSONObject("desc")
                // desc.HLS_MODE is a bracketed key path, split into its keys with empty pieces
                // dropped: "[a][b]" gives ["a", "b"]. When desc exists but lacks HLS_MODE,
                // optString gives "" and the list is empty rather than null.
                val hlsModes = descKeyValue?.optString("HLS_MODE")?.split("[", "]")?.filter { it.isNotEmpty() }

                val offeredTemplates = mutableListOf<ITemplate>()

                if (hlsModes != null) {
                    // Descends through nested objects by the described keys; the array at the last key holds the modes
                    var current: JSONObject = jsonHlsFmp4Templated
                    // Worked case: keys ["a", "b"] over templated {"a": {"b": ["x", "y"]}}.
                    // current moves into "a", and "b" is not an object, so array becomes ["x",
                    // "y"]. A key that is neither object nor array resets array to empty. If the
                    // path ends on an object, array keeps whatever an earlier step left.
                    var array = JSONArray()
                    hlsModes.forEach { mode ->
                        val nested = current.optJSONObject(mode)
                        if (nested != null) {
                            current = nested
                        } else {
                            array = current.optJSONArray(mode) ?: JSONArray()
                        }
                    }
                    for (i in 0 until array.length()) {
                        // Each offered mode becomes a {{HLS_MODE}} template of type 1, in array
                        // order. That order decides which one is the default below.
                        offeredTemplates.add(Templates.Template("{{HLS_MODE}}", array.getString(i), 1))
                    }
                }

                // Non-string entries become null here and are removed by filterNotNull when the
                // model is built.
                val drmModes = mutableListOf<String?>()
                val drmModulesarray = jsonHlsFmp4Templated.optJSONObject("drm")?.optJSONArray("modes") ?: JSONArray()
                for (i in 0 until drmModulesarray.length()) {
                    drmModes.add(drmModulesarray.opt(i) as? String)
                }

                val jsonSeekSprite = jsonData?.optJSONObject("seek_sprite")
                // The duration is passed as null, so constructSpritesV2 builds no per-timestamp
                // sprite URLs here. Only the resolved sprite template and the metadata are filled.
                val spritesV2 = constructSpritesV2(seekSpriteV2 = jsonSeekSprite, null, splUrl)

                val jsonSpriteImage = jsonData?.optJSONObject("sprite_image")
                val spriteImage = constructSpriteImage(jsonSpriteImage, splUrl)

                var urlt = url
                val ts = templates.filter(Templates.isSplTemplate).toMutableList()

                // When the caller gave no SPL-kind template, the first offered mode is used as the
                // default.
                if (ts.isEmpty() && offeredTemplates.isNotEmpty()) {
                    ts.add(offeredTemplates.first())
                }

                // A requested template that the stream offers is applied as is. Otherwise the
                // first offered mode replaces it, and with nothing offered the URL is left alone.
                // Membership uses the templates' own equality.
                ts.forEach {
                    urlt = if (offeredTemplates.contains(it)) {
                        Template.apply(urlt, it) ?: urlt
                    } else {
                        if (offeredTemplates.isEmpty()) urlt else Template.apply(urlt, offeredTemplates.first()) ?: urlt
                    }
                }
                templates.filter(Templates.isHlsTemplate).forEach {
                    urlt = Template.apply(urlt, it) ?: urlt
                }

                // Blanks any of the six placeholders Template knows that are still unfilled, so
                // the final URL carries none of them.
                urlt = Template.replaceRest(urlt)

                Spl6Model(
                    drm = drm,
                    splLocation = splUrl.toString(),
                    urlt,
                    drmModes = drmModes.filterNotNull(),
                    seekSpriteSheet = spritesV2,
                    seekSpriteImage = spriteImage
                )
            } catch (throwable: Exception) {
                null
            }
        }

        /**
         * Parses a version 7 body. It works like createSpl6 but fills three placeholder groups in
         * turn: {{CONTAINER}} (type 3), {{HLS_MODE}} (type 1), and {{ENTITY_IDS}}, which is built
         * from the idmap according to the audio/video templates requested. It also builds TTML
         * subtitles per idmap entry. A missing hls_fmp4, templated block or URL template returns
         * null, and so does any exception.
         */
        @JvmStatic
        fun createSpl7(splUrl: URL?, input: String?, vararg templates: ITemplate): Spl7Model? {
            if (splUrl == null || input == null) {
                return null
            }
            return try {
                val jsonModel = JSONObject(input)

                val jsonData = jsonModel.optJSONObject(DATA)

                val jsonDrm = jsonData?.optJSONObject("drm")
                val jsonDrmKeyServer = jsonDrm?.optJSONObject("key_servers")

                val drm = if (jsonDrmKeyServer != null) {
                    Spl7Model.DRM(widevine = jsonDrmKeyServer.opt("w") as? String)
                } else {
                    null
                }

                val jsonPls = jsonModel.optJSONObject(PLS)

                // Here hls_fmp4 itself is required, because its "subtitles" object is read later
                // as well as the templated URL.
                val jsonHlsFmp4 = jsonPls?.optJSONObject("hls_fmp4") ?: return null

                val jsonHlsFmp4Templated = jsonHlsFmp4.optJSONObject("templated") ?: return null
                val jsonHlsFmp4TemplatedUrl = jsonHlsFmp4Templated.optJSONObject("url")
                val hlsFmp4TemplatedUrl = jsonHlsFmp4TemplatedUrl?.opt("templ") as? String
                if (jsonHlsFmp4TemplatedUrl == null || hlsFmp4TemplatedUrl == null) {
                    return null
                }
                val url: String = hlsFmp4TemplatedUrl
                val descKeyValue = jsonHlsFmp4TemplatedUrl.optJSONObject("desc")
                // Both descriptions use the bracketed form, for example "[x]" gives ["x"]. Unlike
                // version 6, each key is looked up directly on the templated object inside
                // parseKeys.
                val containerModes = descKeyValue?.optString("CONTAINER")?.split("[", "]")?.filter { it.isNotEmpty() }
                val hlsModes = descKeyValue?.optString("HLS_MODE")?.split("[", "]")?.filter { it.isNotEmpty() }

                val offeredTemplates = mutableListOf<ITemplate>()

                // Collects the values found under the last of the described keys as templates for the given placeholder
                fun parseKeys(
                    jsonObject: JSONObject,
                    modes: List<String>?,
                    key: String,
                    keyPriority: Int
                ) {
                    // offeredModes is overwritten for each listed key, so only the values under the last
                    // key are kept. Each key is looked up on the same top-level object, with no
                    // descent. An object contributes its key names and an array contributes its
                    // elements as strings.
                    var offeredModes = listOf<String>()
                    modes?.also { keys ->
                        keys.forEach { container ->
                            val nested = jsonObject.optJSONObject(container)
                            offeredModes = if (nested != null) {
                                nested.keys().asSequence().toList()
                            } else {
                                val array = jsonObject.optJSONArray(container)
                                if (array != null) {
                                    (0 until array.length())
                                        .mapNotNull {
                                            array.optString(it)
                                        }
                                } else {
                                    emptyList()
                                }
                            }
                        }
                    }
                    // Worked case: key "{{CONTAINER}}", keys ["c"], and templated {"c": {"ts": {},
                    // "mp4": {}}}. This adds two templates of type 3 with the values "ts" and
                    // "mp4".
                    offeredModes.forEach { mode ->
                        offeredTemplates.add(Templates.Template(key, mode, keyPriority))
                    }
                }
                // CONTAINER entries are added before HLS_MODE entries. That order matters wherever
                // offeredTemplates.first() is taken below.
                parseKeys(jsonHlsFmp4Templated, containerModes, "{{CONTAINER}}", 3)
                parseKeys(jsonHlsFmp4Templated, hlsModes, "{{HLS_MODE}}", 1)

                val drmModes = mutableListOf<String?>()
                val drmModulesarray = jsonHlsFmp4Templated.optJSONObject("drm")?.optJSONArray("modes") ?: JSONArray()
                for (i in 0 until drmModulesarray.length()) {
                    drmModes.add(drmModulesarray.opt(i) as? String)
                }

                val jsonSeekSprite = jsonData?.optJSONObject("seek_sprite")
                // Passing a null duration means only sprite metadata and the resolved template URL
                // are produced, not a list of timestamped URLs.
                val spritesV2 = constructSpritesV2(jsonSeekSprite, null, splUrl)

                val jsonSpriteImage = jsonData?.optJSONObject("sprite_image")
                val spriteImage = constructSpriteImage(jsonSpriteImage, splUrl)

                var urlt = url

                // Caller templates are split by kind. Container choices go in ts1 and SPL-kind
                // choices in ts, and each list is applied with its own type number below.
                val ts1 = templates.filter(Templates.isContainerTemplate).toMutableList()
                val ts = templates.filter(Templates.isSplTemplate).toMutableList()

                // An empty SPL-kind request falls back to the first offered template of any type.
                // The CONTAINER fallback in ts1 has no such default.
                if (ts.isEmpty() && offeredTemplates.isNotEmpty()) {
                    ts.add(offeredTemplates.first())
                }

                // Applies requested templates offered by the stream, otherwise the first offered one of the given type
                fun applyTemplate(ts: MutableList<ITemplate>, keyPriority: Int) {
                    ts.forEach { template ->
                        urlt = if (offeredTemplates.contains(template)) {
                            Template.apply(urlt, template) ?: urlt
                        } else {
                            if (offeredTemplates.isEmpty()) {
                                urlt
                            } else {
                                // An unoffered request is replaced by the first offered template
                                // whose type equals keyPriority. If no template of that type
                                // exists, the URL is unchanged.
                                val priority = offeredTemplates.find { it.type == keyPriority }

                                priority?.run {
                                    Template.apply(urlt, priority) ?: urlt
                                } ?: urlt
                            }
                        }
                    }
                }
                fun get(): List<String> {
                    // If user does not contains "audio" request + if user does not contains "audio_video" request exclude audio
                    // If user does not contains "audio_video" request exclude video
                    val containsAudio = templates.contains(Templates.AUDIO) || templates.contains(Templates.AUDIO_VIDEO)
                    val containsAudioVideo = templates.contains(Templates.AUDIO_VIDEO)

                    val entityList = mutableListOf<String>()
                    // Worked case: idmap {"1": {"type": "video"}, "2": {"type": "audio"}, "3":
                    // {"type": "audio_video"}} with only Templates.AUDIO requested gives ["2",
                    // "3"]. Adding AUDIO_VIDEO gives all three, in the idmap's key order. Entries
                    // with other or missing types are never listed.
                    jsonHlsFmp4Templated.optJSONObject("idmap")?.run {
                        keys().forEach { key ->
                            val idKey = optJSONObject(key)?.optString("type")
                            when (idKey) {
                                "audio_video" -> {
                                    entityList.add(key)
                                }
                                "audio" -> {
                                    if (containsAudio) {
                                        entityList.add(key)
                                    }
                                }
                                "video" -> {
                                    if (containsAudioVideo) {
                                        entityList.add(key)
                                    }
                                }
                            }
                        }
                    }
                    return entityList
                }
                // Order is container, then HLS mode, then entity IDs, then HLS-kind templates.
                // Each step substitutes into the result of the previous one.
                applyTemplate(ts1, 3)
                applyTemplate(ts, 1)
                // Selected entity IDs are joined with "~", so ["2", "3"] becomes "2~3". With none
                // selected, the placeholder is replaced by an empty string.
                urlt = Template.apply(urlt, Templates.Template("{{ENTITY_IDS}}", get().joinToString("~"), 4)) ?: urlt
                templates.filter(Templates.isHlsTemplate).forEach {
                    urlt = Template.apply(urlt, it) ?: urlt
                }

                // replaceRest knows six placeholders only. {{CONTAINER}} or {{ENTITY_IDS}} text
                // not substituted above stays in the URL.
                urlt = Template.replaceRest(urlt)
                val subtitleList = mutableSetOf<ISplModel.ISubtitles>()

                // Subtitles come from hls_fmp4.subtitles. Its URL template gets the container
                // choice once and then one {{ENTITY_ID}} substitution per idmap entry.
                val jsonSubtitles = jsonHlsFmp4.optJSONObject("subtitles")
                jsonSubtitles?.run {
                    val jsonSubtitlesUrl = optJSONObject("url")
                    var subUrl: String? = jsonSubtitlesUrl?.optString(TEMPL)
                    jsonHlsFmp4TemplatedUrl.optJSONObject("desc")

                    // Only caller-requested container templates are applied here. An unoffered one
                    // falls back to the first offered template of any type, and with no container
                    // request the URL keeps its container placeholder.
                    ts1.forEach {
                        subUrl = if (offeredTemplates.contains(it)) {
                            Template.apply(subUrl, it) ?: subUrl
                        } else {
                            if (offeredTemplates.isEmpty()) {
                                subUrl
                            } else {
                                Template.apply(subUrl, offeredTemplates.first()) ?: subUrl
                            }
                        }
                    }
                    optJSONObject("idmap")?.run {
                        keys().forEach { id ->
                            val keyValue = optJSONObject(id)
                            // Every idmap entry becomes a subtitle model whatever its type. The ID
                            // replaces {{ENTITY_ID}}, and type, language and name are copied from
                            // the entry with MIME type "application/ttml+xml".
                            val tempUrl = subUrl?.replace("{{ENTITY_ID}}", id)
                            val type = keyValue?.optString("type")
                            val language = keyValue?.optString("language")
                            val name = keyValue?.optString("name")
                            subtitleList.add(
                                Spl7Model.SubtitlesModel(
                                    splUrl,
                                    tempUrl,
                                    type,
                                    language,
                                    name,
                                    "application/ttml+xml"
                                )
                            )
                        }
                    }
                }
                // subtitles is empty rather than null when the body has no subtitle block.
                Spl7Model(
                    drm = drm,
                    splLocation = splUrl.toString(),
                    urlt,
                    drmModes = drmModes.filterNotNull(),
                    seekSpriteSheet = spritesV2,
                    subtitles = subtitleList,
                    seekSpriteImage = spriteImage
                )
            } catch (throwable: Exception) {
                null
            }
        }

        /**
         * Builds the v3/v4-style sprite sheet from sprite_image.seek_sprite. It returns null when
         * either that object or its "urls" array is missing. Grid and frame fields fall back to -1
         * when absent.
         */
        private fun constructSpriteImage(jsonSpriteImage: JSONObject?, splUrl: URL?): ISplModel.ISprite? {
            val jsonSeekSprite = jsonSpriteImage?.optJSONObject(SEEK_SPRITE) ?: return null
            val jsonUrls = jsonSeekSprite.optJSONArray(URLS) ?: return null
            val seekSpriteUrlList = mutableListOf<URL>()

            for (i in 0 until jsonUrls.length()) {
                // Each entry is resolved against splUrl, so relative paths become absolute. A
                // malformed entry throws MalformedURLException, which the calling parser catches
                // and turns into a null model.
                val seekSpriteUrl = URL(splUrl, jsonUrls.optString(i))
                seekSpriteUrlList.add(seekSpriteUrl)
            }

            return Spl4Model.SpriteModel(
                jsonSeekSprite.optInt(COLUMNS, UNDEFINED),
                jsonSeekSprite.optInt(ROWS, UNDEFINED),
                jsonSeekSprite.optInt(FRAME_DURATION, UNDEFINED),
                jsonSeekSprite.optInt(FRAME_WIDTH, UNDEFINED),
                jsonSeekSprite.optInt(FRAME_HEIGHT, UNDEFINED),
                seekSpriteUrlList
            )
        }

        /**
         * Builds the seek_sprite_v2 list. Each entry needs all eight numeric fields, and entries
         * lacking any of them are dropped. When duration is non-null and a "templ" exists, it also
         * computes timestamped sprite URLs covering the last duration seconds up to now. It
         * returns null when the input object or the array is missing, and an empty list when every
         * entry was dropped.
         */
        fun constructSpritesV2(seekSpriteV2: JSONObject?, duration: Long?, splUrl: URL): List<ISplModel.ISpriteV2>? {
            if (seekSpriteV2 == null) {
                return null
            }

            seekSpriteV2.optJSONArray("seek_sprite_v2")?.run {
                val spritesV2 = mutableListOf<ISplModel.ISpriteV2>()
                for (i in 0 until length()) {
                    optJSONObject(i).run {
                        // Values are read as Number, so integers and decimals are both accepted
                        // and later truncated by toInt/toLong. A string value such as "10" fails
                        // the cast and drops the entry.
                        val columns = opt("columns") as? Number?
                        val rows = opt("rows") as? Number?
                        val frameDuration = opt("frame_duration") as? Number?
                        val frameHeight = opt("frame_height") as? Number?
                        val frameWidth = opt("frame_width") as? Number?
                        val validFrom = opt("valid_from") as? Number?
                        val validTo = opt("valid_to") as? Number?
                        val url = optJSONObject("url")
                        val templ = url?.opt("templ") as? String?
                        val tsModulo = opt("ts_modulo") as? Number?

                        if ((columns != null) &&
                            (rows != null) &&
                            (frameDuration != null) &&
                            (frameHeight != null) &&
                            (frameWidth != null) &&
                            (validFrom != null) &&
                            (validTo != null) &&
                            (tsModulo != null)

                        ) {
                            var seekSpriteUrlList = listOf<URL>()

                            // Path segments beginning with "~SEC" are removed before relative URLs
                            // are resolved. For example "/a/~SEC1/b/spl.json" becomes
                            // "/a/b/spl.json". Uri.buildUpon replaces only the path, so any query
                            // on splUrl is carried over.
                            val path = splUrl.path.split("/").filter { it.startsWith("~SEC").not() }.joinToString("/")

                            val url2 = Uri.parse(splUrl.toString())
                                .buildUpon()
                                .path(path)
                                .toString()

                            val url2URL = URL(url2)
                            // The sprite template is resolved against the cleaned base URL.
                            // Without a template, the base URL itself is used.
                            val sss = URL(url2URL, templ ?: "")

                            if (templ != null && duration != null) {
                                // A ts_modulo of zero makes mod throw ArithmeticException, which
                                // the calling parser turns into a null model.
                                val interval = tsModulo.toLong()
                                val valid = validFrom.toLong()..validTo.toLong()
                                val now = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
                                // "now" is floored to the interval. With now = 1000 s and interval
                                // 60, 1000 mod 60 = 40, so endDuration = 960. Long.mod with a
                                // positive divisor never returns a negative value.
                                val endDuration = now - now.mod(interval)
                                // Past validTo, the warning is logged and processing continues, so
                                // the valid-range filter below may leave no URLs.
                                if (endDuration > validTo.toLong()) {
                                    Log.w("SplSpritesProblem", "Outside of valid range, refresh not implemented")
                                }

                                var startDuration = endDuration - duration
                                // Continuing the example with duration 300: 960 - 300 = 660,
                                // already a multiple of 60, so the window runs from 660 to 960.
                                startDuration -= startDuration.mod(interval)

                                // Continuing with frame_duration 10: the steps are 660, 670, ...
                                // 960. Each is floored to 60, giving 660 six times, then 720, and
                                // so on up to 960. Values outside valid_from..valid_to are
                                // removed, and each survivor replaces {{UNIX_TIMESTAMP}} in the
                                // template. The result is a list, so repeated timestamps give
                                // repeated URLs. A frame_duration of zero or less makes step
                                // throw.
                                seekSpriteUrlList = (startDuration..endDuration)
                                    .step(frameDuration.toLong())
                                    .map { it - it.mod(interval) }
                                    .filter { valid.contains(it) }
                                    .map { templ.replace("{{UNIX_TIMESTAMP}}", it.toString()) }
                                    .map { URL(url2URL, it) }
                            }

                            // The raw seek_sprite object and the resolved template URL are passed
                            // along with the computed list. The list is empty whenever no
                            // timestamps were generated.
                            SeekSpriteV2(
                                columns.toInt(),
                                rows.toInt(),
                                frameDuration.toInt(),
                                frameWidth.toInt(),
                                frameHeight.toInt(),
                                seekSpriteUrlList,
                                seekSpriteV2,
                                sss.toString(),
                                validFrom.toLong(),
                                validTo.toLong()
                            )
                        } else {
                            null
                        }
                    }?.let {
                        spritesV2.add(it)
                    }
                }
                // The list is returned after the whole array is processed. Only a missing
                // "seek_sprite_v2" array reaches the null below.
                return spritesV2
            }

            return null
        }
    }

    fun schemed(link: String): String = with(link) {
        if (startsWith("http:") || startsWith("https:") || startsWith("file:")) {
            this
        } else {
            String.format("https:%s%s", if (startsWith("//")) "" else "//", this)
        }
    }

    /**
     * Chooses the request class for an SPL link. A version marker in the link outranks the
     * caller's preference.
     */
    object Request {
        /**
         * Markers are tested with contains, in the order 3, 4, 6, 7, and the first match wins, so
         * a link containing two markers gets the earlier version. With no marker and no
         * preference, or an unlisted preference, a version 4 request is built.
         */
        @JvmStatic
        fun create(link: String, prefferedVersion: SplVersion? = null): ISplRequest {

            if (link.contains(SplVersion.SPL_2_3.toString())) {
                return createSpl3(link)
            }
            if (link.contains(SplVersion.SPL_2_4.toString())) {
                return createSpl4(link)
            }
            if (link.contains(SplVersion.SPL_2_6.toString())) {
                return createSpl6(link)
            }
            if (link.contains(SplVersion.SPL_2_7.toString())) {
                return createSpl7(link)
            }

            return when (prefferedVersion) {
                SplVersion.SPL_2_3 -> createSpl3(link)
                SplVersion.SPL_2_4 -> createSpl4(link)
                SplVersion.SPL_2_6 -> createSpl6(link)
                SplVersion.SPL_2_7 -> createSpl7(link)
                else -> createSpl4(link)
            }
        }

        @JvmStatic
        fun createSpl3(link: String): ISplRequest {
            return Spl3Request(link)
        }

        @JvmStatic
        fun createSpl4(link: String): ISplRequest {
            return Spl4Request(link)
        }

        @JvmStatic
        fun createSpl6(link: String): Spl6Request {
            return Spl6Request(link)
        }

        @JvmStatic
        fun createSpl7(link: String): Spl7Request {
            return Spl7Request(link)
        }

        /**
         * Convenience overload that applies the same rules to the Uri's string form.
         */
        @JvmStatic
        fun create(uri: Uri, prefferedVersion: SplVersion? = null): ISplRequest = create(uri.toString(), prefferedVersion)
    }

    /**
     * Placeholder substitution shared by all the version parsers. It replaces `{{KEY}}` text with
     * template values, and replaceRest blanks the six known keys still left in a URL.
     */
    object Template {

        private const val VIDEO_TRACK_ID = "{{VIDEO_TRACK_ID}}"
        private const val VIDEO_BANDWIDTH = "{{VIDEO_BANDWIDTH}}"
        private const val AUDIO_TRACK_ID = "{{AUDIO_TRACK_ID}}"
        private const val AUDIO_BANDWIDTH = "{{AUDIO_BANDWIDTH}}"
        private const val HLS_MODE = "{{HLS_MODE}}"
        private const val DRM_MODE = "{{DRM_MODE}}"

        /**
         * Leftover placeholders are replaced with this empty string, removing them from the URL.
         */
        private const val NONE = ""

        /**
         * Replaces every occurrence of the template's key with its value. A null template, key or
         * value returns the input unchanged, and a null input returns null.
         */
        @JvmStatic
        fun apply(input: String?, template: ITemplate?): String? {
            val key = template?.key ?: return input
            val value = template.value ?: return input

            return input?.replace(key, value)
        }

        /**
         * Removes the video/audio track and bandwidth, HLS mode and DRM mode placeholders. Any
         * other `{{...}}` text, for example {{CONTAINER}}, is left in place.
         */
        @JvmStatic
        fun replaceRest(input: String): String {
            return input
                .replace(VIDEO_TRACK_ID, NONE)
                .replace(VIDEO_BANDWIDTH, NONE)
                .replace(AUDIO_TRACK_ID, NONE)
                .replace(AUDIO_BANDWIDTH, NONE)
                .replace(HLS_MODE, NONE)
                .replace(DRM_MODE, NONE)
        }

        /**
         * Applies only the templates whose value is listed in availableModes, in the order given,
         * then blanks leftover known placeholders. With an empty availableModes no template is
         * applied and only the blanking happens. A null input returns null.
         */
        @JvmStatic
        fun apply(input: String?, availableModes: Collection<String>, vararg templates: ITemplate): String? {
            var tempUrl = input ?: return null
            val allowedList = templates.toList()

            allowedList
                .filter { availableModes.contains(it.value) }
                .forEach {
                    tempUrl = apply(tempUrl, it) ?: tempUrl
                }

            return replaceRest(tempUrl)
        }
    }
}
