/*
 * Logs a user in through a REST session endpoint and turns the reply into a UserSession or a typed
 * exception. obtainUserSession builds a JSON body and hands it to CustomJsonConnectionWrapper,
 * which supplies the headers and writes the body, then posts it through AnucClient. A 200 reply
 * goes to createUserSession. Every other status goes to throwException, which always throws, so
 * the call either returns a session or fails.
 */
package cz.obrirel.auth.session;

import cz.obrirel.anuc.AnucClient;
import cz.obrirel.anuc.AnucStruct;
import cz.obrirel.anuc.CallResponse;
import cz.obrirel.anuc.connectionwrapper.BasicHttpConnectionWrapper;
import cz.obrirel.anuc.exceptions.AnucDataException;
import cz.obrirel.anuc.exceptions.AnucException;
import cz.obrirel.anuc.json.JsonResponseData;
import cz.obrirel.anuc.json.JsonUnmarschaller;
import cz.obrirel.auth.okhttp.SznAuthorizationConfig;
import cz.obrirel.auth.session.exception.BadLoginException;
import cz.obrirel.auth.session.exception.BlockedUserException;
import cz.obrirel.auth.session.exception.ConnectionException;
import cz.obrirel.auth.session.exception.DataException;
import cz.obrirel.auth.session.exception.InternalServerException;
import cz.obrirel.auth.session.exception.SessionException;
import cz.obrirel.auth.session.exception.UnknownSessionException;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RestUserSessionProvider implements IUserSessionProvider {

	public static final String PARAM_USERNAME = "username";
	public static final String PARAM_PASSWORD = "password";
	public static final String PARAM_PASSWORD_TYPE = "password_type";
	public static final String PARAM_SERVICE = "service";
	public static final String PARAM_USERID = "uid";
	public static final String PARAM_SESSION = "session";
	
	
	/**
	 * Request adapter for AnucClient: it sets the user agent and a JSON content type, then writes
	 * the held JSONObject as the UTF-8 request body.
	 */
	public static class CustomJsonConnectionWrapper extends BasicHttpConnectionWrapper {
		
		private JSONObject mData;
		
	
		public CustomJsonConnectionWrapper(JSONObject data) throws AnucDataException {
			mData = data;
		}
		
		@Override
		public void fillRequestHeaders(Map<String, String> requestHeaders, Map<String, String> requestCookies) {
			requestHeaders.put("User-Agent", SznAuthorizationConfig.getUserAgent());
			requestHeaders.put("Content-Type", "application/json; charset=UTF-8");
		}
		
		@Override
		public void flush(OutputStream output) throws IOException {
			output.write(mData.toString().getBytes("UTF-8"));
		}
		
	}
	
	@Override
	public UserSession obtainUserSession(String username, String domain, String passwdHash, String serviceId) throws SessionException, DataException, ConnectionException {
		JSONObject mTestData = new JSONObject();
		try {
			mTestData.put(PARAM_PASSWORD, passwdHash);
			mTestData.put(PARAM_PASSWORD_TYPE, "md5");
			mTestData.put(PARAM_SERVICE, serviceId);
			mTestData.put(PARAM_USERNAME, username+"@"+domain);
			
			AnucClient client = new AnucClient(new CustomJsonConnectionWrapper(mTestData), new JsonUnmarschaller());
			CallResponse<JsonResponseData> response = client.post(SznAuthorizationConfig.getDefaultHost().host+"sessions");
			
			UserSession vratit = null;
			if(response.status == 200) {
				vratit = createUserSession(username, domain, passwdHash, (AnucStruct)response.data.data);
			} else if((response.status / 100) == 4) {
				AnucStruct jsonData = (AnucStruct)response.data.data;
				int jsonRestStatus = jsonData.getInt("status", 666);
				String jsonRestMessage = jsonData.getString("message", "What? There is no message!");
				
				throwException(jsonRestStatus, jsonRestMessage);
			} else {
				// Other statuses, including 2xx codes besides 200, are mapped from the HTTP status
				// line.
				throwException(response.status, response.statusMessage);
			}
			
			return vratit;
		} catch(JSONException jex) {
			throw new DataException("Error in data", jex);
		} catch(AnucDataException adex) {
			throw new DataException("Error in data", adex);
		} catch(AnucException aex) {
			throw new ConnectionException("Error in anuc request", aex);
		}
	}
	
	
	/**
	 * Maps a status to an exception and never returns normally. Any 5xx becomes
	 * InternalServerException. 401, 402 and 404 become BadLoginException, and 405 and 408 become
	 * BlockedUserException. Anything else, such as 403 or 201, becomes UnknownSessionException.
	 */
	public static void throwException(int status, String message) throws InternalServerException, UnknownSessionException, BadLoginException, BlockedUserException {
		if((status / 100) == 5) {
			switch(status) {
				
				default:
					throw new InternalServerException(status, message);
			}
		} else {
			switch(status) {
				case 401:
				case 402:
				case 404:
					throw new BadLoginException(status, message);
					
				case 405:
				case 408:
					throw new BlockedUserException(status, message);
					
				default:
					throw new UnknownSessionException(status, message);
			}
		}
	}
	
	
	/**
	 * Reads uid and session from a 200 reply body and stores them with the caller's name, domain
	 * and password hash.
	 */
	public static UserSession createUserSession(String username, String domain, String passwdHash, AnucStruct jsonData) {
		int userId = jsonData.getInt(PARAM_USERID);
		String sessionId = jsonData.getString(PARAM_SESSION);
		
		return new UserSession(username, domain, userId, passwdHash, sessionId);
	}
	
}
