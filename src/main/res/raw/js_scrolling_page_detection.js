(function() {
    if (window.__sbrowserSwipeDetection) return;
    window.__sbrowserSwipeDetection = true;
    function scrollable(el, vertical) {
        for (; el && el !== document.documentElement; el = el.parentElement) {
            var s = window.getComputedStyle(el);
            var o = vertical ? s.overflowY : s.overflowX;
            if ((o === 'auto' || o === 'scroll') &&
                (vertical ? el.scrollHeight > el.clientHeight : el.scrollWidth > el.clientWidth)) return true;
        }
        return false;
    }
    document.addEventListener('touchstart', function(e) {
        window.$$JS_INTERFACE_NAME$$.$$SWIPE_DETECTOR_IS_SCROLLABLE_METHOD$$(JSON.stringify({
            horizontal: scrollable(e.target, false), vertical: scrollable(e.target, true)
        }));
    }, {passive: true, capture: true});
    document.addEventListener('touchmove', function(e) {
        window.$$JS_INTERFACE_NAME$$.$$SWIPE_DETECTOR_CHANGE_METHOD$$(e.defaultPrevented);
    }, {passive: true, capture: true});
})();
