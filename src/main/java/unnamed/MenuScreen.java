/*
 * Runs the save-slot menu: three record slots whose frames and description box animate open, a
 * highlight that moves between the slots, and a notice shown when an empty slot is chosen. onKey
 * only sets flags, and only while state is 0. update advances one animation step per call and
 * decides what happens next. paint draws from the current sizes, selection and scroll offset.
 * Choosing a saved slot loads it through the renderer and requests screen 3 and then screen 7; the
 * exit key first plays a closing animation and then requests screen 3.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import J2ME.GameScreen;

public final class MenuScreen implements GameScreen {

    /**
     * Passed to drawButtonLabels as its item count.
     */
    private int itemCount = 3;
    /**
     * Current half extents of each slot frame. They grow each tick to 92 by 11, half of the 184 by
     * 23 frame, and shrink back to 0 on exit.
     */
    private int slotHalfWidth;
    private int slotHalfHeight;
    /**
     * Half extents of the description box, capped at 92 by 29 for its 184 by 59 frame.
     */
    private int textHalfWidth;
    private int textHalfHeight;
    /**
     * Pixels the description text has risen. It is reset to 0 whenever the selection changes, so
     * the new text starts from the bottom.
     */
    private int scrollOffset;
    /**
     * Highlighted slot, kept in 0 to 2 by the wrapping in onKey.
     */
    private int selected;
    /**
     * Half extents of the empty-slot notice, up to 100 by 10 for its 200 by 20 frame.
     */
    private int noticeHalfWidth;
    private int noticeHalfHeight;
    /**
     * 0 while the menu accepts keys. It is 1 or more while the empty-slot notice is up, and update
     * then uses it as a tick counter.
     */
    private byte state;
    /**
     * Set once the closing animation or a load has completed; the next update leaves the menu.
     */
    private boolean finishing;
    private boolean fadingOut;
    /**
     * Set by a select key. It is cleared once the notice is fully open. If it is still set when
     * the menu is left, a slot was loaded.
     */
    private boolean selectPressed;
    /**
     * The first three entries are the descriptions for slots 0 to 2. The last entry is shown for
     * an empty slot, in both the description box and the notice.
     */
    private String[] labels = new String[]{
        "进度一~",
        "进度二~",
        "进度三~",
        "当前进度为空",};
    private Vector[] wrappedLines;
    private GameView renderer;

    public MenuScreen() {
        renderer = GameApp.game.view;

        // Each label is wrapped once here, with width 184 (the description box width) and "~", so
        // paint only walks the stored lines.
        wrappedLines = new Vector[labels.length];
        for (int i = 0; i < wrappedLines.length; i++) {
            wrappedLines[i] = TextUtil.wrap(labels[i], Config.font, 184, "~");
        }
    }

    public final void onKey(int key) {

        // Keys only act while state is 0, so nothing moves while the empty-slot notice is showing.
        switch (key) {
            // Starts the closing animation, which update then runs.
            case -7:
                if (state == 0) {
                    fadingOut = true;
                }
                break;

            case -2:
            case 56:
                if (state == 0) {
                    selected++;
                    scrollOffset = 0;
                    // Wraps 2 back to 0, so moving past the last slot returns to the first.
                    if (selected > 2) {
                        selected = 0;
                    }
                }
                break;
            case -1:
            case 50:
                if (state == 0) {
                    selected--;
                    scrollOffset = 0;
                    if (selected < 0) {
                        selected = 2;
                    }
                }
                break;
            // Whether this loads a record or shows the notice is decided in update from the
            // selected slot's record flag.
            case -6:
            case -5:
            case 53:
                if (state == 0) {
                    selectPressed = true;
                }
                break;
        }
    }

    public final void update() {
        // Branches are tried in priority order: leaving beats closing, closing beats selection
        // handling, and those beat the notice countdown and the opening animation.
        if (finishing) {
            fadingOut = false;
            finishing = false;
            // Screen 3 is always requested; a pending selection then also requests screen 7 after
            // it.
            GameApp.game.setScreen(3);
            if (selectPressed) {
                GameApp.game.setScreen(7);
                selectPressed = false;
            }
            // All animation sizes and the selection are reset, so the menu opens from scratch when
            // shown again.
            renderer.reset();
            noticeHalfWidth = (noticeHalfHeight = 0);
            scrollOffset = 0;
            textHalfHeight = (textHalfWidth = (slotHalfHeight = (slotHalfWidth = 0)));
            selected = 0;
        } else if (fadingOut) {
            renderer.shrinkClip(6, 7);
            renderer.shrinkButtons(7);
            renderer.shrinkSlide(7, 16);

            // Each bar shrinks by fixed steps and clamps at 0. From full size the slot width takes
            // 5 ticks (92, 72, 52, 32, 12, 0) and the text height takes 8, so finishing waits for
            // the slowest bar.
            slotHalfWidth -= 20;
            if (slotHalfWidth < 0) {
                slotHalfWidth = 0;
            }
            slotHalfHeight -= 2;
            if (slotHalfHeight < 0) {
                slotHalfHeight = 0;
            }
            textHalfWidth -= 20;
            if (textHalfWidth < 0) {
                textHalfWidth = 0;
            }
            textHalfHeight -= 4;
            if (textHalfHeight < 0) {
                textHalfHeight = 0;
            }
            if (slotHalfWidth == 0 && slotHalfHeight == 0 && textHalfWidth == 0 && textHalfHeight == 0) {
                finishing = true;
            }
        } else if (selectPressed) {
            // A saved slot is loaded at once and finishing is set without any closing animation.
            // selectPressed stays true, so the next update also requests screen 7.
            if (selected == 0 && GameApp.game.record1Saved) {
                renderer.loadScore(selected);
                finishing = true;
                return;
            } else if (selected == 1 && GameApp.game.record2Saved) {
                renderer.loadScore(selected);
                finishing = true;
                return;
            } else if (selected == 2 && GameApp.game.record3Saved) {
                renderer.loadScore(selected);
                finishing = true;
                return;
            } else {
                // Empty slot: state 1 starts the notice and its countdown.
                state = 1;
            }

            if (state == 1) {
                // The notice grows to 100 by 10. The width takes 7 ticks (15, 30 … 90, then 105
                // clamped to 100) and the height takes 5. After that selectPressed is cleared and
                // the countdown branch takes over.
                if (noticeHalfWidth < 100) {
                    noticeHalfWidth += 15;
                    if (noticeHalfWidth > 100) {
                        noticeHalfWidth = 100;
                    }
                }
                if (noticeHalfHeight < 10) {
                    noticeHalfHeight += 2;
                    if (noticeHalfHeight > 10) {
                        noticeHalfHeight = 10;
                    }
                }
                if (noticeHalfWidth == 100 && noticeHalfHeight == 10) {
                    selectPressed = false;
                }
            }
        } else if (state > 0) {
            // the empty-slot notice stays until the counter reaches a multiple of 50
            if (state % 50 == 0) {
                // While state sits at 50 the notice shrinks by 15 and 2 per tick. Once both sizes
                // are 0, state returns to 0 and onKey accepts keys again.
                if (noticeHalfWidth > 0) {
                    noticeHalfWidth -= 15;
                    if (noticeHalfWidth < 0) {
                        noticeHalfWidth = 0;
                    }
                }
                if (noticeHalfHeight > 0) {
                    noticeHalfHeight -= 2;
                    if (noticeHalfHeight < 0) {
                        noticeHalfHeight = 0;
                    }
                }
                if (noticeHalfWidth == 0 && noticeHalfHeight == 0) {
                    state = 0;
                }
            } else {
                // Counts up from 1 and reaches 50 after 49 ticks, well within the byte range.
                state++;
            }
        } else {
            // Idle branch: the renderer's shared pieces and the bars keep opening toward their
            // caps.
            renderer.updateSlide(7, 16);
            renderer.updateButtonsIn(7);
            renderer.updateClipIn(8, 2);

            // Slot width reaches 92 in 5 ticks, slot height 11 in 6, and text height 29 in 8. The
            // scroll check below compares against these exact capped values.
            if (slotHalfWidth < 92) {
                slotHalfWidth += 20;
                if (slotHalfWidth > 92) {
                    slotHalfWidth = 92;
                }
            }
            if (slotHalfHeight < 11) {
                slotHalfHeight += 2;
                if (slotHalfHeight > 11) {
                    slotHalfHeight = 11;
                }
            }
            if (textHalfWidth < 92) {
                textHalfWidth += 20;
                if (textHalfWidth > 92) {
                    textHalfWidth = 92;
                }
            }
            if (textHalfHeight < 29) {
                textHalfHeight += 4;
                if (textHalfHeight > 29) {
                    textHalfHeight = 29;
                }
            }
            // scroll the description once all bars are fully open
            if (slotHalfWidth == 92 && slotHalfHeight == 11 && textHalfWidth == 92 && textHalfHeight == 29) {
                // Text is drawn from y 266 - scrollOffset, and 266 is the bottom of the 59-high
                // box at y 207. The text rises through the box and restarts once the offset passes
                // 59 plus one line, when the first line has left the top.
                if (scrollOffset < 59 + Config.lineHeight) {
                    scrollOffset++;
                } else {
                    scrollOffset = 0;
                }
            }
        }
    }

    public final void paint(Graphics g) {
        // Drawn back to front: the renderer's background pieces first, then slot frames and
        // highlight, then the description text, and last the notice so it covers the rest.
        renderer.drawStartImage(g, 0, 0);
        renderer.drawBackground(g, 0, 0);
        renderer.drawCursor(g, 120, 15);
        renderer.drawButtons(g, -2, 6, 2, 6, true, true);
        renderer.drawDecor(g, 40, 15, 30);
        renderer.drawButtonLabels(g, -2, 0, 0, 0, itemCount, true, true);

        renderer.drawFrame(g, 72, 49, 96, 23);
        renderer.drawSelect(g, 85, 60, 70, 0, false, 3);
        GameApp.game.view.wordSprites[0].setAction(1);
        GameApp.game.view.wordSprites[0].paint(g, 120, 60);

        // Slot i's frame sits at y 102 + 28i, giving rows at 102, 130 and 158.
        for (int i = 0; i < 3; i++) {
            g.setColor(11047977);
            renderer.drawFrameBorder(g, 28, 102 + i * 28, 184, 23, slotHalfWidth, slotHalfHeight);

            // The highlight is inset 2 pixels inside the selected slot's frame; slot 1, for
            // example, fills from y 132.
            g.fillRoundRect(30, 104 + selected * 28, 180, 19, 10, 10);

            // Each record flag picks between drawing that slot's saved score and its plain label.
            // The 0, 28 and 56 arguments are the row offsets of slots 0, 1 and 2.
            if (GameApp.game.record1Saved) {
                renderer.drawScore(g, 28, 0, 23, 102, i + 1, 30, 100);
            } else {
                renderer.drawLabel(g, 184, 23, 28, 102, 0, i + 1);
            }
            if (GameApp.game.record2Saved) {
                renderer.drawScore(g, 28, 28, 23, 102, i + 1, 30, 100);
            } else {
                renderer.drawLabel(g, 184, 23, 28, 102, 28, i + 1);
            }
            if (GameApp.game.record3Saved) {
                renderer.drawScore(g, 28, 56, 23, 102, i + 1, 30, 100);
            } else {
                renderer.drawLabel(g, 184, 23, 28, 102, 56, i + 1);
            }

        }
        // Sized by the text half extents, so the box appears as the opening animation progresses.
        renderer.drawFrameBorder(g, 28, 207, 184, 59, textHalfWidth, textHalfHeight);
        g.setColor(16777215);
        // The selected slot shows its own description if its record is saved, and the last label
        // otherwise. Anchor 0x11 is HCENTER | TOP, which centres each line on x 120.
        if (GameApp.game.record1Saved && selected == 0) {
            for (int j = 0; j < wrappedLines[selected].size(); j++) {
                g.drawString((String) wrappedLines[selected].elementAt(j),
                        120, 266 - scrollOffset + j * Config.lineHeight, 0x11);
            }
        } else if (selected == 0) {
            for (int j = 0; j < wrappedLines[labels.length - 1].size(); j++) {
                g.drawString((String) wrappedLines[labels.length - 1].elementAt(j),
                        120, 266 - scrollOffset + j * Config.lineHeight, 0x11);
            }

        }
        if (GameApp.game.record2Saved && selected == 1) {
            for (int j = 0; j < wrappedLines[selected].size(); j++) {
                g.drawString((String) wrappedLines[selected].elementAt(j),
                        120, 266 - scrollOffset + j * Config.lineHeight, 0x11);
            }
        } else if (selected == 1) {
            for (int j = 0; j < wrappedLines[labels.length - 1].size(); j++) {
                g.drawString((String) wrappedLines[labels.length - 1].elementAt(j),
                        120, 266 - scrollOffset + j * Config.lineHeight, 0x11);
            }

        }
        if (GameApp.game.record3Saved && selected == 2) {
            for (int j = 0; j < wrappedLines[selected].size(); j++) {
                g.drawString((String) wrappedLines[selected].elementAt(j),
                        120, 266 - scrollOffset + j * Config.lineHeight, 0x11);
            }
        } else if (selected == 2) {
            for (int j = 0; j < wrappedLines[labels.length - 1].size(); j++) {
                g.drawString((String) wrappedLines[labels.length - 1].elementAt(j),
                        120, 266 - scrollOffset + j * Config.lineHeight, 0x11);
            }

        }
        // Whenever the selected slot is empty, the notice frame is drawn at the notice extents,
        // which stay 0 until a select press grows them.
        if (selected == 0
                && !GameApp.game.record1Saved) {
            renderer.drawFrameBorder(g, 20, 150, 200, 20, noticeHalfWidth, noticeHalfHeight);

            for (int j = 0; j < wrappedLines[labels.length - 1].size(); j++) {
                // The text top is (320 - lineHeight) / 2; with a line height of 20 that gives 150,
                // the notice frame's top.
                g.drawString((String) wrappedLines[labels.length - 1].elementAt(j),
                        120, (320 - Config.lineHeight) / 2, 0x11);
            }
        } else if (selected == 1
                && !GameApp.game.record2Saved) {
            renderer.drawFrameBorder(g, 20, 150, 200, 20, noticeHalfWidth, noticeHalfHeight);

            for (int j = 0; j < wrappedLines[labels.length - 1].size(); j++) {
                g.drawString((String) wrappedLines[labels.length - 1].elementAt(j),
                        120, (320 - Config.lineHeight) / 2, 0x11);
            }
        } else if (selected == 2
                && !GameApp.game.record3Saved) {
            renderer.drawFrameBorder(g, 20, 150, 200, 20, noticeHalfWidth, noticeHalfHeight);

            for (int j = 0; j < wrappedLines[labels.length - 1].size(); j++) {
                g.drawString((String) wrappedLines[labels.length - 1].elementAt(j),
                        120, (320 - Config.lineHeight) / 2, 0x11);
            }
        }

        // Restores a clip covering the full 240 by 320 area for whatever is drawn after this
        // screen.
        g.setClip(0, 0, 240, 320);
    }
}
