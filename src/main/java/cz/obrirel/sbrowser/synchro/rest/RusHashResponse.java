/*
 * Holds a parsed server reply: a numeric status, its message, and a hash string that Gson reads
 * from the pwd_manager_hash JSON key.
 */
package cz.obrirel.sbrowser.synchro.rest;

import com.google.gson.annotations.SerializedName;

public class RusHashResponse {
	public final int status;
	public final String statusMessage;
	@SerializedName("pwd_manager_hash")
	public final String pwdManagerHash;

	public RusHashResponse(int status, String statusMessage, String pwdManagerHash) {
		this.status = status;
		this.statusMessage = statusMessage;
		this.pwdManagerHash = pwdManagerHash;
	}

}
