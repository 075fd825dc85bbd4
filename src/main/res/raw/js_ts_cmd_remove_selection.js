javascript:(function() {
    var ts = window.__sbrowserTs;
    if (!ts || ts.token !== '$$UUID$$') return;
    window.getSelection().removeAllRanges();
    ts.selection = null;
})();
