// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): not the real class; only what the mod calls.
package net.minecraft.locale;

import java.util.Map;

/** The loaded translation table; the launcher injects the mod's en_us.json. */
public final class Language {
    private static volatile Language instance = new Language(Map.of());
    private final Map<String, String> table;

    public Language(Map<String, String> table) {
        this.table = table;
    }

    public static Language getInstance() {
        return instance;
    }

    public static void inject(Language language) {
        instance = language;
    }

    public String getOrDefault(String key) {
        return table.getOrDefault(key, key);
    }
}
