// Evaluated by AppWebViewClient in every finished page: tells the page, once, that window.QWNative is there.
(function () {
    if (!window.QWNative || window.__qwNativeReady) {
        return;
    }
    window.__qwNativeReady = true;
    window.dispatchEvent(new Event('QWNativeReady'));
})();
