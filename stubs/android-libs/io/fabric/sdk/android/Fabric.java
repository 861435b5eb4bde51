// Stand-in for Fabric (not served): crash reporting is not rebuilt; keeps the kits it was set up with.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static Fabric singleton;
    private final Kit[] kits;
    private final boolean debuggable;

    private Fabric(Kit[] kits, boolean debuggable) { this.kits = kits; this.debuggable = debuggable; }

    public static synchronized Fabric with(Fabric fabric) {
        if (singleton == null) singleton = fabric;
        return singleton;
    }

    public static class Builder {
        private Kit[] kits = new Kit[0];
        private boolean debuggable;

        public Builder(Context context) { }

        public Builder kits(Kit... kits) { this.kits = kits; return this; }

        public Builder debuggable(boolean debuggable) { this.debuggable = debuggable; return this; }

        public Fabric build() { return new Fabric(kits, debuggable); }
    }
}
