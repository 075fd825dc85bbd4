(function() {
    // Finds the page's login form and reports it, the credentials sent through it and insecure
    // focus back to the app through the page title ("sbrowser:" + message), which the app reads.
    if (window.__sbrowserKeychain) return;
    var uuid = '$$UUID$$';
    var kc = window.__sbrowserKeychain = { os: '$$OS_TYPE$$', webViewId: '$$WEBVIEW_ID$$', key: null };

    function report(message) {
        var title = document.title;
        document.title = 'sbrowser:' + message;
        setTimeout(function() { document.title = title; }, 100);
    }

    function passwordInput() {
        return document.querySelector('input[type=password]');
    }

    // The text field before the password field is taken as the user name.
    function usernameInput(password) {
        var scope = password.form || document;
        var inputs = scope.querySelectorAll('input');
        var found = null;
        for (var i = 0; i < inputs.length && inputs[i] !== password; i++) {
            var type = (inputs[i].getAttribute('type') || 'text').toLowerCase();
            if (type === 'text' || type === 'email' || type === 'tel') found = inputs[i];
        }
        return found;
    }

    function setValue(input, value) {
        if (!input) return;
        input.value = value;
        input.dispatchEvent(new Event('input', { bubbles: true }));
        input.dispatchEvent(new Event('change', { bubbles: true }));
    }

    // Called by js_keychain: "enable" shows the key, "disable" a crossed key, "remove" none; the
    // credentials, when not empty, fill the form.
    kc.set = function(type, data) {
        var password = passwordInput();
        if (!password) return;
        if (kc.key) { kc.key.parentNode.removeChild(kc.key); kc.key = null; }
        if (type === 'enable' || type === 'disable') {
            var key = kc.key = document.createElement('span');
            key.textContent = type === 'enable' ? '\uD83D\uDD11' : '\u26D4';
            key.style.cssText = 'position:absolute;z-index:2147483647;cursor:pointer;font-size:18px;';
            var box = password.getBoundingClientRect();
            key.style.left = (window.scrollX + box.right - 24) + 'px';
            key.style.top = (window.scrollY + box.top + (box.height - 20) / 2) + 'px';
            key.addEventListener('click', function(event) {
                event.preventDefault();
                report(type);
            });
            document.body.appendChild(key);
        }
        var input = data && data.inputData;
        if (input && (input.username || input.password)) {
            setValue(usernameInput(password), input.username || '');
            setValue(password, input.password || '');
        }
    };

    function scan() {
        var password = passwordInput();
        if (!password) {
            report(uuid + '/' + encodeURIComponent(JSON.stringify({ type: 'no-form' })));
            return;
        }
        var username = usernameInput(password);
        report(uuid + '/' + encodeURIComponent(JSON.stringify({
            type: 'form', data: { username: username ? username.value : '' }
        })));

        var form = password.form;
        var send = function() {
            var user = usernameInput(password);
            if (!password.value || !user || !user.value) return;
            report(uuid + '/' + encodeURIComponent(JSON.stringify({
                data: { url: location.href, inputData: { username: user.value, password: password.value } }
            })));
        };
        if (form) form.addEventListener('submit', send, true);
        else password.addEventListener('change', send, true);

        if (location.protocol === 'http:') {
            document.addEventListener('focusin', function(event) {
                var el = event.target;
                if (el === password) report(uuid + '/focusedInsecuredPassword');
                else if (form && el.form === form && el.tagName === 'INPUT') report(uuid + '/focusedInsecuredInput');
            }, true);
        }
    }

    if (document.readyState === 'loading') document.addEventListener('DOMContentLoaded', scan);
    else scan();
})();
