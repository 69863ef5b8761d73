// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): not the real class; only what the mod calls.
package net.minecraft;

import standin.StandInClient;

public class Util {
    public static OS getPlatform() {
        return OS.LINUX;
    }

    public enum OS {
        LINUX;

        /** Prints the address to the client output instead of opening a browser. */
        public void openUri(String uri) {
            StandInClient.print("open-uri " + uri);
        }
    }
}
