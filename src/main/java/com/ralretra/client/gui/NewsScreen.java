/*
 * Shows a scrollable, non-pausing news screen with three tabs: the latest changelog fetched
 * through ModrinthClient, cards for other mods with download counts and badges fetched through
 * CurseForgeClient, and fixed about and icon-guide text. init builds the background, frame, title,
 * tab buttons, profile button, content renderer and close button, then calls selectTab to start
 * the fetch the open tab needs. Fetch callbacks move back to the client thread before writing the
 * cached results and flags, which drawTabContent and drawModCard read every frame. A single
 * scrollOffset is subtracted from every y position: widgets are moved in updatePositions, while
 * drawn content subtracts it at render time. The card position CONTENT_TOP + 20, stepped by
 * CARD_HEIGHT + CARD_GAP, is repeated in init, updatePositions, mouseClicked and drawTabContent,
 * so all four must change together.
 */
package com.ralretra.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import com.ralretra.WeatherForecastMod;
import com.ralretra.client.IconButton;
import com.ralretra.client.MenuBackground;
import com.ralretra.client.MenuBlurHelper;
import com.ralretra.client.MenuFrame;
import com.ralretra.net.CurseForgeClient;
import com.ralretra.net.ModrinthClient;

import java.time.Instant;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.ConfirmLinkScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

public class NewsScreen extends Screen {

