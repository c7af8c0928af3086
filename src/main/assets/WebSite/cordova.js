// The pages' bridge to the native host (org.apache.cordova stand-in): cordova.exec hands a call to
// the "_cordovaNative" interface the web view adds; the host answers through cordova.callbackFromNative.
(function () {
    var callbacks = {};
    var callbackId = Math.floor(Math.random() * 1000000000);
    window.cordova = {
        exec: function (success, fail, service, action, args) {
            var id = service + callbackId++;
            if (success || fail) {
                callbacks[id] = { success: success, fail: fail };
            }
            window._cordovaNative.exec(service, action, JSON.stringify(args || []), id);
        },
        callbackFromNative: function (id, isSuccess, status, args, keepCallback) {
            var callback = callbacks[id];
            if (callback) {
                var fn = isSuccess ? callback.success : callback.fail;
                if (fn) {
                    fn.apply(null, args);
                }
                if (!keepCallback) {
                    delete callbacks[id];
                }
            }
        }
    };
})();
