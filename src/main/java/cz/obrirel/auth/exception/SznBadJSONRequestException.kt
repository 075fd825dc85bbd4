package cz.obrirel.auth.exception

import java.io.IOException
import org.json.JSONException

/**
 * An exception thrown in case received server response is supposed to contain a JSON body but doesn't.
 */
class SznBadJSONRequestException(e : JSONException) : IOException(e)
