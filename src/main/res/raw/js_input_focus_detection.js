(function() {
    if (window.__sbrowserFocusDetection) return;
    window.__sbrowserFocusDetection = true;
    document.addEventListener('focusin', function(e) {
        var t = e.target;
        if (!t || !t.tagName) return;
        var tag = t.tagName.toLowerCase();
        if (tag === 'input' || tag === 'textarea' || t.isContentEditable) {
            window.$$JS_INTERFACE_NAME$$.$$JS_INTERFACE_FOCUSIN_METHOD$$(tag === 'input' ? (t.type || 'text') : tag);
        }
    }, true);
})();
