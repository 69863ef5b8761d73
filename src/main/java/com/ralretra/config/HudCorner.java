package com.ralretra.config;

/** The four screen corners the HUD can snap to. */
public enum HudCorner {
    TOP_LEFT("gui.weatherforecast.settings.corner.top_left"),
    TOP_RIGHT("gui.weatherforecast.settings.corner.top_right"),
    BOTTOM_LEFT("gui.weatherforecast.settings.corner.bottom_left"),
    BOTTOM_RIGHT("gui.weatherforecast.settings.corner.bottom_right");

    private final String translationKey;

    HudCorner(String translationKey) {
        this.translationKey = translationKey;
    }

    public String translationKey() {
        return translationKey;
    }

    /**
     * Cycles through the corners in declaration order, wrapping from the last back to the first.
     */
    public HudCorner next() {
        HudCorner[] corners = values();
        return corners[(ordinal() + 1) % corners.length];
    }
}
