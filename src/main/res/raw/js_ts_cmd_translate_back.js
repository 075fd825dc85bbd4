javascript:(function() {
    var ts = window.__sbrowserTs;
    if (!ts || ts.token !== '$$UUID$$') return;
    try {
        ts.originals.forEach(function(o) { o.node.nodeValue = o.text; });
        ts.originals = [];
        window.$$JS_INTERFACE_NAME$$.$$TRANSLATOR_TRANSLATEBACK_DONE_METHOD$$(JSON.stringify({ type: 'response', token: ts.token, methodName: 'translateBack' }));
    } catch (e) {
        window.$$JS_INTERFACE_NAME$$.$$TRANSLATOR_TRANSLATEBACK_ERROR_METHOD$$(JSON.stringify({ token: ts.token, message: String(e) }));
    }
})();
