/*
 * Challenge-request reply holding the challenge string next to the base status text and code.
 */
package cz.obrirel.sbrowser.common.network.response;

public class PostChallengeResponse extends BaseResponse {
    public final String challenge;

    public PostChallengeResponse(String status, int statusCode, String challenge) {
        super(status, statusCode);
        this.challenge = challenge;
    }
}
