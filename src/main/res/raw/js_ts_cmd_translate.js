javascript:(function() {
    var ts = window.__sbrowserTs;
    if (!ts || ts.token !== '$$UUID$$') return;
    var nodes = ts.textNodes();
    var source = ts.pageLanguage();
    var supported = $$TRANSLATOR_SUPPORTED_LANGUAGES$$;
    function fail(message) {
        window.$$JS_INTERFACE_NAME$$.$$TRANSLATOR_TRANSLATE_ERROR_METHOD$$(JSON.stringify({ token: ts.token, message: message }));
    }
    if (source && supported.indexOf(source) < 0) { fail('unsupported language: ' + source); return; }
    /* The page's texts go to the translation API in one request; its answer holds them translated, in the same order. */
    ts.post('$$TRANSLATOR_API_URL$$', { 'Content-Type': 'application/json' }, JSON.stringify({
        source: source, target: '$$TRANSLATOR_TARGET_LANGUAGE$$',
        texts: nodes.map(function(n) { return n.nodeValue; })
    }), function(status, data) {
        var texts;
        try { texts = JSON.parse(data).texts; } catch (e) { texts = null; }
        if (status < 200 || status >= 300 || !texts || texts.length !== nodes.length) { fail('translation failed: ' + status); return; }
        ts.originals = nodes.map(function(n, i) { var original = n.nodeValue; n.nodeValue = texts[i]; return { node: n, text: original }; });
        window.$$JS_INTERFACE_NAME$$.$$TRANSLATOR_TRANSLATE_DONE_METHOD$$(JSON.stringify({ type: 'response', token: ts.token, methodName: 'translate' }));
    });
})();
