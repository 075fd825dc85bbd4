/*
 * The contract that an error screen covering a web view offers its host.
 */
package cz.obrirel.sbrowser.view;

public interface IWebViewErrorView {

	void setWebViewErrorListener(BaseWebViewErrorView.WebViewErrorListener webViewErrorListener);

	void hideContent();

	void onConfigurationChanged();

}
