// Calls the app through the bridge registered as "jsBridge"; answers come to onAppFuncCallback.
var nextEventId = 1;
function callApp(name, data) {
  window.jsBridge.callAppFunc(name, typeof data === "string" ? data : JSON.stringify(data), nextEventId++);
}
function onAppFuncCallback(name, data, eventId) {
  console.log(name + " (" + eventId + "): " + JSON.stringify(data));
}
function copy(text) { callApp("copyClipboard", {copyStr: text}); }
function share() { callApp("shareApp", {package_name: "com.whatsapp", share_url: location.href}); }
function closePage() { callApp("closePage", ""); }
