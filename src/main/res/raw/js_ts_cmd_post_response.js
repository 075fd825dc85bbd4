javascript:(function() {
    var ts = window.__sbrowserTs;
    if (!ts || ts.token !== '$$UUID$$') return;
    ts.onPostResponse('$$REQUEST_ID$$', $$STATUS$$, '$$DATA$$', JSON.parse("$$HEADERS$$"));
})();
