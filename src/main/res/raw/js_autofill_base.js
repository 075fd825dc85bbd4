(function() {
    var bridge = window['$$JS_INTERFACE_NAME$$'];
    if (!bridge || window.__sbrowserAf) return;
    // Answers come back through js_af_response, keyed by the method id each question carries.
    var af = window.__sbrowserAf = { webViewId: '$$WEBVIEW_ID$$', next: 0, pending: {} };

    var TYPES = ['', 'text', 'email', 'tel', 'url', 'search', 'number'];

    function fillable(el) {
        return el && el.tagName === 'INPUT'
            && TYPES.indexOf((el.getAttribute('type') || '').toLowerCase()) >= 0
            && (el.getAttribute('autocomplete') || '').toLowerCase() !== 'off';
    }

    // The kind of value a field takes: its autocomplete token, else its type, name or id.
    function flavorOf(el) {
        var kind = el.getAttribute('autocomplete') || '';
        var type = (el.getAttribute('type') || '').toLowerCase();
        if (!kind && type && type !== 'text') kind = type;
        if (!kind) kind = el.name || el.id || 'text';
        return String(kind).toLowerCase();
    }

    function ask(method, el, callback) {
        var id = 'af' + (af.next++);
        af.pending[id] = callback;
        bridge[method](JSON.stringify({ method_id: id, flavor: flavorOf(el), query: el.value }));
    }

    af.respond = function(methodId, values) {
        var callback = af.pending[methodId];
        delete af.pending[methodId];
        if (callback) callback(values);
    };

    function fill(el, value) {
        el.value = value;
        el.dispatchEvent(new Event('input', { bubbles: true }));
        el.dispatchEvent(new Event('change', { bubbles: true }));
    }

    // An empty field offers the stored values of its kind, if there are any.
    document.addEventListener('focusin', function(event) {
        var el = event.target;
        if (!fillable(el) || el.value) return;
        ask('$$AUTOFILL_ASK_DATA_METHOD$$', el, function(values) {
            if (!values || !values.length) return;
            ask('$$AUTOFILL_SHOW_DIALOG_METHOD$$', el, function(chosen) {
                if (chosen && chosen.length && chosen[0]) fill(el, chosen[0]);
            });
        });
    }, true);

    // A sent form stores the values of its fillable fields.
    document.addEventListener('submit', function(event) {
        var data = [];
        var inputs = event.target.querySelectorAll('input');
        for (var i = 0; i < inputs.length; i++) {
            if (fillable(inputs[i]) && inputs[i].value) {
                data.push({ flavor: flavorOf(inputs[i]), value: inputs[i].value });
            }
        }
        if (data.length) bridge['$$AUTOFILL_SAVE_DATA_METHOD$$'](JSON.stringify({ data: data }));
    }, true);
})();
