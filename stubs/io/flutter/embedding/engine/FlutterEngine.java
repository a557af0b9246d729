/* Stand-in for the Flutter engine (a host program that no registry here serves): only what MainActivity,
 * StorjHandler and the example host use. Calls and replies pass as Java objects, with no codec. */
package io.flutter.embedding.engine;

import android.content.Context;
import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();

    public FlutterEngine(Context context) {
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }
}
