/*
 * Turns a JSON array into EmailMessage objects by reparsing its text with the shared Gson
 * instance.
 */
@file:JvmName("EmailMessageKt")

package cz.obrirel.sbrowser.loader.core.model

import cz.obrirel.sbrowser.Application

import org.json.JSONArray

fun JSONArray.toEmailMessages(): Array<EmailMessage> {
    return Application.gson.fromJson(toString(), Array<EmailMessage>::class.java)
}