    private static final ResourceLocation CROSS_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            WeatherForecastMod.MOD_ID, "textures/gui/cross.png");
    private static final String CURSEFORGE_PROFILE_URL =
            "https://www.curseforge.com/members/example-author/projects";
    private static final String MODRINTH_PROJECT_SLUG = "in-game-weather-forecast";

    /**
     * projectPath is both the key into the three fetch-state collections and the argument passed
     * to CurseForgeClient, while url is what a click on the card opens.
     */
    private record ModEntry(String name, String projectPath, String url) {}

    /**
     * List order sets the card order from top to bottom, and the list size moves the profile
     * button down by 54 pixels per entry.
     */
    private static final List<ModEntry> MODS = List.of(
            new ModEntry(
                    "Create: Cobblestone No Limit",
                    "minecraft/mc-mods/create-cobblestone-no-limit",
                    "https://www.curseforge.com/minecraft/mc-mods/create-cobblestone-no-limit"
            )
    );

    private static final int CLOSE_BUTTON_SIZE = 16;
    private static final int TITLE_Y = 10;
    private static final int FRAME_TOP = 24;
    private static final int TAB_Y = 38;
    private static final int TAB_HEIGHT = 20;
    private static final int TAB_GAP = 2;
    private static final int CONTENT_TOP = 72;
    private static final int CONTENT_MAX_WIDTH = 224;
    private static final int LINE_HEIGHT = 12;
    private static final int FRAME_HEIGHT = 340;
    private static final int EXTRA_SCROLL = 24;
    private static final int CARD_WIDTH = 200;
    private static final int CARD_HEIGHT = 46;
    private static final int CARD_GAP = 8;
    private static final int BADGE_WIDTH = 46;
    private static final int BADGE_HEIGHT = 11;
    private static final int NEW_BADGE_COLOR = 0xFF3B9CFF;
    private static final int UPDATE_BADGE_COLOR = 0xFF4CAF50;
    /**
     * Fourteen days in seconds: 14 * 24 * 60 * 60 = 1,209,600. The 24L literal makes the product a
     * long.
     */
    private static final long RECENT_UPDATE_WINDOW_SECONDS = 14 * 24L * 60 * 60;

    private final Screen parent;
    // Menu blur is turned off while this screen is open and restored in removed()
    private int previousBlur;

    private enum Tab { CHANGELOG, MORE_MODS, ABOUT }

    private Tab activeTab = Tab.CHANGELOG;
    private Button changelogTabButton;
    private Button moreModsTabButton;
    private Button aboutTabButton;
    private Button openProfileButton;

    /**
     * Kept between 0 and maxScroll() by mouseScrolled. It is not reset when init runs again on
     * resize.
     */
    private int scrollOffset = 0;

    /**
     * Each project path sits in at most one of these collections at a time. It moves from
     * modLoading to modInfo or modFailed when its fetch completes, and a path in modFailed is not
     * requested again by this instance.
     */
    private final Map<String, CurseForgeClient.ProjectInfo> modInfo = new HashMap<>();
    private final Set<String> modLoading = new HashSet<>();
    private final Set<String> modFailed = new HashSet<>();

    /**
     * A null entry with both flags false means the changelog has not been requested yet. Once
     * changelogFailed is set, the placeholder text stays up.
     */
    private ModrinthClient.ChangelogEntry changelogEntry = null;
    private boolean loadingChangelog = false;
    private boolean changelogFailed = false;

    public NewsScreen(Screen parent) {
        super(Component.translatable("gui.weatherforecast.news.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Renderables draw in the order they are added, so the background goes first and
        // everything later draws over it.
        addRenderableOnly((graphics, mouseX, mouseY, partialTick) -> {
            MenuBackground.draw(graphics, this.width, this.height);
        });

        int centerX = this.width / 2;
        int panelWidth = MenuFrame.getWidth();
        // Takes 20 pixels of margin and 4 pixels for the two gaps off the panel width, then
        // divides by three with integer division. For example, a 260-pixel panel gives tabs (260 -
        // 24) / 3 = 78 wide, a group 238 wide, and a start 119 pixels left of centre.
        int tabWidthRaw = (panelWidth - 20 - 4) / 3;
        int tabGroupWidth = tabWidthRaw * 3 + TAB_GAP * 2;
        int tabStartX = centerX - tabGroupWidth / 2;
        addRenderableOnly((graphics, mouseX, mouseY, partialTick) -> {
            MenuFrame.draw(graphics, this.width, FRAME_TOP - this.scrollOffset, FRAME_HEIGHT);
        });

        addRenderableOnly((graphics, mouseX, mouseY, partialTick) -> {
            PoseStack pose = graphics.pose();
            pose.pushPose();
            // Translating first and then scaling by 1.5 keeps the enlarged title centred on the
            // screen midline, and drawing it at 0,0 puts it at the translated point. popPose stops
            // the scale from reaching later renderables.
            pose.translate(this.width / 2.0F, TITLE_Y - this.scrollOffset, 0.0F);
            pose.scale(1.5F, 1.5F, 1.0F);
            graphics.drawCenteredString(this.font, this.title, 0, 0, 0xFFFFFF);
            pose.popPose();
        });

        // Tab buttons are built at the unscrolled TAB_Y. The updatePositions call at the end of
        // init shifts them by the current offset.
        this.changelogTabButton = Button.builder(Component.translatable("gui.weatherforecast.news.tab_changelog"), b -> selectTab(Tab.CHANGELOG))
                .bounds(tabStartX, TAB_Y, tabWidthRaw, TAB_HEIGHT)
                .build();
        addRenderableWidget(this.changelogTabButton);

        this.moreModsTabButton = Button.builder(Component.translatable("gui.weatherforecast.news.tab_more_mods"), b -> selectTab(Tab.MORE_MODS))
                .bounds(tabStartX + tabWidthRaw + TAB_GAP, TAB_Y, tabWidthRaw, TAB_HEIGHT)
                .build();
        addRenderableWidget(this.moreModsTabButton);

        this.aboutTabButton = Button.builder(Component.translatable("gui.weatherforecast.news.tab_about"), b -> selectTab(Tab.ABOUT))
                .bounds(tabStartX + (tabWidthRaw + TAB_GAP) * 2, TAB_Y, tabWidthRaw, TAB_HEIGHT)
                .build();
        addRenderableWidget(this.aboutTabButton);

        // With one mod, the cards end at 92 + 1 * (46 + 8) = 146, so the profile button sits one
        // card gap below the last card.
        int cardsY = CONTENT_TOP + 20;
        int cardsBottom = cardsY + MODS.size() * (CARD_HEIGHT + CARD_GAP);
        this.openProfileButton = Button.builder(Component.translatable("gui.weatherforecast.news.open_curseforge"),
                        b -> openLink(CURSEFORGE_PROFILE_URL))
                .bounds(centerX - 80, cardsBottom, 160, 20)
                .build();
        addRenderableWidget(this.openProfileButton);

        addRenderableOnly(this::drawTabContent);

        addRenderableWidget(new IconButton(
                this.width - CLOSE_BUTTON_SIZE - 10, 10, CLOSE_BUTTON_SIZE,
                CROSS_TEXTURE, CROSS_TEXTURE, 13,
                Component.translatable("gui.weatherforecast.settings.done"),
                () -> this.minecraft.setScreen(this.parent)));

        // Starts the fetch of the tab the screen opens on.
        selectTab(this.activeTab);
        // init rebuilds the widgets at unscrolled positions each time it runs, for example on
        // resize, while scrollOffset keeps its value. This call brings the new widgets in line
        // with that offset.
        updatePositions();
    }

    private void updatePositions() {
        this.changelogTabButton.setY(TAB_Y - this.scrollOffset);
        this.moreModsTabButton.setY(TAB_Y - this.scrollOffset);
        this.aboutTabButton.setY(TAB_Y - this.scrollOffset);
        int cardsBottom = CONTENT_TOP + 20 + MODS.size() * (CARD_HEIGHT + CARD_GAP);
        this.openProfileButton.setY(cardsBottom - this.scrollOffset);
    }

    /**
     * The page ends at 24 + 340 = 364. A 300-pixel-tall window allows 64 + 24 = 88 pixels of
     * scroll, and any window at least 364 tall still allows the 24-pixel EXTRA_SCROLL.
     */
    private int maxScroll() {
        int pageBottom = FRAME_TOP + FRAME_HEIGHT;
        return Math.max(0, pageBottom - this.height) + EXTRA_SCROLL;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // A positive scrollY (wheel up) lowers the offset, at 16 pixels per notch. The int cast
        // truncates fractional deltas, so 0.5 becomes 8.
        int newOffset = this.scrollOffset - (int)(scrollY * 16);
        this.scrollOffset = Math.max(0, Math.min(newOffset, maxScroll()));
        updatePositions();
        // Always consumes the event, even when the offset is already clamped.
        return true;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Card hits are tested before the widgets, and only on the more-mods tab, using the same
        // bounds as drawModCard. The right and bottom edges are exclusive.
        if (this.activeTab == Tab.MORE_MODS) {
            int centerX = this.width / 2;
            int cardTop = CONTENT_TOP + 20 - this.scrollOffset;
            for (int i = 0; i < MODS.size(); i++) {
                int cardY = cardTop + i * (CARD_HEIGHT + CARD_GAP);
                int cardX = centerX - CARD_WIDTH / 2;
                if (mouseX >= cardX && mouseX < cardX + CARD_WIDTH
                        && mouseY >= cardY && mouseY < cardY + CARD_HEIGHT) {
                    openLink(MODS.get(i).url());
                    return true;
                }
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    private void openLink(String url) {
        // The confirmation screen replaces this one. Its callback returns to this same instance
        // whether or not the link was confirmed, so removed() and added() run again and the blur
        // value is captured afresh.
        this.minecraft.setScreen(new ConfirmLinkScreen(confirmed -> {
            if (confirmed) {
                Util.getPlatform().openUri(url);
            }
            this.minecraft.setScreen(this);
        }, Component.translatable("gui.weatherforecast.news.confirm_link"), url, true));
    }

    /**
     * Switching tabs reuses results that are already cached and only starts a request for data
     * that is neither loaded, loading nor failed.
     */
    private void selectTab(Tab tab) {
        this.activeTab = tab;
        updateTabButtons();

        // The guard allows only one changelog request at a time, and none after a failure.
        if (tab == Tab.CHANGELOG && this.changelogEntry == null && !loadingChangelog && !changelogFailed) {
            loadingChangelog = true;
            ModrinthClient.fetchLatestChangelog(MODRINTH_PROJECT_SLUG).whenComplete((entry, err) -> {
                // whenComplete may run on the thread that completed the future. execute queues the
                // state change onto the client thread, which is where the render code reads these
                // fields.
                Minecraft.getInstance().execute(() -> {
                    loadingChangelog = false;
                    if (err != null) {
                        changelogFailed = true;
                    } else {
                        this.changelogEntry = entry;
                    }
                });
            });
        }

        if (tab == Tab.MORE_MODS) {
            for (ModEntry mod : MODS) {
                if (!modInfo.containsKey(mod.projectPath()) && !modLoading.contains(mod.projectPath())
                        && !modFailed.contains(mod.projectPath())) {
                    // The path is marked as loading before the request starts, so repeated clicks
                    // on the tab do not send duplicate requests.
                    modLoading.add(mod.projectPath());
                    CurseForgeClient.fetchProjectInfo(mod.projectPath()).whenComplete((info, err) -> {
                        Minecraft.getInstance().execute(() -> {
                            modLoading.remove(mod.projectPath());
                            if (err != null) {
                                modFailed.add(mod.projectPath());
                            } else {
                                modInfo.put(mod.projectPath(), info);
                            }
                        });
                    });
                }
            }
        }
    }

    /**
     * The selected tab's button is disabled to show it is current. The profile button is only
     * visible, and so only clickable, on the more-mods tab.
     */
    private void updateTabButtons() {
        this.changelogTabButton.active = this.activeTab != Tab.CHANGELOG;
        this.moreModsTabButton.active = this.activeTab != Tab.MORE_MODS;
        this.aboutTabButton.active = this.activeTab != Tab.ABOUT;
        this.openProfileButton.visible = this.activeTab == Tab.MORE_MODS;
    }

    /**
     * Returns the y just below the last wrapped line. Three lines starting at 72 return 108, and
     * text that splits into no lines returns y unchanged.
     */
    private int drawWrapped(GuiGraphics graphics, Component text, int centerX, int y, int color) {
        List<FormattedCharSequence> lines = this.font.split(text, CONTENT_MAX_WIDTH);
        int currentY = y;
        for (FormattedCharSequence line : lines) {
            graphics.drawCenteredString(this.font, line, centerX, currentY, color);
            currentY += LINE_HEIGHT;
        }
        return currentY;
    }

    private void drawTabContent(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int centerX = this.width / 2;
        int y = CONTENT_TOP - this.scrollOffset;

        switch (this.activeTab) {
            case CHANGELOG -> {
                // The loading text reuses the same translation key that the mod cards show while
                // loading.
                if (loadingChangelog) {
                    graphics.drawCenteredString(this.font, Component.translatable("gui.weatherforecast.news.loading_stats"),
                            centerX, y, 0x888888);
                } else if (changelogEntry != null) {
                    graphics.drawCenteredString(this.font,
                            Component.literal("v" + changelogEntry.versionNumber()),
                            centerX, y, 0xFFE95A);
                    y += 16;
                    String log = changelogEntry.changelog();
                    // A blank or null changelog body shows the empty message. When there is no
                    // entry and no load in progress, which covers both a failure and the time
                    // before a request, the placeholder shows instead.
                    if (log != null && !log.isBlank()) {
                        drawWrapped(graphics, Component.literal(log), centerX, y, 0xCCCCCC);
                    } else {
                        drawWrapped(graphics, Component.translatable("gui.weatherforecast.news.changelog_empty"), centerX, y, 0xCCCCCC);
                    }
                } else {
                    drawWrapped(graphics, Component.translatable("gui.weatherforecast.news.changelog_placeholder"), centerX, y, 0xFFFFFF);
                }
            }
            case MORE_MODS -> {
                // The return value is ignored because the cards below use a fixed start position.
                drawWrapped(graphics, Component.translatable("gui.weatherforecast.news.more_mods_text"), centerX, y, 0xFFFFFF);
                // Cards start at the fixed CONTENT_TOP + 20 that the click test and the profile
                // button use, however the intro wraps.
                y = CONTENT_TOP + 20 - this.scrollOffset;
                for (ModEntry mod : MODS) {
                    drawModCard(graphics, mod, centerX, y, mouseX, mouseY);
                    y += CARD_HEIGHT + CARD_GAP;
                }
            }
            case ABOUT -> {
                // Each block starts where the previous one ended, plus fixed spacing, so a long
                // translation pushes the rest of the text down instead of overlapping it.
                y = drawWrapped(graphics, Component.translatable("gui.weatherforecast.news.about_line1"), centerX, y, 0xFFFFFF);
                y = drawWrapped(graphics, Component.translatable("gui.weatherforecast.news.about_line2"), centerX, y, 0xCCCCCC);
                y += 10;
                graphics.drawCenteredString(this.font,
                        Component.translatable("gui.weatherforecast.news.icon_guide_title"), centerX, y, 0xFFE95A);
                y += 16;
                y = drawWrapped(graphics, Component.translatable("gui.weatherforecast.news.icon_guide_1"), centerX, y, 0xFFFFFF);
                y += 2;
                // A literal path, so it is shown untranslated in every language.
                y = drawWrapped(graphics, Component.literal("assets/weatherforecast/textures/gui/weather/"), centerX, y, 0xAAD4FF);
                y += 4;
                y = drawWrapped(graphics, Component.translatable("gui.weatherforecast.news.icon_guide_2"), centerX, y, 0xCCCCCC);
                y += 4;
                y = drawWrapped(graphics, Component.translatable("gui.weatherforecast.news.icon_guide_3"), centerX, y, 0xCCCCCC);
                y += 4;
                drawWrapped(graphics, Component.translatable("gui.weatherforecast.news.icon_guide_4"), centerX, y, 0xCCCCCC);
            }
        }
    }

    private void drawModCard(GuiGraphics graphics, ModEntry mod, int centerX, int y, int mouseX, int mouseY) {
        int cardX = centerX - CARD_WIDTH / 2;
        // Uses the same bounds as the hit test in mouseClicked, so the highlighted card is the one
        // a click opens.
        boolean hovered = mouseX >= cardX && mouseX < cardX + CARD_WIDTH
                && mouseY >= y && mouseY < y + CARD_HEIGHT;
        // The fill alpha rises from 0x50 to 0x70 on hover. The four 1-pixel fills then draw a
        // black border over the fill.
        graphics.fill(cardX, y, cardX + CARD_WIDTH, y + CARD_HEIGHT,
                hovered ? 0x70_000000 : 0x50_000000);
        graphics.fill(cardX, y, cardX + CARD_WIDTH, y + 1, 0xFF000000);
        graphics.fill(cardX, y + CARD_HEIGHT - 1, cardX + CARD_WIDTH, y + CARD_HEIGHT, 0xFF000000);
        graphics.fill(cardX, y, cardX + 1, y + CARD_HEIGHT, 0xFF000000);
        graphics.fill(cardX + CARD_WIDTH - 1, y, cardX + CARD_WIDTH, y + CARD_HEIGHT, 0xFF000000);

        graphics.drawCenteredString(this.font, Component.literal(mod.name()), centerX, y + 8, 0xFFE95A);

        // A loading state takes precedence over cached info. A project whose fetch failed shows
        // only its name.
        CurseForgeClient.ProjectInfo info = modInfo.get(mod.projectPath());
        if (modLoading.contains(mod.projectPath())) {
            graphics.drawCenteredString(this.font,
                    Component.translatable("gui.weatherforecast.news.loading_stats"),
                    centerX, y + 26, 0x888888);
        } else if (info != null) {
            String statsText = info.totalDownloads() + " downloads";
            graphics.drawCenteredString(this.font, Component.literal(statsText), centerX, y + 26, 0x66DD66);

            String badgeLabel = badgeFor(info);
            if (badgeLabel != null) {
                // The badge colour is chosen by comparing the label string returned by badgeFor.
                int badgeColor = badgeLabel.equals("NEW") ? NEW_BADGE_COLOR : UPDATE_BADGE_COLOR;
                graphics.fill(cardX + 2, y + 2, cardX + 2 + BADGE_WIDTH, y + 2 + BADGE_HEIGHT, badgeColor);
                graphics.drawCenteredString(this.font, Component.literal(badgeLabel),
                        cardX + 2 + BADGE_WIDTH / 2, y + 3, 0xFFFFFF);
            }
        }
    }

    /**
     * Returns "NEW" when at most one file is known. Otherwise it returns "UPDATE" if the latest
     * upload is within the last fourteen days, for example three days ago gives 259,200 ≤
     * 1,209,600. An epoch of zero or less, or an upload time in the future, gives no badge.
     */
    private String badgeFor(CurseForgeClient.ProjectInfo info) {
        if (info.knownFileCount() <= 1) {
            return "NEW";
        }
        if (info.latestUploadEpoch() > 0) {
            long ageSeconds = Instant.now().getEpochSecond() - info.latestUploadEpoch();
            if (ageSeconds >= 0 && ageSeconds <= RECENT_UPDATE_WINDOW_SECONDS) {
                return "UPDATE";
            }
        }
        return null;
    }

    /**
     * Returning false keeps the game running behind this screen.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void onClose() {
        this.minecraft.setScreen(this.parent);
    }

    @Override
    public void added() {
        // Runs each time this screen is shown, after the screen it replaces gave the blur back. It is
        // captured here rather than in init, because init runs again on every resize.
        this.previousBlur = MenuBlurHelper.disableAndGetPrevious();
    }

    @Override
    public void removed() {
        // Restores the blur value captured when this instance was last shown.
        MenuBlurHelper.restore(this.previousBlur);
        super.removed();
    }
}
