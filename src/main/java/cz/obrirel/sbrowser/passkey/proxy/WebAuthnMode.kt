/*
 * Holds JavaScript snippets that replace the page's navigator.credentials.create, get or both with
 * versions that forward WebAuthn options as a JSON string to a host object,
 * window.WebAuthnProxyInterface. Binary fields such as the challenge, user id and credential ids
 * are sent as base64url text. The reply arrives later through a call to a window-level callback
 * and is decoded back into ArrayBuffers shaped like a credential. Each enum constant carries one
 * complete script in jsBridgeScript, and a caller picks the mode and runs that script in the page.
 * Requests without publicKey options still reach the browser's original methods.
 */
package cz.obrirel.sbrowser.passkey.proxy

/**
 * Each script captures whatever navigator.credentials.create or get is current at the moment it
 * runs. It must therefore run before page code keeps its own reference to those methods, or that
 * reference bypasses the proxy. Every script returns early without patching anything when
 * window.PublicKeyCredential or window.WebAuthnProxyInterface is absent, so the host object has to
 * exist before the script is evaluated. trimIndent strips the common leading indentation of the
 * raw text, and the JavaScript keeps its relative layout.
 */
enum class WebAuthnMode(val jsBridgeScript: String) {
        /**
         * Patches only navigator.credentials.create. The request sent to createPasskey copies rp,
         * pubKeyCredParams, userVerification and attestation as given, base64url-encodes challenge
         * and user.id, and defaults authenticatorSelection to {}; JSON.stringify drops fields that
         * are undefined. Encoding runs the bytes through btoa, swaps '+' and '/' for '-' and '_'
         * and strips '=', so bytes FB FF give '+/8=' and then '-_8'. fromBase64URL reverses the
         * swap, and atob accepts the unpadded '+/8' back as FB FF. The promise settles only when
         * window.onWebAuthnCreateSuccess or window.onWebAuthnProxyError is called, and a reply
         * whose fields cannot be read rejects through the catch.
         */
        INTERCEPT_CREATION("""
        (function() {
            if (!window.PublicKeyCredential || !window.WebAuthnProxyInterface) return;

            const toBase64URL = (buf) => btoa(String.fromCharCode(...new Uint8Array(buf)))
                .replace(/\+/g, '-').replace(/\//g, '_').replace(/=/g, '');

            const fromBase64URL = (str) => {
                if (!str) return null;
                const bin = atob(str.replace(/-/g, '+').replace(/_/g, '/'));
                const buf = new Uint8Array(bin.length);
                for (let i = 0; i < bin.length; i++) buf[i] = bin.charCodeAt(i);
                return buf.buffer;
            };

            const orgCreate = navigator.credentials.create;

            navigator.credentials.create = function(options) {
                if (!options || !options.publicKey) return orgCreate.call(this, options);
                const pk = options.publicKey;

                const bridgeJson = {
                    challenge: toBase64URL(pk.challenge),
                    rp: pk.rp,
                    user: { ...pk.user, id: toBase64URL(pk.user.id) },
                    pubKeyCredParams: pk.pubKeyCredParams,
                    authenticatorSelection: pk.authenticatorSelection || {},
                    userVerification: pk.userVerification,
                    attestation: pk.attestation
                };

                return new Promise((resolve, reject) => {
                    window.onWebAuthnCreateSuccess = (resp) => {
                        try {
                            resolve({
                                id: resp.id,
                                rawId: fromBase64URL(resp.id),
                                type: 'public-key',
                                response: {
                                    clientDataJSON: fromBase64URL(resp.response.clientDataJSON),
                                    attestationObject: fromBase64URL(resp.response.attestationObject),
                                    getTransports: () => ['internal']
                                },
                                getClientExtensionResults: () => ({})
                            });
                        } catch (e) { reject(e); }
                    };
                    window.onWebAuthnProxyError = (err) => reject(new Error(err));
                    window.WebAuthnProxyInterface.createPasskey(JSON.stringify(bridgeJson));
                });
            };
        })();
    """.trimIndent()),

