/*
 * Draws the group returned by GroupServiceFabric.get() as a right-aligned list in the top-right
 * corner on every HUD frame. It shows a title line, then for each online member a skin head, the
 * name and a health figure coloured from green to red. Nothing is drawn while field_1842 of
 * field_1690 is true, when the group has no members, or when no text renderer is available.
 */
package com.solbeza.mod.fabric;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_7532;
import net.minecraft.class_8685;
import net.minecraft.class_9779;

public final class GroupOverlayFabric {
    private static final class_310 client = class_310.method_1551();

    private GroupOverlayFabric() {
        // Utility class
    }

    public static void init() {
        HudRenderCallback.EVENT.register((class_332 context, class_9779 tickCounter) -> render(context));
    }

    private static void render(class_332 context) {
        if (client.field_1690.field_1842)
            return;

        GroupServiceFabric.GroupInfo group = GroupServiceFabric.get();
        if (group == null || group.members().isEmpty())
            return;

        class_327 textRenderer = client.field_1772;
        if (textRenderer == null)
            return;

        int screenWidth = context.method_51421();
        int xRight = screenWidth - 10;
        // Layout is anchored 10 px from the right and top edges; each element finds its x by
        // subtracting its own width from xRight.
        int y = 10;

        String titleText = group.groupName() != null && !group.groupName().isEmpty()
                ? "Group: " + group.groupName()
                : "Group";
        int titleWidth = textRenderer.method_1727(titleText);
        context.method_51439(textRenderer, class_2561.method_43470(titleText), xRight - titleWidth, y, 0xFFFFFF, true);
        // The title takes 12 px and each drawn member row then takes 18 px; offline members are
        // skipped without leaving a gap.
        y += 12;

        for (GroupServiceFabric.Member member : group.members()) {
            if (!member.online())
                continue;

            int entryHeight = 18;
            int iconSize = 16;
            class_8685 textures = GroupServiceFabric.resolveSkin(member);

            // The name ends 4 px left of the 16 px head, and moves one space width further left
            // when a head is actually drawn.
            int textX = xRight - iconSize - 4;
            if (textures != null) {
                class_7532.method_52722(context, textures, xRight - iconSize, y, iconSize);
                textX -= textRenderer.method_1727(" "); // small gap
            }

            String nameLine = member.name();
            int nameColor = 0xFFFFFF;
            context.method_51439(textRenderer, class_2561.method_43470(nameLine), textX - textRenderer.method_1727(nameLine), y + 3,
                    nameColor, false);

            // A non-positive max falls back to 20 and health is clamped to [0, max], so 25 of 20
            // shows "20/20" and -3 shows "0/20".
            float maxHealth = member.maxHealth() <= 0 ? 20f : member.maxHealth();
            float health = class_3532.method_15363(member.health(), 0f, maxHealth);
            String healthLine = String.format("%.0f/%.0f", health, maxHealth);
            int healthX = xRight - textRenderer.method_1727(healthLine);
            context.method_51439(textRenderer, class_2561.method_43470(healthLine), healthX, y + 9, healthColor(health, maxHealth),
                    false);

            y += entryHeight;
        }
    }

    private static int healthColor(float health, float max) {
        // Red and green scale linearly with the ratio, up to 200 each, with alpha FF: full health
        // gives 0xFF00C800, half gives red 100 and green 100, and zero gives pure red 200.
        float ratio = max > 0 ? health / max : 1f;
        ratio = class_3532.method_15363(ratio, 0f, 1f);
        int green = (int) (200 * ratio);
        int red = (int) (200 * (1f - ratio));
        return (0xFF << 24) | (red << 16) | (green << 8);
    }
}
