package cz.obrirel.auth.app;

import cz.obrirel.auth.token.Token;

/**
 * Receives the result of a token request: a token or an error message.
 */
public interface ITokenHandler {
    /**
     * Called when token is obtained
     * @param token token instance
     */
    void onTokenObtained(Token token);

    /**
     * Called when there is error obtaining token
     * @param errorMsg error message to show
     */
    void onTokenError(String errorMsg);


}