        /**
         * Patches only navigator.credentials.get, so create keeps the browser's behavior. The
         * forwarded request always sets userVerification to 'required' whatever the page asked. It
         * base64url-encodes the challenge and each allowCredentials id, replaces every listed
         * credential's transports with ['internal'], and sends an empty list when the page gives
         * none. The reply passed to window.onWebAuthnProxySuccess must carry id plus base64url
         * authenticatorData, clientDataJSON and signature, and an absent or empty userHandle
         * becomes null rather than an empty buffer. The success and error callbacks are single
         * window properties, so each new call replaces them and only the latest pending request
         * can be settled.
         */
        INTERCEPT_GET("""
        (function() {
            if (!window.PublicKeyCredential || !window.WebAuthnProxyInterface) return;

            const toBase64URL = (buf) => btoa(String.fromCharCode(...new Uint8Array(buf)))
                .replace(/\+/g, '-').replace(/\//g, '_').replace(/=/g, '');

            const fromBase64URL = (str) => {
                if (!str) return null;
                const bin = atob(str.replace(/-/g, '+').replace(/_/g, '/'));
                const buf = new Uint8Array(bin.length);
                for (let i = 0; i < bin.length; i++) buf[i] = bin.charCodeAt(i);
                return buf.buffer;
            };

            const orgGet = navigator.credentials.get;

            // --- INTERCEPT ONLY GET (Assertion/Login) ---
            navigator.credentials.get = function(options) {
                if (!options || !options.publicKey) return orgGet.call(this, options);
                const pk = options.publicKey;

                const bridgeJson = {
                    challenge: toBase64URL(pk.challenge),
                    rpId: pk.rpId,
                    userVerification: 'required',
                    allowCredentials: (pk.allowCredentials || []).map(c => ({
                        type: c.type,
                        id: toBase64URL(c.id),
                        transports: ['internal']
                    }))
                };

                return new Promise((resolve, reject) => {
                    window.onWebAuthnProxySuccess = (resp) => {
                        try {
                            const userHandle = (resp.response.userHandle && resp.response.userHandle.length > 0) 
                                               ? fromBase64URL(resp.response.userHandle) : null;
                            resolve({
                                id: resp.id,
                                rawId: fromBase64URL(resp.id),
                                type: 'public-key',
                                response: {
                                    authenticatorData: fromBase64URL(resp.response.authenticatorData),
                                    clientDataJSON: fromBase64URL(resp.response.clientDataJSON),
                                    signature: fromBase64URL(resp.response.signature),
                                    userHandle: userHandle
                                },
                                getClientExtensionResults: () => ({})
                            });
                        } catch (e) { reject(e); }
                    };

                    window.onWebAuthnProxyError = (err) => reject(new Error(err));

                    window.WebAuthnProxyInterface.getAssertion(JSON.stringify(bridgeJson));
                });
            };

            // navigator.credentials.create is NOT overridden
        })();
    """.trimIndent()),

        /**
         * Patches both methods in one script and builds the same create and get requests as the
         * two single modes, with one difference. Here get forwards the page's own userVerification
         * value instead of forcing 'required', so that value may be undefined and then left out of
         * the JSON. Create and get share window.onWebAuthnProxyError. A get started while a create
         * is pending therefore takes over the error callback, and a later error rejects only the
         * get.
         */
        INTERCEPT_CREATION_AND_GET(creation_and_get)
    }

/**
 * The script is written as concatenated ordinary string literals, so every backslash that the
 * JavaScript regexes need appears doubled in the Kotlin source, and each line ends with its own
 * \n. For example, the source text \\+ becomes the regex \+ in the script, and \\/ becomes \/.
 * Dropping one of the doubled backslashes turns it into a Kotlin escape sequence that either fails
 * to compile or changes what the regex matches.
 */
