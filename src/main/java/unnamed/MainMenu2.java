/*
 * Runs the title menu. The constructor loads the saved chapter and campaign flag from record 1 and
 * option values from record 4, loads the title image and starts sound 0. onKey moves a wrapping
 * cursor over eight entries, handles the new-game warning and locked-entry messages, and sets
 * confirmed when an entry is chosen. update then plays the view's outro animations until all
 * finish and sets confirmPending; on the following call it switches to the screen or action for
 * the selected entry. Until an entry is chosen, update plays the intro animations instead, and
 * paint draws the view layers, the sliding title and any open message or warning.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import J2ME.GameScreen;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainMenu2 implements GameScreen
{
    private DialogBox dialog;
    /**
     * Cursor index, always kept in 0 to 7.
     */
    private int selected;
    /**
     * Set once the outro animations finish; the next update acts on the selection.
     */
    private boolean confirmPending;
    private boolean confirmed;
    private boolean saveRequested;
    /**
     * True while the dialog box is open; it blocks cursor moves, and the next select key closes
     * it.
     */
    private boolean messageShown;
    /**
     * True while the new-game warning overlay is shown.
     */
    private boolean helpShown;
    private Image titleImage;
    /**
     * Vertical offset of the title, raised by 10 per paint until 0, so it slides in over 10
     * frames.
     */
    private int titleY;
    private String warningText;
    private Vector warningLines;
    /**
     * Chapter as read from the save, kept so loading can subtract 10 from it.
     */
    private int savedChapter;

    public MainMenu2() {
        dialog = new DialogBox();
        titleY = -100;
        warningText = "Новая игра уничтожит все сохранения! Продолжить?";
        try {
           DataInputStream stream;
           ByteArrayInputStream inputStream;
           // A record whose text is exactly "0" holds no save; any failure is only printed and
           // leaves the player fields unchanged.
           byte saveData[] = GameApp.game.recordStore.getRecord(1);
           String saveStatus = new String(saveData, 0, saveData.length);
           if(!saveStatus.equals("0")) {
                inputStream = new ByteArrayInputStream(saveData);
                stream = new DataInputStream(inputStream);
                // The record holds an int chapter followed by a boolean campaign flag, read in
                // that order.
                GameApp.game.view.player.chapter = stream.readInt();
                savedChapter = GameApp.game.view.player.chapter;
                GameApp.game.view.player.campaignDone = stream.readBoolean();
                stream.close();
                inputStream.close();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // If loading fails, titleImage stays null.
            titleImage = Image.createImage("/menu/biaoti.png");
        }
        catch (IOException e) {
        }
        GameApp.game.sound.play(0);
        loadOptions();
    }

   /**
    * Reads one int per slotCounts entry, then four booleans; a failure part way keeps the values
    * already read.
    */
   private static void loadOptions() {
      try {
         DataInputStream stream;
         ByteArrayInputStream inputStream;
         byte optionsData[] = GameApp.game.recordStore.getRecord(4);
         String optionsStatus = new String(optionsData, 0, optionsData.length);
         if(!optionsStatus.equals("0")) {
            inputStream = new ByteArrayInputStream(optionsData);
            stream = new DataInputStream(inputStream);
            for(int idx = 0; idx < GameApp.game.view.slotCounts.length; idx++)
               GameApp.game.view.slotCounts[idx] = stream.readInt();

            GameApp.game.view.visible = stream.readBoolean();
            GameApp.game.view.active = stream.readBoolean();
            GameApp.game.view.finished = stream.readBoolean();
            GameApp.game.view.dirty = stream.readBoolean();
         }
      }
      catch(Exception e) {
      }
   }

    public final void onKey(int key) {
        // Keys are ignored until the menu words have finished sliding in.
        if(!GameApp.game.view.slideWordsIn(0))
            return;
        switch(key) {
        // This key only dismisses the new-game warning.
        case -7:
            if(selected == 0 && GameApp.game.view.player.chapter > 10)
                if(helpShown) {
                    helpShown = false;
                    warningLines = null;
                }
            break;
            case -6:
            case -5:
            case Canvas.KEY_NUM5:
            if(selected == 0)
            {
                // A chapter above 10 means a save exists, so a new game first shows the warning,
                // wrapped to 220 px.
                if(GameApp.game.view.player.chapter > 10)
                {
                    if(!helpShown)
                    {
                        helpShown = true;
                        warningLines = TextUtil.wrap( warningText, Config.font, 220, "\n");
                        break;
                    }
                    // With the warning open, only key -6 confirms; the other select keys leave it
                    // open.
                    if(key == -6)
                    {
                        warningLines = null;
                        helpShown = false;
                        confirmed = true;
                    }
                    break;
                }
                confirmed = true;
            }
            else if(selected == 1)
            {
                // With a save, loading confirms at once; without one, the key toggles a no-records
                // message.
                if(GameApp.game.view.player.chapter > 10)
                {
                    confirmed = true;
                    break;
                }
                if(messageShown)
                    messageShown = false;
                else
                {
                    dialog.addLine( "Нет записей");
                    dialog.startDialog();
                    messageShown = true;
                }
            }
            else if(selected == 3 && !GameApp.game.view.player.campaignDone)
            {
                // Entry 3 stays locked behind a message until the campaign flag is set.
                if(messageShown)
                    messageShown = false;
                else
                {
                    dialog.addLine( "Пройди кампанию!");
                    dialog.startDialog();
                    messageShown = true;
                }
            }
            else if(messageShown)
                messageShown = false;
            else
                confirmed = true;
            break;

            case -4:
            case Canvas.KEY_NUM6:
            break;

            case -3:
            case Canvas.KEY_NUM4:
            break;

            case -2:
            case Canvas.KEY_NUM8:
            // Moving down from 7 wraps to 0 and moving up from 0 wraps to 7; the view is told so
            // it can follow.
            if(!messageShown)
            {
                if(selected < 7)
                    selected++;
                else
                    selected = 0;
                GameApp.game.view.setSelected(selected);
            }
            break;

            case -1:
            case Canvas.KEY_NUM2:
            if(!messageShown)
            {
                if(selected > 0)
                    selected--;
                else
                    selected = 7;
                GameApp.game.view.setSelected(selected);
            }
            break;
        }
    }

    public final void update()
    {
        // The action runs one update after the outro ends, with all flags cleared first so it
        // fires only once.
        if(confirmPending)
        {
            confirmPending = false;
            confirmed = false;
            saveRequested = false;
             GameApp.game.view.reset();
            switch(selected)
            {
                case 0:
            GameApp.game.gameMode = 1;
                GameApp.game.sound.stopMusic();
                GameApp.game.view.player = new Player();
                GameApp.game.setScreen(7);
                break;

            case 1:
                    // Loading subtracts 10: a saved 13 becomes chapter 3 with script step 160.
                    if(GameApp.game.view.player.chapter > 10)
                    {
                        GameApp.game.gameMode = 1;
                    GameApp.game.sound.stopMusic();
                        GameApp.game.view.player = new Player();
                        savedChapter -= 10;
                        GameApp.game.view.player.chapter = savedChapter;
                        if(GameApp.game.view.player.chapter == 1)
                            GameApp.game.view.player.scriptStep = 100;
                        else  if(GameApp.game.view.player.chapter == 3)
                            GameApp.game.view.player.scriptStep = 160;
                        else if(GameApp.game.view.player.chapter == 4)
                            GameApp.game.view.player.scriptStep = 190;
                        else if(GameApp.game.view.player.chapter == 5)
                            GameApp.game.view.player.scriptStep = 200;
                        else if(GameApp.game.view.player.chapter == 6)
                            GameApp.game.view.player.scriptStep = 210;
                GameApp.game.setScreen(7);
                    }
                    break;

            case 2:
                        try {
                            // Asks the platform to open an address, ignoring any failure, then
                            // stops the music, clears the display and ends the application.
                            GameApp.game.platformRequest("http://portal.example/id99999/");
                        }
                        catch(Exception e) {
                        }
                        GameApp.game.sound.stopMusic();
                        GameApp.game.display.setScreen(null);
                        GameApp.game.notifyDestroyed();
                        break;

            case 3:
                GameApp.game.setScreen(11);
                break;

            case 4:
                 // Entries 4 and 5 set game mode 0, while new game and load set mode 1 and create
                 // a new Player.
                 GameApp.game.gameMode = 0;
                GameApp.game.setScreen(6);
                break;

            case 5:
                GameApp.game.gameMode = 0;
                GameApp.game.setScreen(4);
                break;

            case 6:
                GameApp.game.setScreen(5);
                break;

            case 7:
                GameApp.game.setScreen(9);
                break;
            }
        } else
        if(confirmed)
        {
            saveRequested = true;
            // Because of &&, each outro animation only advances once the ones before it report
            // done.
            if(GameApp.game.view.updateWords(saveRequested, 1, 3) && GameApp.game.view.shrinkClip(6, 7) && GameApp.game.view.shrinkButtons(7) && GameApp.game.view.shrinkSlide(7, 16)) {
                GameApp.game.view.inMenu = true;
                confirmPending = true;
            }
        } else
        if(!GameApp.game.view.inMenu)
        {
        	// Words and selection only slide in after the clip animation reports done.
        	GameApp.game.view.updateSlide(7, 16);
        	GameApp.game.view.updateButtonsIn(7);
            if(GameApp.game.view.updateClipIn(6, 7))
            {
            	GameApp.game.view.slideWordsIn(25);
            	GameApp.game.view.slideSelectIn(20);
            }
        }
    }

    public final void paint(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        GameApp.game.view.drawBackground(g, 0, 0);
        // Anchor 17 is HCENTER | TOP, so the title is centred on x = 120.
        g.drawImage(titleImage, 120, 40 + titleY, 17);
        if(titleY < 0)
            titleY += 10;
        GameApp.game.view.drawStartImage(g, 0, 0);
        GameApp.game.view.drawCursor(g, 120, 15);
        GameApp.game.view.drawButtons(g, -2, 6, 2, 6, true, false);
        GameApp.game.view.drawDecor(g, 40, 15, 30);
        GameApp.game.view.drawButtonLabels(g, -2, 0, 0, 0, 0, true, false);
        GameApp.game.view.drawFrame(g, 70, 163, 96, 126);
        GameApp.game.view.drawWords(g, 120, 175, 2, 3);
        GameApp.game.view.drawSelect(g, -30, 15, 60, 2, true, 3);
        if(messageShown)
            dialog.paint(g);
        if(helpShown)
        {
            // Resetting the clip to the full screen keeps any clip left by the view calls above
            // from cutting the overlay.
            g.setClip(0, 0, 240, 320);
            g.setColor(0);
            g.fillRect(0, 60, 240, 200);
            g.setColor(0xffffff);
            for(int i = 0; i < warningLines.size(); i++)
                g.drawString((String)warningLines.elementAt(i), 10, 65 + i * Config.lineHeight, 20);

            // Anchors 36 (BOTTOM | LEFT) and 40 (BOTTOM | RIGHT) place the two choices in the
            // bottom corners at y = 259.
            g.drawString("Да", 1, 259, 36);
            g.drawString("Нет", 239, 259, 40);
        }
    }
}
