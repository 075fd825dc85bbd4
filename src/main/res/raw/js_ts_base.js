(function() {
    // The translator's shared state for this page, keyed by the session token ($$UUID$$).
    var ts = window.__sbrowserTs = {
        token: '$$UUID$$',
        originals: [],
        selection: null,
        requests: {},
        nextRequestId: 1
    };
    // HTTP POST through the app ($$JS_INTERFACE_HTTP_NAME$$.$$HTTP_POST$$), so the page's origin does not limit it.
    ts.post = function(url, headers, data, callback) {
        var requestId = String(ts.nextRequestId++);
        ts.requests[requestId] = callback;
        window.$$JS_INTERFACE_HTTP_NAME$$.$$HTTP_POST$$(JSON.stringify({
            token: ts.token,
            requestId: requestId,
            content: { method: 'POST', url: url, headers: headers || {}, data: data }
        }));
    };
    ts.onPostResponse = function(requestId, status, data, headers) {
        var callback = ts.requests[requestId];
        delete ts.requests[requestId];
        if (callback) callback(status, data, headers);
    };
    // The page's visible text nodes, outside scripts and styles.
    ts.textNodes = function() {
        var nodes = [];
        var walker = document.createTreeWalker(document.body, NodeFilter.SHOW_TEXT, {
            acceptNode: function(node) {
                var parent = node.parentNode ? node.parentNode.nodeName : '';
                if (parent === 'SCRIPT' || parent === 'STYLE' || parent === 'NOSCRIPT') return NodeFilter.FILTER_REJECT;
                return node.nodeValue.trim() ? NodeFilter.FILTER_ACCEPT : NodeFilter.FILTER_REJECT;
            }
        });
        while (walker.nextNode()) nodes.push(walker.currentNode);
        return nodes;
    };
    ts.pageLanguage = function() {
        var lang = document.documentElement.getAttribute('lang');
        if (!lang) {
            var meta = document.querySelector('meta[http-equiv="content-language" i]');
            lang = meta ? meta.getAttribute('content') : '';
        }
        return (lang || '').split(/[-_,;]/)[0].trim().toLowerCase();
    };
    return 'ok';
})();
