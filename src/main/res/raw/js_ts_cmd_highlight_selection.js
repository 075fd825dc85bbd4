javascript:(function() {
    var ts = window.__sbrowserTs;
    if (!ts || ts.token !== '$$UUID$$' || !ts.selection) return;
    var selection = window.getSelection();
    selection.removeAllRanges();
    selection.addRange(ts.selection);
})();