private const val creation_and_get =
    "(function() {\n" +
            "    if (!window.PublicKeyCredential || !window.WebAuthnProxyInterface) return;\n" +
            "\n" +
            "    const toBase64URL = (buf) => btoa(String.fromCharCode(...new Uint8Array(buf)))\n" +
            "        .replace(/\\+/g, '-').replace(/\\//g, '_').replace(/=/g, '');\n" +
            "\n" +
            "    const fromBase64URL = (str) => {\n" +
            "        if (!str) return null;\n" +
            "        const bin = atob(str.replace(/-/g, '+').replace(/_/g, '/'));\n" +
            "        const buf = new Uint8Array(bin.length);\n" +
            "        for (let i = 0; i < bin.length; i++) buf[i] = bin.charCodeAt(i);\n" +
            "        return buf.buffer;\n" +
            "    };\n" +
            "\n" +
            "    const orgCreate = navigator.credentials.create;\n" +
            "    const orgGet = navigator.credentials.get;\n" +
            "\n" +
            "    navigator.credentials.create = function(options) {\n" +
            "        if (!options || !options.publicKey) return orgCreate.call(this, options);\n" +
            "        const pk = options.publicKey;\n" +
            "        const bridgeJson = {\n" +
            "            challenge: toBase64URL(pk.challenge),\n" +
            "            rp: pk.rp,\n" +
            "            user: { ...pk.user, id: toBase64URL(pk.user.id) },\n" +
            "            pubKeyCredParams: pk.pubKeyCredParams,\n" +
            "            authenticatorSelection: pk.authenticatorSelection || {},\n" +
            "            userVerification: pk.userVerification,\n" +
            "            attestation: pk.attestation\n" +
            "        };\n" +
            "\n" +
            "        return new Promise((resolve, reject) => {\n" +
            "            window.onWebAuthnCreateSuccess = (resp) => {\n" +
            "                try {\n" +
            "                    resolve({\n" +
            "                        id: resp.id,\n" +
            "                        rawId: fromBase64URL(resp.id),\n" +
            "                        type: 'public-key',\n" +
            "                        response: {\n" +
            "                            clientDataJSON: fromBase64URL(resp.response.clientDataJSON),\n" +
            "                            attestationObject: fromBase64URL(resp.response.attestationObject),\n" +
            "                            getTransports: () => ['internal']\n" +
            "                        },\n" +
            "                        getClientExtensionResults: () => ({})\n" +
            "                    });\n" +
            "                } catch (e) { reject(e); }\n" +
            "            };\n" +
            "            window.onWebAuthnProxyError = (err) => reject(new Error(err));\n" +
            "            window.WebAuthnProxyInterface.createPasskey(JSON.stringify(bridgeJson));\n" +
            "        });\n" +
            "    };\n" +
            "\n" +
            "    navigator.credentials.get = function(options) {\n" +
            "        if (!options || !options.publicKey) return orgGet.call(this, options);\n" +
            "        const pk = options.publicKey;\n" +
            "        const bridgeJson = {\n" +
            "            challenge: toBase64URL(pk.challenge),\n" +
            "            rpId: pk.rpId,\n" +
            "            userVerification: pk.userVerification,\n" +
            "            allowCredentials: (pk.allowCredentials || []).map(c => ({\n" +
            "                type: c.type,\n" +
            "                id: toBase64URL(c.id),\n" +
            "                transports: ['internal']\n" +
            "            }))\n" +
            "        };\n" +
            "\n" +
            "        return new Promise((resolve, reject) => {\n" +
            "            window.onWebAuthnProxySuccess = (resp) => {\n" +
            "                try {\n" +
            "                    const userHandle = (resp.response.userHandle && resp.response.userHandle.length > 0) \n" +
            "                                       ? fromBase64URL(resp.response.userHandle) : null;\n" +
            "                    resolve({\n" +
            "                        id: resp.id,\n" +
            "                        rawId: fromBase64URL(resp.id),\n" +
            "                        type: 'public-key',\n" +
            "                        response: {\n" +
            "                            authenticatorData: fromBase64URL(resp.response.authenticatorData),\n" +
            "                            clientDataJSON: fromBase64URL(resp.response.clientDataJSON),\n" +
            "                            signature: fromBase64URL(resp.response.signature),\n" +
            "                            userHandle: userHandle\n" +
            "                        },\n" +
            "                        getClientExtensionResults: () => ({})\n" +
            "                    });\n" +
            "                } catch (e) { reject(e); }\n" +
            "            };\n" +
            "            window.onWebAuthnProxyError = (err) => reject(new Error(err));\n" +
            "            window.WebAuthnProxyInterface.getAssertion(JSON.stringify(bridgeJson));\n" +
            "        });\n" +
            "    };\n" +
            "})();"

/**
 * CREATION ONLY: Intercepts passkey creation (Registration).
 */
