/*
 * Runs an in-game shop screen: the player picks an item, reads a scrolling order text and confirms
 * a payment step checked through Trail.verify, after which the bought effect is applied to shared
 * game state and saved. The menu is a small state machine held in state: 1 is the item list or
 * order text (chosen by subMode), 0 is a busy screen, 2, 27 and 29 are result screens and 30 is
 * the paid-info screen. paint draws the current state and advances the text scroll once per frame,
 * onKey moves between states, and processPurchase runs the check and writes the resulting state
 * back. Per-item paid amounts and costs live in GameApp.game.view.slotCounts, which the rest of
 * the game shares.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import J2ME.GameScreen;
import javax.microedition.lcdui.Graphics;

public final class PurchaseMenu
  implements GameScreen
{
  private Trail store = new Trail();
  private DialogBox messageBox;
  /**
   * Current screen: 1 list or order text, 0 busy, 2, 27 and 29 result messages, 30 paid info;
   * processPurchase changes it too.
   */
  private byte state = 1;
  private int screenWidth;
  private int screenHeight;
  private Vector messageLines;
  /**
   * One flag per entry of itemTitles; only entries equal to 1 are copied into the visible arrays,
   * and an entry's index here becomes its item type.
   */
  private static int[] itemEnabled = { 1, 1, 1, 1, 1 };

  private static final String[] itemTitles = { "Открыть все точки", "Ситу воскресение", "Патроны", "Гранаты", "Непобедимый Танк" };
  private static final String[] itemDescriptions = { "Открыть все точки. ", "Возрождение", "Патроны", "Гранаты", "Непобедимый Танк" };

  /**
   * Index into the visible arrays; it starts at 2 and the up key never takes it below 2, so the
   * first two visible entries cannot be reached from the list and the page counter subtracts 2.
   */
  public int selectedItem = 2;
  public int subMode;
  /**
   * Maps a visible index to its itemTitles index, which is the type switched on when confirming
   * and applying a purchase.
   */
  private static int[] itemTypes;
  private static String[] visibleTitles;
  private static String[] visibleDescriptions;
  /**
   * Highlighted row relative to firstVisible; the up and down keys keep selectedItem equal to
   * firstVisible + cursor.
   */
  private int cursor;
  private int firstVisible = 2;

  /**
   * Rows per page, clamped in filterEnabledItems to the number of enabled items.
   */
  private int pageSize = 10;
  /**
   * Cost of one payment step; the order text divides slotCounts values by it, so a zero price
   * would make those divisions throw.
   */
  private int price = 2;
  /**
   * Set when the configured number carried the X prefix; a purchase then needs an extra first step
   * that uses configB.
   */
  private boolean promoMode;
  /**
   * Becomes true after the first promo step succeeds, so the next confirm uses configA.
   */
  private boolean confirmed;
  private String[] configA;
  private String[] configB;
  private String supportText;

  private static final String[] messageParts = { "Ты отправил: ", " миллионов, необходимо всего  ", " миллиона(-ов)!", "SMS, первый свободный обмен текстовыми сообщениями используется для получения бесплатной информации игру." };
  /**
   * While true, keys only close the dialog and paint draws messageBox over the screen.
   */
  private boolean showingMessage;
  private int lineCount;
  /**
   * Offset of the order text, 0 or negative, moved one pixel per frame by the scroll logic.
   */
  private int scrollY = 0;
  private boolean scrollingDown;
  /**
   * Frames counted since the scroll last reversed; scrolling waits until this passes 150.
   */
  private int scrollTimer;
  private int totalCost;
  private int balance;

  /**
   * Fixes a 240x320 layout, fills the static item arrays, then loads the price and the payment
   * settings for that price from PurchaseData.
   */
  public PurchaseMenu()
  {
    this.messageBox = new DialogBox();
    this.screenWidth = 240;
    this.screenHeight = 320;
    // Must run before paint or onKey, which index the static arrays it fills.
    filterEnabledItems();
    this.price = PurchaseData.loadPrice();
    this.configA = PurchaseData.loadConfig(this.price);
    // A leading 'X' or 'x' in the number switches to the two-step payment
    if ((this.configA[2].indexOf(88) == 0) || (this.configA[2].indexOf(120) == 0))
    {
      this.promoMode = true;
      // The prefix is cut off so the number can be passed to Trail.verify unchanged.
      this.configA[2] = this.configA[2].substring(1);
      this.configB = PurchaseData.loadConfigB();
    }
    this.supportText = PurchaseData.loadSupport(this.price);
  }

  /**
   * Two passes: the first counts enabled flags to size the arrays, the second copies each enabled
   * entry in order. With all five flags at 1, count is 5 and pageSize drops from 10 to 5. The
   * arrays are static, so every instance shares and rebuilds them.
   */
  private void filterEnabledItems() {
    int count = 0;
    for (int i = 0; 
      i < itemEnabled.length; i++)
    {
      if (itemEnabled[i] == 1) count++;
    }
    if (this.pageSize > count) this.pageSize = count;
    itemTypes = new int[count];
    visibleTitles = new String[count];
    visibleDescriptions = new String[count];
    int idx = 0;
    for (int i = 0; 
      i < itemEnabled.length; i++)
    {
      if (itemEnabled[i] == 1)
      {
        itemTypes[idx] = i;
        visibleTitles[idx] = itemTitles[i];
        visibleDescriptions[idx] = itemDescriptions[i];
        idx++;
      }
    }
  }

  /**
   * Clears to black and draws by state; anchors 36, 40, 17 and 20 are the Graphics values
   * BOTTOM|LEFT, BOTTOM|RIGHT, TOP|HCENTER and TOP|LEFT.
   */
  public final void paint(Graphics g)
  {
    g.setColor(0);
    g.fillRect(0, 0, this.screenWidth, this.screenHeight);
    g.setFont(Config.font);
    switch (this.state)
    {
    case 1:
      g.setColor(0);
      g.fillRect(0, 0, this.screenWidth, this.screenHeight);
      g.setColor(68, 69, 71);
      // Two 15-pixel soft-key bars at the bottom, the lighter one above the darker.
      g.fillRect(0, this.screenHeight - 30, this.screenWidth, 15);
      g.setColor(24, 25, 27);
      g.fillRect(0, this.screenHeight - 15, this.screenWidth, 15);
      g.setColor(255, 255, 255);
      g.drawString("ОК", 5, this.screenHeight - 5, 36);

      g.drawString("Назад", this.screenWidth - 5, this.screenHeight - 5, 40);

      if (this.subMode == 0)
      {
        for (int i = this.firstVisible; i < visibleTitles.length; i++)
        {
          // Rows past the page are skipped, so only pageSize rows from firstVisible are drawn, at
          // y = 30 + row * (lineHeight + 5).
          if (i - this.firstVisible >= this.pageSize) continue; 
          if (this.cursor == i - this.firstVisible)
          {
            g.setColor(0xFF0000);
            g.drawString(visibleTitles[i], 120, 30 + (i - this.firstVisible) * (Config.lineHeight + 5), 17);
          }
          else
          {
            g.setColor(-1);
            g.drawString(visibleTitles[i], 120, 30 + (i - this.firstVisible) * (Config.lineHeight + 5), 17);
          }
        }

        // Cleared on each list frame so the order text is rebuilt with fresh counts when subMode
        // next becomes 1.
        this.messageLines = null;
      }
      else
      {
        if (this.messageLines == null)
        {
          // slotCounts holds balances in its first half and costs in its second; with 10 entries
          // and selectedItem 2, the cost is at index 7 and the balance at index 2.
          this.totalCost = GameApp.game.view.slotCounts[(GameApp.game.view.slotCounts.length / 2 + this.selectedItem)];
          this.balance = GameApp.game.view.slotCounts[this.selectedItem];
          // The tail counts payment steps: sent is balance / price plus the confirmed step,
          // remaining is cost / price plus one promo step minus those sent. With price 2, cost 6,
          // balance 0 and promo on, it reads 0 and 4 before the first step and 1 and 3 after it.
          this.messageLines = TextUtil.wrap("Внимание! Ты заказал: " + visibleDescriptions[this.selectedItem] + " Стоимость: " + this.price + 
            " Количество: " + this.totalCost / this.price + " Итого: всего " + this.totalCost + 
            " миллиона(-ов) долларов." + " И это не считая расходов на связь!" + 
            " Нажми ОК, если согласен и если не согласен, все равно нажми ОК!" + 
            " Поддержка: http://support.example " + this.supportText + 
            "\n" + messageParts[0] + (this.balance / this.price + (this.confirmed ? 1 : 0)) + 
            messageParts[1] + (this.totalCost / this.price + (this.promoMode ? 1 : 0) - this.balance / this.price - (this.promoMode && this.confirmed ? 1 : 0)) + (this.promoMode ? messageParts[3] : messageParts[2]), 
            Config.font, this.screenWidth - 10, "\n");
          this.lineCount = this.messageLines.size();
        }

        // The clip keeps the text above the 40-pixel soft-key area.
        g.setClip(0, 0, this.screenWidth, this.screenHeight - 40);
        for (int i = 0; i < this.lineCount; i++)
        {
          g.drawString((String)this.messageLines.elementAt(i), 
            5, 5 + i * (Config.lineHeight + 1) + 
            this.scrollY, 20);
        }
        // Wait a while, then scroll the text down to its end and back up
        this.scrollTimer += 1;
        // After 150 frames the text moves up one pixel per frame until its bottom, 5 + lineCount *
        // (lineHeight + 1) + scrollY, fits within screenHeight - 40, then after another 150 frames
        // moves back down to 0; text that already fits only flips direction at each wait.
        if (this.scrollTimer > 150)
        {
          if (this.scrollingDown)
          {
            if (this.scrollY < 0)
              this.scrollY += 1;
            else {
              this.scrollingDown = false;
              this.scrollTimer = 0;
            }
          }
          else if (5 + this.lineCount * (
            Config.lineHeight + 1) + 
            this.scrollY > this.screenHeight - 40)
            this.scrollY -= 1;
          else {
            this.scrollingDown = true;
            this.scrollTimer = 0;
          }
        }
      }
      if (this.subMode < 1)
      {
        g.setColor(255, 255, 255);
        // Counter shows the position among reachable items: selectedItem 2 with 5 visible items
        // prints 1/3.
        g.drawString(this.selectedItem + 1 - 2 + "", this.screenWidth / 2, this.screenHeight - 5, 40);

        g.drawString("/", this.screenWidth / 2, this.screenHeight - 5, 36);

        g.drawString(visibleTitles.length - 2 + "", this.screenWidth / 2 + Config.font.stringWidth("/"), this.screenHeight - 5, 36);
      }

      break;
    case 0:
      g.setColor(0xFFFFFF);
      g.drawString("Платежи", this.screenWidth / 2, this.screenHeight / 2 - Config.lineHeight, 17);
      break;
    case 2:
    case 27:
    case 29:
      g.setColor(0xFFFFFF);
      // States 2, 27 and 29 share a centred message and an OK label at the bottom right; onKey
      // leaves them only on key -7.
      g.drawString(this.state == 2 ? "Доступ к информации об ошибках!" : this.state == 27 ? "Неуплата" : "Оплата Отмена", this.screenWidth / 2, this.screenHeight / 2, 17);

      g.drawString("ОК", this.screenWidth - 5, this.screenHeight - 5, 40);
      break;
    case 30:
      paintInfoScreen(g);
      break;
    default:
      break;
    }

    // Drawn last so the dialog overlays every state.
    if (this.showingMessage)
      this.messageBox.paint(g);
  }

  public final void update()
  {
  }

  /**
   * Keys -6, -5 and Canvas KEY_NUM5 confirm, -2 and KEY_NUM8 move down, -1 and KEY_NUM2 move up,
   * -7 goes back.
   */
  public final void onKey(int keyCode)
  {
    if (this.showingMessage)
    {
      // Any other key is ignored while the dialog is open.
      if ((keyCode == -5) || (keyCode == 53))
      {
        this.showingMessage = false;
        return;
      }
    }
    else
    {
      switch (this.state)
      {
      case 1:
        switch (keyCode)
        {
        case -6:
        case -5:
        case 53:
          if (this.subMode == 0)
          {
            // Types 2, 3 and 4 are refused once view.active, view.finished or view.dirty is set,
            // the same flags processPurchase sets for them on a completed purchase; types 0 and 1
            // have no case and do nothing here.
            switch (itemTypes[this.selectedItem])
            {
            case 4:
              if (GameApp.game.view.dirty)
              {
                this.messageBox.addLine("Какая-то непоправимая ошибка!");

                this.messageBox.startDialog();
                this.showingMessage = true;

                return;
              }
              this.subMode = 1;

              return;
            case 2:
              if (GameApp.game.view.active)
              {
                this.messageBox.addLine("Какая-то непоправимая ошибка!");

                this.messageBox.startDialog();
                this.showingMessage = true;

                return;
              }
              this.subMode = 1;

              return;
            case 3:
              if (GameApp.game.view.finished)
              {
                this.messageBox.addLine("Какая-то непоправимая ошибка!");

                this.messageBox.startDialog();
                this.showingMessage = true;

                return;
              }
              this.subMode = 1;
            }
          }
          else {
            // In the order text, confirm switches to the busy screen and starts a PaymentThread on
            // this menu.
            this.state = 0;
            new PaymentThread(this).start();
          }
          break;
        case -2:
        case 56:
          // Down works only in the list and stops at the last visible item; the cursor moves until
          // the last row of the page, then the window scrolls.
          if ((this.subMode != 0) || 
            (this.selectedItem >= visibleTitles.length - 1))
            return;
          this.selectedItem += 1;
          if (this.cursor < this.pageSize - 1)
            this.cursor += 1;
          else
            this.firstVisible += 1;
          break;
        case -1:
        case 50:
          // Up stops at index 2, matching the start values of selectedItem and firstVisible.
          if ((this.subMode != 0) || (this.selectedItem <= 2))
            return;
          this.selectedItem -= 1;
          if (this.cursor > 0)
            this.cursor -= 1;
          else
            this.firstVisible -= 1;
          break;
        case -7:
          this.messageLines = null;
          this.state = 1;
          // Back leaves to screen 3 for type 1, or for type 0 while view.visible is false;
          // otherwise it returns from the order text to the list, or from the list to screen 7.
          if (((itemTypes[this.selectedItem] == 0) && (!GameApp.game.view.visible)) || (itemTypes[this.selectedItem] == 1))
          {
            GameApp.game.setScreen(3);
            this.subMode = 0;
          }
          else if (this.subMode == 1)
          {
            this.subMode = 0;
          }
          else
          {
            GameApp.game.setScreen(7);
          }
          this.cursor = 0;
          return;
        default:
          break;
        }
        break;
      case 2:
        if (keyCode != -7) break;
        this.state = 1;
        // Exits to screen 3 for types 0 and 1 and to screen 7 otherwise, and resets the menu to
        // the list.
        if ((itemTypes[this.selectedItem] == 0) || (itemTypes[this.selectedItem] == 1))
        {
          GameApp.game.setScreen(3);
        }
        else
        {
          GameApp.game.setScreen(7);
        }
        this.subMode = 0;
        this.cursor = 0;
        break;
      case 27:
        if (keyCode != -7) return;
        this.state = 1;
        if ((itemTypes[this.selectedItem] == 0) || (itemTypes[this.selectedItem] == 1))
        {
          GameApp.game.setScreen(3);
        }
        else
        {
          GameApp.game.setScreen(7);
        }
        this.subMode = 0;
        this.cursor = 0;
        return;
      case 29:
        if (keyCode != -7) break;
        this.state = 1;
        if ((itemTypes[this.selectedItem] == 0) || (itemTypes[this.selectedItem] == 1))
        {
          GameApp.game.setScreen(3);
        }
        else
        {
          GameApp.game.setScreen(7);
        }
        this.subMode = 0;
        this.cursor = 0;
        return;
      case 30:
        if (keyCode == -6)
        {
          // The left soft key starts ConfirmThread only while isSlotOpen is true for the item;
          // clearing messageLines makes paintInfoScreen rebuild its text the next time it runs.
          if (GameApp.game.view.isSlotOpen(this.selectedItem))
          {
            this.state = 0;
            new ConfirmThread(this).start();
            this.messageLines = null;
          }
        }
        if (keyCode == -7)
        {
          this.messageLines = null;
          // Back goes to screen 3 or 7 by type while the slot is open, and always to screen 7 once
          // it is not.
          if (GameApp.game.view.isSlotOpen(this.selectedItem))
          {
            this.state = 1;
            if ((itemTypes[this.selectedItem] == 0) || (itemTypes[this.selectedItem] == 1))
            {
              GameApp.game.setScreen(3);
            }
            else
            {
              GameApp.game.setScreen(7);
            }
            this.subMode = 0;
          }
          else
          {
            this.state = 1;
            GameApp.game.setScreen(7);
            this.subMode = 0;
          }
          this.cursor = 0;
          return;
        }
        break;
      default:
        break;
      }
    }
  }

  /**
   * Draws state 30 like the order view but picks its text by isSlotOpen: the order text with
   * current counts while open, a short thanks message otherwise; the OK label also shows only
   * while open.
   */
  private void paintInfoScreen(Graphics g)
  {
    g.setColor(0);
    g.fillRect(0, 0, this.screenWidth, this.screenHeight);
    g.setColor(68, 69, 71);
    g.fillRect(0, this.screenHeight - 30, this.screenWidth, 15);
    g.setColor(24, 25, 27);
    g.fillRect(0, this.screenHeight - 15, this.screenWidth, 15);
    g.setColor(255, 255, 255);

    if (this.messageLines == null)
    {
      if (GameApp.game.view.isSlotOpen(this.selectedItem))
      {
        this.totalCost = GameApp.game.view.slotCounts[(GameApp.game.view.slotCounts.length / 2 + this.selectedItem)];
        this.balance = GameApp.game.view.slotCounts[this.selectedItem];
        this.messageLines = TextUtil.wrap("Внимание! Ты заказал: " + visibleDescriptions[this.selectedItem] + " Стоимость: " + this.price + 
          " Количество: " + this.totalCost / this.price + " Итого: всего " + this.totalCost + 
          " миллиона(-ов) долларов." + " И это не считая расходов на связь!" + 
          " Нажми ОК, если согласен и если не согласен, все равно нажми ОК!" + 
          " Поддержка: http://support.example " + this.supportText + 
          "\n" + messageParts[0] + (this.balance / this.price + (this.confirmed ? 1 : 0)) + 
          messageParts[1] + (this.totalCost / this.price + (this.promoMode ? 1 : 0) - this.balance / this.price - (this.promoMode && this.confirmed ? 1 : 0)) + (this.promoMode ? messageParts[3] : messageParts[2]), 
          Config.font, this.screenWidth - 10, "\n");
      }
      else {
        this.messageLines = TextUtil.wrap("Привет, мы уже получили твои миллионы! Приятной игры!", Config.font, this.screenWidth - 10, " ");
      }
      // The offset restarts at 0 whenever this text is rebuilt, unlike the order view in paint,
      // which keeps its offset.
      this.scrollY = 0;
      this.lineCount = this.messageLines.size();
    }
    if (GameApp.game.view.isSlotOpen(this.selectedItem))
      g.drawString("ОК", 5, this.screenHeight - 5, 36);

    g.drawString("Назад", this.screenWidth - 5, this.screenHeight - 5, 40);

    g.setClip(0, 0, this.screenWidth, this.screenHeight - 40);

    for (int i = 0; i < this.lineCount; i++)
    {
      g.drawString((String)this.messageLines.elementAt(i), 
        5, 5 + i * (Config.lineHeight + 1) + this.scrollY, 20);
    }

    // Same timing as in paint: 150-frame pauses, one pixel per frame.
    this.scrollTimer += 1;

    if (this.scrollTimer > 150)
    {
      if (this.scrollingDown)
      {
        if (this.scrollY < 0)
          this.scrollY += 1;
        else {
          this.scrollingDown = false;
          this.scrollTimer = 0;
        }
      }
      else if (5 + this.lineCount * (Config.lineHeight + 1) + this.scrollY > this.screenHeight - 40)
        this.scrollY -= 1;
      else {
        this.scrollingDown = true;
        this.scrollTimer = 0;
      }
    }
  }

  static void processPurchase(PurchaseMenu self)
  {
    // Set first so the busy screen shows while Trail.verify runs.
    self.state = 0;

    // A missing gameId property appends the text null in the StringBuffer calls below.
    String mid = GameApp.game.getAppProperty("gameId");

    // Result 0: paid, 1: cancelled, 2: not paid
    byte res;
    // Three message forms: the first promo step uses configB[0] + gameId + configB[1] + "-" +
    // totalCost with configB[2]; the second promo step uses configA[0] alone; without promo,
    // configA[0] + gameId + configA[1], each with configA[2].
    if ((self.promoMode) && (!self.confirmed))
    {
      res = Trail.verify(self.configB[2], new StringBuffer().append(self.configB[0]).append(mid).append(self.configB[1]).append("-").append(self.totalCost).toString());
    } else
      if (self.promoMode)
      {
        res = Trail.verify(self.configA[2], self.configA[0]);
      } else {
        res = Trail.verify(self.configA[2], new StringBuffer().append(self.configA[0]).append(mid).append(self.configA[1]).toString());
      }
    switch (res)
    {
    case 0:
      // A successful first promo step only marks confirmed and goes back to the order view;
      // nothing is credited yet.
      if ((self.promoMode) && (!self.confirmed))
      {
        self.confirmed = true;
        self.state = 1;
        return;
      }
      self.state = 30;
      // Each completed step adds one price to the item's balance; the effect below is applied only
      // when isSlotOpen reports false after that addition.
      GameApp.game.view.slotCounts[self.selectedItem] += self.price;

      if (!GameApp.game.view.isSlotOpen(self.selectedItem))
      {
        switch (itemTypes[self.selectedItem])
        {
        case 0:
          GameApp.game.view.visible = true;
          break;
        case 1:
          // Type 1 revives the player: playerY steps by one, health and armour go back to their
          // caps and the first actor returns to state 0 and not dead.
          GameApp.game.battle.playerY += 1;

          GameApp.game.battle.player.health = GameApp.game.battle.player.healthCap;
          GameApp.game.battle.player.armour = GameApp.game.battle.player.armourCap;
          GameApp.game.battle.actors[0].state = 0;
          GameApp.game.battle.actors[0].dead = false;

          GameApp.game.view.transitionDone = false;
          GameApp.game.battle.player.fired = false;
          GameApp.game.battle.player.stabbing = false;
          break;
        case 2:
          // Types 2 to 4 set the flags that onKey checks before allowing that item again.
          GameApp.game.view.active = true;
          break;
        case 3:
          GameApp.game.view.finished = true;
          break;
        case 4:
          GameApp.game.view.dirty = true;
          break;
        default:
          break;
        }
      }

      // Saved after every successful step, even when no effect was applied, so the new balance
      // persists; messageLines is cleared so the info screen shows fresh counts.
      saveProgress();
      self.messageLines = null;
      if (itemTypes[self.selectedItem] > 1) return;

      break;
    case 1:
      // Other results show the cancel screen 29 or the unpaid screen 27; any other value leaves
      // the busy screen up.
      self.messageLines = null;
      self.state = 29;
      return;
    case 2:
      self.messageLines = null;
      self.state = 27;
      break;
    default:
      break;
    }
  }

  /**
   * Writes every slotCounts entry as a 4-byte int followed by the four view flags, so with 10
   * counts record 4 holds 44 bytes. setRecord replaces an existing record; any exception,
   * including a missing record, is only printed, and the in-memory changes stay in place.
   */
  private static void saveProgress()
  {
    try
    {
      ByteArrayOutputStream ros = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream(ros);

      for (int i = 0; i < GameApp.game.view.slotCounts.length; i++)
      {
        dos.writeInt(GameApp.game.view.slotCounts[i]);
      }

      dos.writeBoolean(GameApp.game.view.visible);
      dos.writeBoolean(GameApp.game.view.active);
      dos.writeBoolean(GameApp.game.view.finished);
      dos.writeBoolean(GameApp.game.view.dirty);

      byte[] data = ros.toByteArray();

      GameApp.game.recordStore.setRecord(4, data, 0, data.length);

      dos.close();
      ros.close();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
}
