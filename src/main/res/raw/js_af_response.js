javascript:(function() {
    var af = window.__sbrowserAf;
    if (af) af.respond('$$METHOD_ID$$', $$JSON$$);
})();
