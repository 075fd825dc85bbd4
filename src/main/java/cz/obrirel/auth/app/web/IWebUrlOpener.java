package cz.obrirel.auth.app.web;

/**
 * Service for opening web urls
 */
public interface IWebUrlOpener {
    /**
     * Here implemented by a Custom Tab when possible, otherwise a plain view intent.
     */
    void openWebUrl(String url);
}
