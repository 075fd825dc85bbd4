javascript:(function() {
    var kc = window.__sbrowserKeychain;
    if (kc) kc.set('$$KEY_TYPE$$', $$INPUT_DATA$$);
})();