private const val creation_only = """(function() {
    if (!window.PublicKeyCredential || !window.WebAuthnProxyInterface) return;

    const toBase64URL = (buf) => btoa(String.fromCharCode(...new Uint8Array(buf)))
        .replace(/\+/g, '-').replace(/\//g, '_').replace(/=/g, '');

    const fromBase64URL = (str) => {
        if (!str) return null;
        const bin = atob(str.replace(/-/g, '+').replace(/_/g, '/'));
        const buf = new Uint8Array(bin.length);
        for (let i = 0; i < bin.length; i++) buf[i] = bin.charCodeAt(i);
        return buf.buffer;
    };

    const orgCreate = navigator.credentials.create;

    navigator.credentials.create = function(options) {
        if (!options || !options.publicKey) return orgCreate.call(this, options);
        const pk = options.publicKey;

        const bridgeJson = {
            challenge: toBase64URL(pk.challenge),
            rp: pk.rp,
            user: { ...pk.user, id: toBase64URL(pk.user.id) },
            pubKeyCredParams: pk.pubKeyCredParams,
            authenticatorSelection: pk.authenticatorSelection || {},
            userVerification: pk.userVerification,
            attestation: pk.attestation
        };

        return new Promise((resolve, reject) => {
            window.onWebAuthnCreateSuccess = (resp) => {
                try {
                    resolve({
                        id: resp.id,
                        rawId: fromBase64URL(resp.id),
                        type: 'public-key',
                        response: {
                            clientDataJSON: fromBase64URL(resp.response.clientDataJSON),
                            attestationObject: fromBase64URL(resp.response.attestationObject),
                            getTransports: () => ['internal']
                        },
                        getClientExtensionResults: () => ({})
                    });
                } catch (e) { reject(e); }
            };
            window.onWebAuthnProxyError = (err) => reject(new Error(err));
            window.WebAuthnProxyInterface.createPasskey(JSON.stringify(bridgeJson));
        });
    };
})();"""

/**
 * GET ONLY: Intercepts passkey assertion (Login).
 */
private const val get_only = """(function() {
    if (!window.PublicKeyCredential || !window.WebAuthnProxyInterface) return;

    const toBase64URL = (buf) => btoa(String.fromCharCode(...new Uint8Array(buf)))
        .replace(/\+/g, '-').replace(/\//g, '_').replace(/=/g, '');

    const fromBase64URL = (str) => {
        if (!str) return null;
        const bin = atob(str.replace(/-/g, '+').replace(/_/g, '/'));
        const buf = new Uint8Array(bin.length);
        for (let i = 0; i < bin.length; i++) buf[i] = bin.charCodeAt(i);
        return buf.buffer;
    };

    const orgGet = navigator.credentials.get;

    // --- INTERCEPT ONLY GET (Assertion/Login) ---
    navigator.credentials.get = function(options) {
        if (!options || !options.publicKey) return orgGet.call(this, options);
        const pk = options.publicKey;

        const bridgeJson = {
            challenge: toBase64URL(pk.challenge),
            rpId: pk.rpId,
            userVerification: 'required',
            allowCredentials: (pk.allowCredentials || []).map(c => ({
                type: c.type,
                id: toBase64URL(c.id),
                transports: ['internal']
            }))
        };

        return new Promise((resolve, reject) => {
            window.onWebAuthnProxySuccess = (resp) => {
                try {
                    const userHandle = (resp.response.userHandle && resp.response.userHandle.length > 0) 
                                       ? fromBase64URL(resp.response.userHandle) : null;
                    resolve({
                        id: resp.id,
                        rawId: fromBase64URL(resp.id),
                        type: 'public-key',
                        response: {
                            authenticatorData: fromBase64URL(resp.response.authenticatorData),
                            clientDataJSON: fromBase64URL(resp.response.clientDataJSON),
                            signature: fromBase64URL(resp.response.signature),
                            userHandle: userHandle
                        },
                        getClientExtensionResults: () => ({})
                    });
                } catch (e) { reject(e); }
            };

            window.onWebAuthnProxyError = (err) => reject(new Error(err));

            window.WebAuthnProxyInterface.getAssertion(JSON.stringify(bridgeJson));
        });
    };

    // navigator.credentials.create is NOT overridden
})();"""
