/* Stand-in for the Flutter engine (a host program that no registry here serves): only what MainActivity,
 * StorjHandler and the example host use. Calls and replies pass as Java objects, with no codec. */
package io.flutter.plugin.common;

import java.util.Map;

/** A call from the Dart side: a method name and its arguments, a map of named values. */
public class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** The named argument, or null when it is missing or the arguments are not a map. */
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        return arguments instanceof Map ? (T) ((Map<?, ?>) arguments).get(key) : null;
    }
}
