/* Stand-in for the Flutter engine (a host program that no registry here serves): only what MainActivity,
 * StorjHandler and the example host use. Calls and replies pass as Java objects, with no codec. */
package io.flutter.plugin.common;

/** Carries calls between the Dart side and the platform side, by channel name. */
public interface BinaryMessenger {
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    void send(String channel, MethodCall call, MethodChannel.Result reply);
}
