(function() {
    var ts = window.__sbrowserTs;
    if (!ts || ts.token !== '$$UUID$$') return;
    try {
        /* The page's declared language; with none declared the result is marked uncertain. */
        var lang = ts.pageLanguage();
        window.$$JS_INTERFACE_NAME$$.$$TRANSLATOR_DETECT_DONE_METHOD$$(JSON.stringify({
            type: 'response', token: ts.token, methodName: 'detect',
            body: { detectedLanguage: lang, isEmail: !lang }
        }));
    } catch (e) {
        window.$$JS_INTERFACE_NAME$$.$$TRANSLATOR_DETECT_ERROR_METHOD$$(JSON.stringify({ token: ts.token, message: String(e) }));
    }
})();
