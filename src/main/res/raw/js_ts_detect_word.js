(function() {
    var ts = window.__sbrowserTs;
    if (!ts || ts.token !== '$$UUID$$' || ts.wordListener) return;
    // A tap on a word reports it with its place on the screen; the app shows its translation.
    ts.wordListener = function(e) {
        var range = document.caretRangeFromPoint ? document.caretRangeFromPoint(e.clientX, e.clientY) : null;
        if (!range || !range.startContainer || range.startContainer.nodeType !== Node.TEXT_NODE) return;
        var node = range.startContainer, text = node.nodeValue, start = range.startOffset, end = start;
        while (start > 0 && /[\w\u00C0-\u024F\u0400-\u04FF]/.test(text.charAt(start - 1))) start--;
        while (end < text.length && /[\w\u00C0-\u024F\u0400-\u04FF]/.test(text.charAt(end))) end++;
        if (start === end) return;
        var word = document.createRange();
        word.setStart(node, start);
        word.setEnd(node, end);
        ts.selection = word;
        var rect = word.getBoundingClientRect();
        window.$$JS_INTERFACE_NAME$$.$$TRANSLATOR_DETECT_WORD_METHOD$$(JSON.stringify({
            token: ts.token,
            platform: '$$PLATFORM$$',
            word: text.substring(start, end),
            pageLanguage: { hostname: location.hostname, metaLanguage: ts.pageLanguage() },
            position: { left: rect.left, top: rect.top, height: rect.height, width: rect.width }
        }));
    };
    document.addEventListener('click', ts.wordListener, true);
    return 'ok';
})();
