/*
 * Draws the menu, HUD, loading screen and full-screen colour fades for a 240x320 MIDP screen, and
 * keeps the animation state all of these share. loadStage must fill the image and sprite arrays
 * before any draw method reads them; drawBackground alone loads stage 3 on its own if nothing is
 * loaded yet. Menu open and close effects are step methods (updateSlide, updateButtonsIn,
 * updateClipIn, slideWordsIn and their shrink counterparts) that are called once per frame and
 * return true once their offset reaches its target; the draw methods read those same offsets.
 * drawTransition advances a fade each frame and, when it ends, runs scripted map changes selected
 * by player.scriptStep. reset zeroes all the offsets so the next menu animates in from the start.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Each screen coordinate here assumes a 240x320 display, and integer anchors are MIDP Graphics
 * flags: 20 is TOP|LEFT, 3 is HCENTER|VCENTER, 17 is TOP|HCENTER, 33 is BOTTOM|HCENTER, 24 is
 * TOP|RIGHT, 36 is BOTTOM|LEFT, 40 is BOTTOM|RIGHT, and 0 is read as top-left.
 */
public final class GameView {
   public boolean visible;
   public boolean active;
   public boolean finished;
   public boolean dirty;
   /**
    * Number of counted slots; slotCounts is sized as twice this value.
    */
   private int slots = 5;
   /**
    * The first `slots` entries hold current counts and the next `slots` hold capacities, so for 5
    * slots the count of slot i is at i and its capacity at i + 5.
    */
   public int[] slotCounts = new int[this.slots << 1];
   public Player player = new Player();
   public Image[] numImages;
   public Image[] bgImages;
   public Image[] buttonImages;
   public Image[] wordImages;
   public Image[] frameImages;
   public Image[] slotImages;
   public Image[] itemImages;
   public Image[] itemIcons;
   public Image[] markerImages;
   public Image[] arrowImages;
   public Image[] pointerImages;
   public Image bannerImage;
   private Image startImage;
   private Image emptyImage;
   private Image actionImage;
   public Sprite cursorSprite;
   public Sprite[] selectSprites;
   public Sprite[] decorSprites;
   public Sprite[] wordSprites;
   /**
    * Horizontal slide of the side panels in pixels; updateSlide raises it by 7 per call,
    * shrinkSlide lowers it by 7, and drawBackground reads it.
    */
   private int bgOffsetX;
   /**
    * Vertical slide of the top and bottom panels in pixels, moved 16 per call by updateSlide and
    * shrinkSlide.
    */
   private int bgOffsetY;
   /**
    * How far the soft-key buttons have slid onto the screen, from 0 up to the width of
    * buttonImages[0].
    */
   private int buttonOffset;
   /**
    * Half-width and half-height of the clip window that drawFrame opens around the frame's centre;
    * updateClipIn grows them and shrinkClip shrinks them to 0.
    */
   private int clipHalfW;
   private int clipHalfH;
   /**
    * Frame width recorded by drawFrame (always 96); it serves as the target for the clip, word and
    * select slides, so those step methods need drawFrame to have run first.
    */
   private int clipSize;
   /**
    * Frame height recorded by drawFrame; updateClipIn grows clipHalfH toward half of it.
    */
   private int clipH;
   /**
    * Slide distance of the word rows; at clipSize the even and odd rows both land at x = 120.
    */
   private int wordSlideOffset;
   private int selectSlideOffset;
   /**
    * Menu row that is highlighted; updateWords animates this row and drawSelect places its markers
    * on it.
    */
   private int selectedIndex;
   private int resetCounter;
   /**
    * Number of times the selected row's animation has reached its last frame; once it is above 0,
    * updateWords reports completion.
    */
   private int selectedAnimPlays;
   /**
    * Values read from the record store by loadScore and shown by drawScore; they keep their old
    * values when the read fails or the record holds "0".
    */
   private int score;
   private int level;
   private int lives;
   /**
    * Offsets already added to each channel of colorFrom during a fade; a channel is finished when
    * its offset equals the full difference to colorTo.
    */
   private int deltaR;
   private int deltaG;
   private int deltaB;
   /**
    * Alpha of the fade overlay, from 0 to 255, shifted left by 24 into each pixel.
    */
   private int fadeAlpha;
   public boolean transitioning;
   /**
    * Set on the first frame of a fade-in so alpha counts down from 255 instead of up from 0;
    * resetTransition clears it.
    */
   private boolean fadeOut;
   private boolean fadeInFlag;
   /**
    * Passed as the processAlpha flag of drawRGB; true lets fadeAlpha blend the overlay with what
    * is already drawn, and it also stops an equal-colour fade from ending on colour alone.
    */
   private boolean keepBackground;
   /**
    * Copies of the player's clip and reserve rounds made by updatePanel; weapons 0 and 1 share the
    * first pair and weapon 2 uses the third pair.
    */
   private int clipRounds;
   private int reserveRounds;
   private int thirdClipRounds;
   private int thirdReserveRounds;
   /**
    * Phase of the reload marker animation: false while the marker rises to -4, true while it drops
    * to 20.
    */
   private boolean reloadAnimFalling;
   /**
    * Counts frames on which a fade reports done; the fade ends when it is a multiple of the step
    * count. Only reset clears it, so the count carries over from one fade to the next.
    */
   private int frameCounter;
   private int colorFrom;
   private int colorTo;
   /**
    * Frames a fade is split into; colour and alpha move by a 1/steps share each frame.
    */
   private int fadeSteps;
   /**
    * Weapon slot the HUD last drew; updatePanel copies it from player.weaponIndex.
    */
   private int shownWeaponIndex;
   /**
    * Offset of the extra round marker drawn while reloading, driven by updatePanel.
    */
   private int reloadAnimX;
   private int reloadAnimY;
   /**
    * Pointer pulse in pixels, swinging 0..5 and back; pulseDir 0 means growing, 1 means shrinking.
    */
   private int pulseOffset;
   private int pulseDir;
   /**
    * Banner slide in pixels toward the top-left (0..5); bannerState 0 slides in, 1..9 holds, and
    * 10 slides back out.
    */
   private int bannerX;
   private int bannerY;
   private int bannerState;
   /**
    * Frame counter used only to blink the "done" image on the loading screen.
    */
   private int loadTick;
   public boolean inMenu;
   private Calendar calendar;
   public int stage;
   private Random random = new Random();
   /**
    * Lazily filled with a single ARGB value and drawn with alpha processing; since every entry is
    * the same, any window drawRGB reads gives the same colour.
    */
   private int[] pixelBuffer;
   private int[] smallPixelBuffer;
   public int loadPercent;
   Image[] loadingImages;
   Image[] stageLoadingImages;
   Image taskImage;
   public boolean pendingTransition;
   public boolean transitionDone;
   Image overlayImage;
   public Vector textLines;
   /**
    * Delay value reset to 300 by loadTexts.
    */
   int textDelay = 300;
   /**
    * One row of three ints per wrapped text line, created by loadTexts.
    */
   int[][] textTiming;
   boolean textReady;
   int textIndex;
   public Vector choiceLines;
   /**
    * Three ints of state for the choice list, recreated by loadChoices.
    */
   int[] choiceState;
   boolean choiceReady;
   int choiceIndex;
   int choiceCount;

   /**
    * Sets capacities in the second half of slotCounts: slot 0 allows 4 and each other slot allows
    * 2; counts start at 0.
    */
   public GameView() {
      for(int i = 0; i < this.slots; ++i) {
         if (i == 0) {
            this.slotCounts[i + this.slots] = 4;
         } else {
            this.slotCounts[i + this.slots] = 2;
         }
      }

   }

   /**
    * True while slot i holds fewer than its capacity, for example a count of 3 against slot 0's
    * capacity of 4; i must lie in 0..slots-1.
    */
   public final boolean isSlotOpen(int i) {
      return this.slotCounts[i] < this.slotCounts[this.slots + i];
   }

   /**
    * Loads assets for a stage id. Ids 3, 4, 5, 6, 9, 10 and 11 load the menu set, 7 prepares the
    * HUD arrays, and any other id only records the stage.
    */
   public final void loadStage(int stageID) {
      this.stage = stageID;

      try {
         switch(stageID) {
            case 3:
            case 4:
            case 5:
            case 6:
            case 9:
            case 10:
            case 11:
               // The calendar is created once and kept across stage loads.
               if (this.calendar == null) {
                  this.calendar = Calendar.getInstance();
               }

               this.inMenu = false;
               // startImage acts as the "menu already loaded" guard. Stages 4, 5, 6 and 9 never
               // load it, so each call for those stages reloads the whole menu set.
               if (this.startImage == null) {
                  this.bgImages = new Image[4];
                  this.frameImages = new Image[4];
                  this.buttonImages = new Image[2];
                  this.wordImages = new Image[7];
                  // Eight word sprites and eight decor sprites: decor 0..5 are drawn by drawDecor,
                  // and 6 and 7 sit next to the soft-key buttons.
                  this.wordSprites = new Sprite[8];
                  this.decorSprites = new Sprite[8];
                  this.selectSprites = new Sprite[2];
                  this.wordSprites[0] = new Sprite("/spx/wenzi.sprite", "/spx/wenzi.png");
                  this.decorSprites[0] = new Sprite("/spx/deng.sprite", "/spx/deng.png");
                  this.selectSprites[0] = new Sprite("/spx/xuanzebiao.sprite", "/spx/xuanzebiao.png");
                  // Extra sprites are built from the first instance instead of reading the sprite
                  // files again.
                  this.selectSprites[1] = new Sprite(this.selectSprites[0]);

                  for(int i = 1; i < this.wordSprites.length; ++i) {
                     this.wordSprites[i] = new Sprite(this.wordSprites[0]);
                  }

                  for(int i = 1; i < this.decorSprites.length; ++i) {
                     this.decorSprites[i] = new Sprite(this.decorSprites[0]);
                  }

                  int i;
                  // Background pieces: 0 top, 1 bottom, 2 left, 3 right, as drawBackground
                  // positions them.
                  for(i = 0; i < this.bgImages.length; ++i) {
                     this.bgImages[i] = Image.createImage("/menu/caidankuang" + i + ".png");
                  }

                  for(i = 0; i < this.frameImages.length; ++i) {
                     this.frameImages[i] = Image.createImage("/menu/kuang" + i + ".png");
                  }

                  for(i = 0; i < this.buttonImages.length; ++i) {
                     this.buttonImages[i] = Image.createImage("/menu/button" + i + ".png");
                  }

                  for(i = 0; i < this.wordImages.length; ++i) {
                     this.wordImages[i] = Image.createImage("/menu/word" + i + ".png");
                  }

                  this.cursorSprite = new Sprite("/spx/wujiaoxing.sprite", "/spx/wujiaoxing.png");
                  // Digits 0..9 are at indexes 0..9, so Integer.parseInt on a single digit indexes
                  // straight into this array; 10..12 are other glyphs.
                  this.numImages = new Image[13];

                  for(i = 0; i < this.numImages.length; ++i) {
                     this.numImages[i] = Image.createImage("/num/num" + i + ".png");
                  }

                  this.emptyImage = Image.createImage("/menu/empty.png");
                  this.actionImage = Image.createImage("/menu/action.png");
                  // Only stages 3, 10 and 11 load start.png.
                  if (stageID != 6 && stageID != 4 && stageID != 5 && stageID != 9) {
                     this.startImage = Image.createImage("/start.png");
                  }
                  // After a fresh load this leaves the switch; the return below is taken when the
                  // menu set is already present.
                  break;
               }

               return;
            case 7:
               // Allocates the HUD arrays once. Only the digit images are filled here; the other
               // arrays keep null entries until assigned.
               if (this.pointerImages == null) {
                  this.numImages = new Image[13];
                  this.pointerImages = new Image[2];
                  this.itemImages = new Image[14];
                  this.itemIcons = new Image[14];
                  this.markerImages = new Image[3];
                  this.slotImages = new Image[6];
                  this.arrowImages = new Image[3];

                  for(int i = 0; i < this.numImages.length; ++i) {
                     this.numImages[i] = Image.createImage("/num/num" + i + ".png");
                  }
               }

               // Dropping startImage means the next menu stage load passes the guard and reloads
               // the menu set.
               this.startImage = null;
         }
      } catch (IOException e) {
         // A failed image leaves the remaining entries null and the method returns normally.
         e.printStackTrace();
      }

   }

   /**
    * Slides the four menu panels in from the screen edges using bgOffsetX/Y. When the offsets
    * reach updateSlide's maxima, the top panel sits at y 0 and the bottom panel sits flush with y
    * 320, whichever is taller. Example: top 60 high and bottom 40 high give heightDiff 20 and maxY
    * 60; at offset 60 the top is drawn at 0 and the bottom at 320 + 20 - 60 = 280 = 320 - 40.
    */
   public final void drawBackground(Graphics g, int width, int height) {
      int widthDiff = 0;
      int heightDiff = 0;
      if (this.bgImages == null) {
         // Lazy fallback so the background can be drawn before any stage has been loaded.
         this.loadStage(3);
      }

      heightDiff = this.bgImages[0].getHeight() - this.bgImages[1].getHeight();
      widthDiff = this.bgImages[2].getWidth() == this.bgImages[3].getWidth() ? 0 : this.bgImages[2].getWidth() - this.bgImages[3].getWidth();
      // Height difference shifts the shorter panel's start so both panels reach their edges at the
      // same offset.
      if (heightDiff > 0) {
         g.drawImage(this.bgImages[0], 0, this.bgOffsetY - this.bgImages[0].getHeight(), 0);
         g.drawImage(this.bgImages[1], 0, -this.bgOffsetY + (heightDiff + 320), 0);
      } else if (heightDiff < 0) {
         g.drawImage(this.bgImages[0], 0, this.bgOffsetY - (-heightDiff + this.bgImages[0].getHeight()), 0);
         g.drawImage(this.bgImages[1], 0, -this.bgOffsetY + 320, 0);
      } else {
         g.drawImage(this.bgImages[0], 0, this.bgOffsetY - this.bgImages[0].getHeight(), 0);
         g.drawImage(this.bgImages[1], 0, -this.bgOffsetY + 320, 0);
      }

      // Same alignment horizontally against the 240 px width; the side panels sit just below the
      // top panel.
      if (widthDiff > 0) {
         g.drawImage(this.bgImages[2], this.bgOffsetX - this.bgImages[2].getWidth(), this.bgImages[0].getHeight(), 0);
         g.drawImage(this.bgImages[3], -this.bgOffsetX + 240 + widthDiff, this.bgImages[0].getHeight(), 0);
      } else if (widthDiff < 0) {
         g.drawImage(this.bgImages[2], this.bgOffsetX - (-widthDiff + this.bgImages[2].getWidth()), this.bgImages[0].getHeight(), 0);
         g.drawImage(this.bgImages[3], -this.bgOffsetX + 240, this.bgImages[0].getHeight(), 0);
      } else {
         g.drawImage(this.bgImages[2], this.bgOffsetX - this.bgImages[2].getWidth(), this.bgImages[0].getHeight(), 0);
         g.drawImage(this.bgImages[3], -this.bgOffsetX + 240, this.bgImages[0].getHeight(), 0);
      }

   }

   /**
    * Left button slides in from the left edge and right button from the right edge by
    * buttonOffset; at full offset the left image is at x 0 and the right at 240 minus its slide.
    * Decor sprites 6 and 7 follow the buttons and advance a frame per call.
    */
   public final void drawButtons(Graphics g, int A, int B, int C, int D, boolean leftVisible, boolean rightVisible) {
      if (leftVisible) {
         // Both buttons are placed from the height of buttonImages[0], so they share one bottom
         // row.
         g.drawImage(this.buttonImages[0], -this.buttonImages[0].getWidth() + this.buttonOffset, 320 - this.buttonImages[0].getHeight(), 20);
      }

      if (rightVisible) {
         g.drawImage(this.buttonImages[1], 240 - this.buttonOffset, 320 - this.buttonImages[0].getHeight(), 20);
      }

      if (leftVisible) {
         this.decorSprites[6].setPosition(this.buttonOffset - 2, 320 - this.buttonImages[0].getHeight() + 6);
         this.decorSprites[6].paint(g);
         this.decorSprites[6].nextFrame();
      }

      if (rightVisible) {
         this.decorSprites[7].setPosition(240 - this.buttonOffset + 2, 320 - this.buttonImages[1].getHeight() + 6);
         this.decorSprites[7].paint(g);
         this.decorSprites[7].nextFrame();
      }

   }

   /**
    * Centres a label inside each sliding button: the left label is wordImages[labelIndex] (centred
    * using wordImages[0]'s size), and the right is always wordImages[4] shifted by rightOffsetX.
    */
   public final void drawButtonLabels(Graphics g, int A, int B, int rightOffsetX, int D, int labelIndex, boolean leftVisible, boolean rightVisible) {
      if (leftVisible) {
         g.drawImage(this.wordImages[labelIndex], (this.buttonImages[0].getWidth() - this.wordImages[0].getWidth()) / 2 - this.buttonImages[0].getWidth() + this.buttonOffset - 2, 320 - (this.buttonImages[0].getHeight() + this.wordImages[0].getHeight()) / 2, 20);
      }

      if (rightVisible) {
         g.drawImage(this.wordImages[4], (this.buttonImages[1].getWidth() - this.wordImages[4].getWidth()) / 2 + 240 - this.buttonOffset + rightOffsetX, 320 - (this.buttonImages[1].getHeight() + this.wordImages[4].getHeight()) / 2, 20);
      }

   }

   /**
    * Cursor is drawn at screen centre x 120 and rides 15 px below the top edge of the sliding top
    * panel.
    */
   public final void drawCursor(Graphics g, int A, int B) {
      this.cursorSprite.paint(g, 120, 15 - this.bgImages[0].getHeight() + this.bgOffsetY);
      this.cursorSprite.nextFrame();
   }

   /**
    * Draws decor sprites 0..5 along the top panel: 0..2 at x 40, 70 and 100, and 3..5 mirrored at
    * 200, 170 and 140. The last two are left to drawButtons.
    */
   public final void drawDecor(Graphics g, int A, int B, int C) {
      for(int i = 0; i < this.decorSprites.length - 2; ++i) {
         if (i < 3) {
            this.decorSprites[i].paint(g, 40 + i * 30, 15 - this.bgImages[0].getHeight() + this.bgOffsetY);
            this.decorSprites[i].nextFrame();
         } else {
            this.decorSprites[i].paint(g, 200 - (i - 3) * 30, 15 - this.bgImages[0].getHeight() + this.bgOffsetY);
            this.decorSprites[i].nextFrame();
         }
      }

   }

   public final void drawStartImage(Graphics g, int A, int B) {
      g.drawImage(this.startImage, 0, 0, 20);
   }

   /**
    * Draws a 96 px wide frame at (x, y); frameWidth is ignored. It records 96 and frameHeight as
    * slide targets, then clips to a rectangle of clipHalfW by clipHalfH around the frame centre,
    * so the frame opens as updateClipIn grows those halves.
    */
   public final void drawFrame(Graphics g, int x, int y, int frameWidth, int frameHeight) {
      this.clipSize = 96;
      this.clipH = frameHeight;
      if (this.pixelBuffer == null) {
         // 43000 entries are enough for the largest window drawRGB reads here, which is offset 0
         // plus (height-1)*scanlength plus width.
         this.pixelBuffer = new int[43000];

         for(int i = 0; i < this.pixelBuffer.length; ++i) {
            this.pixelBuffer[i] = -868006853;
         }
      }

      g.setClip(x + 96 / 2 - this.clipHalfW, y + frameHeight / 2 - this.clipHalfH, 2 * this.clipHalfW, 2 * this.clipHalfH + 1);

      // Corner images: i % 2 moves a corner to the right column and i / 2 to the bottom row, so
      // 0..3 are top-left, top-right, bottom-left and bottom-right.
      for(int i = 0; i < this.frameImages.length; ++i) {
         g.drawImage(this.frameImages[i], x + i % 2 * (96 - this.frameImages[i].getWidth()), y + i / 2 * (frameHeight - this.frameImages[i].getHeight()), 0);
      }

      // The width of corner 0 serves as border thickness everywhere. Five fills cover the top
      // strip, bottom strip, left strip, right strip and interior. With 8 px corners, the top
      // strip starts at x + 8 and is 80 wide.
      g.drawRGB(this.pixelBuffer, 0, 96 - this.frameImages[0].getWidth(), x + this.frameImages[0].getWidth(), y, 96 - 2 * this.frameImages[0].getWidth(), this.frameImages[0].getHeight(), true);
      g.drawRGB(this.pixelBuffer, 0, 96 - this.frameImages[0].getWidth(), x + this.frameImages[0].getWidth(), y + (frameHeight - this.frameImages[0].getHeight()), 96 - 2 * this.frameImages[0].getWidth(), this.frameImages[0].getHeight(), true);
      g.drawRGB(this.pixelBuffer, 0, this.frameImages[0].getWidth(), x, y + this.frameImages[0].getHeight(), this.frameImages[0].getWidth(), frameHeight - 2 * this.frameImages[0].getHeight(), true);
      g.drawRGB(this.pixelBuffer, 0, this.frameImages[0].getWidth(), x + 96 - this.frameImages[0].getWidth(), y + this.frameImages[0].getHeight(), this.frameImages[0].getWidth(), frameHeight - 2 * this.frameImages[0].getHeight(), true);
      g.drawRGB(this.pixelBuffer, 0, 96 - 2 * this.frameImages[0].getWidth(), x + this.frameImages[0].getWidth(), y + this.frameImages[0].getHeight(), 96 - 2 * this.frameImages[0].getWidth(), frameHeight - 2 * this.frameImages[0].getHeight(), true);
   }

   /**
    * Same drawing as drawFrame, but with the caller's width and clip half sizes; it does not touch
    * clipSize, clipH or the stored clip halves.
    */
   public final void drawFrameBorder(Graphics g, int x, int y, int frameWidth, int frameHeight, int clipHalfWidth, int clipHalfHeight) {
      if (this.pixelBuffer == null) {
         this.pixelBuffer = new int[43000];

         for(int i = 0; i < this.pixelBuffer.length; ++i) {
            this.pixelBuffer[i] = -868006853;
         }
      }

      // The clip is centred on the frame; half sizes of 0 hide everything, and the +1 keeps the
      // middle row when the height is odd.
      g.setClip(x + frameWidth / 2 - clipHalfWidth, y + frameHeight / 2 - clipHalfHeight, 2 * clipHalfWidth, 2 * clipHalfHeight + 1);

      for(int i = 0; i < this.frameImages.length; ++i) {
         g.drawImage(this.frameImages[i], x + i % 2 * (frameWidth - this.frameImages[i].getWidth()), y + i / 2 * (frameHeight - this.frameImages[i].getHeight()), 0);
      }

      g.drawRGB(this.pixelBuffer, 0, frameWidth - this.frameImages[0].getWidth(), x + this.frameImages[0].getWidth(), y, frameWidth - 2 * this.frameImages[0].getWidth(), this.frameImages[0].getHeight(), true);
      g.drawRGB(this.pixelBuffer, 0, frameWidth - this.frameImages[0].getWidth(), x + this.frameImages[0].getWidth(), y + (frameHeight - this.frameImages[0].getHeight()), frameWidth - 2 * this.frameImages[0].getWidth(), this.frameImages[0].getHeight(), true);
      g.drawRGB(this.pixelBuffer, 0, this.frameImages[0].getWidth(), x, y + this.frameImages[0].getHeight(), this.frameImages[0].getWidth(), frameHeight - 2 * this.frameImages[0].getHeight(), true);
      g.drawRGB(this.pixelBuffer, 0, this.frameImages[0].getWidth(), x + frameWidth - this.frameImages[0].getWidth(), y + this.frameImages[0].getHeight(), this.frameImages[0].getWidth(), frameHeight - 2 * this.frameImages[0].getHeight(), true);
      g.drawRGB(this.pixelBuffer, 0, frameWidth - 2 * this.frameImages[0].getWidth(), x + this.frameImages[0].getWidth(), y + this.frameImages[0].getHeight(), frameWidth - 2 * this.frameImages[0].getWidth(), frameHeight - 2 * this.frameImages[0].getHeight(), true);
   }

   /**
    * Even rows enter from the left and odd rows from the right; at wordSlideOffset == clipSize
    * both are drawn at x 120. Rows are stacked from y 175 at sprite height + 2 apart, and
    * setAction(i) picks each row's own action.
    */
   public final void drawWords(Graphics g, int A, int B, int C, int D) {
      for(int i = 0; i < this.wordSprites.length; ++i) {
         if (i % 2 == 0) {
            this.wordSprites[i].setAction(i);
            this.wordSprites[i].paint(g, 120 + this.wordSlideOffset - this.clipSize, 175 + i * (this.wordSprites[i].getHeight() + 2));
         } else {
            this.wordSprites[i].setAction(i);
            this.wordSprites[i].paint(g, 120 - this.wordSlideOffset + this.clipSize, 175 + i * (this.wordSprites[i].getHeight() + 2));
         }
      }

   }

   /**
    * Advances only the selected row's sprite. When its frame reaches the last one, the play count
    * rises, and every later call freezes that sprite at frame 0 and returns true. It returns false
    * while disabled or still playing; reset clears the count.
    */
   public final boolean updateWords(boolean enabled, int A, int B) {
      if (enabled) {
         for(int i = 0; i < this.wordSprites.length; ++i) {
            if (i == this.selectedIndex) {
               if (this.selectedAnimPlays > 0) {
                  this.wordSprites[i].setFrame(0);
                  return true;
               }

               this.wordSprites[i].setAction(i);
               this.wordSprites[i].nextFrame();
               if (this.wordSprites[i].getFrame() == this.wordSprites[i].getFrameCount() - 1) {
                  ++this.selectedAnimPlays;
               }
            }
         }
      }

      return false;
   }

   /**
    * Expanded mode draws the two markers converging on the selected row, with sprite 0 moving
    * right and sprite 1 moving left until selectSlideOffset reaches clipSize. The row y uses
    * wordSprites[0]'s height plus rowHeight. Otherwise both markers are drawn in a plain row
    * spaced by `spacing`.
    */
   public final void drawSelect(Graphics g, int xOffset, int yOffset, int spacing, int rowHeight, boolean expanded, int extra) {
      if (expanded) {
         for(int i = 0; i < this.selectSprites.length; ++i) {
            if (i % 2 == 0) {
               this.selectSprites[i].paint(g, i * spacing + 120 - this.clipSize + xOffset + this.selectSlideOffset, yOffset + 160 + this.selectedIndex * (this.wordSprites[0].getHeight() + rowHeight));
            } else {
               this.selectSprites[i].paint(g, i * spacing + 120 + this.clipSize + xOffset - this.selectSlideOffset, yOffset + 160 + this.selectedIndex * (this.wordSprites[0].getHeight() + rowHeight));
            }

            this.selectSprites[i].nextFrame();
         }
      } else {
         for(int i = 0; i < this.selectSprites.length; ++i) {
            this.selectSprites[i].paint(g, i * spacing + xOffset, yOffset);
            this.selectSprites[i].nextFrame();
         }
      }

   }

   /**
    * Reloads record 1 on every call, then writes score, level + 1 and lives as digit images joined
    * by separator glyph 11, advancing 5 px each. Example score 12, level 0, lives 3: digits at x
    * 58 and 63, separator at 68, "1" at 73, separator at 78, "3" at 83.
    */
   public final void drawScore(Graphics g, int A, int baseY, int panelX, int panelY, int iconIndex, int panelHeight, int panelFrame) {
      int xOffset = 28;
      this.loadScore(0);
      String[] strings = new String[]{"" + this.score, "" + (this.level + 1), "" + this.lives};
      // Each image is centred vertically in a 23 px band starting at baseY + 102.
      g.drawImage(this.numImages[iconIndex], 38, baseY + (23 - this.numImages[iconIndex].getHeight()) / 2 + 102, 20);

      for(int i = 0; i < strings.length; ++i) {
         for(int j = 0; j < strings[i].length(); ++j) {
            g.drawImage(this.numImages[Integer.parseInt(strings[i].substring(j, j + 1))], xOffset + 30, (23 - this.numImages[Integer.parseInt(strings[i].substring(j, j + 1))].getHeight()) / 2 + 102 + baseY, 0);
            xOffset += 5;
         }

         // No separator is drawn after the last value.
         if (i < strings.length - 1) {
            g.drawImage(this.numImages[11], xOffset + 30, (23 - this.numImages[11].getHeight()) / 2 + 102 + baseY, 20);
            xOffset += 5;
         }
      }

      g.drawImage(this.actionImage, 128, baseY + (23 - this.actionImage.getHeight()) / 2 + 102, 20);
   }

   /**
    * Writes tokens left to right, 5 px per character, shifted left by 10 px per character of the
    * last token so the text ends near startX. A "/" token draws glyph 11, and every other
    * character must be a digit. Example "30", "/", "90": a shift of 20, so characters land at
    * startX - 20, -15, -10 (slash), -5 and 0.
    */
   private void drawTextDigits(Graphics g, int startX, int baseY, String[] tokens, boolean digitFlag) {
      int xOffset = startX;

      for(int i = 0; i < tokens.length; ++i) {
         for(int j = 0; j < tokens[i].length(); ++j) {
            if (tokens[i].equals("/")) {
               g.drawImage(this.numImages[11], xOffset - tokens[tokens.length - 1].length() * 10, baseY, 20);
               xOffset += 5;
            } else {
               g.drawImage(this.numImages[Integer.parseInt(tokens[i].substring(j, j + 1))], xOffset - tokens[tokens.length - 1].length() * 10, baseY, 20);
               xOffset += 5;
            }
         }
      }

   }

   /**
    * Draws glyph imageIndex at x 38 and the empty bar centred in a 184 px span from x 28, both
    * centred in the 23 px band at labelY + 102.
    */
   public final void drawLabel(Graphics g, int A, int B, int C, int D, int labelY, int imageIndex) {
      g.drawImage(this.numImages[imageIndex], 38, labelY + (23 - this.numImages[imageIndex].getHeight()) / 2 + 102, 20);
      g.drawImage(this.emptyImage, (184 - this.emptyImage.getWidth()) / 2 + 28, labelY + (23 - this.emptyImage.getHeight()) / 2 + 102, 20);
   }

   /**
    * While transitioning, each call moves the overlay colour from colorFrom toward colorTo by a
    * 1/steps share per channel and moves fadeAlpha by 255/steps, up for a fade-out or down from
    * 255 for a fade-in. It then paints the whole 240x320 screen with that ARGB colour. Once enough
    * frames report done, it ends or chains the fade and runs the scripted step for
    * player.scriptStep.
    */
   public final void drawTransition(Graphics g) {
      if (this.transitioning) {
         int steps = this.fadeSteps;
         int startR = this.colorFrom >> 16 & 255;
         int startG = this.colorFrom >> 8 & 255;
         int startB = this.colorFrom & 255;
         int endR = this.colorTo >> 16 & 255;
         int endG = this.colorTo >> 8 & 255;
         int endB = this.colorTo & 255;
         int diffR = endR - startR;
         int diffG = endG - startG;
         int diffB = endB - startB;
         // One screen row of pixels, drawn 320 times below.
         int[] row = new int[240];
         boolean stepDone = false;
         // Falls back to 3 steps so the divisions below never divide by zero.
         if (this.fadeSteps <= 0) {
            steps = 3;
         }

         // colorFrom and colorTo are compared as whole ints to pick the direction. Each channel
         // then steps by its own diff / steps and is clamped to the full difference so it never
         // overshoots.
         if (this.colorFrom < this.colorTo) {
            if (this.deltaR + startR < endR) {
               this.deltaR += diffR / steps;
               if (this.deltaR + startR > endR) {
                  this.deltaR = diffR;
               }
            }

            if (this.deltaG + startG < endG) {
               this.deltaG += diffG / steps;
               if (this.deltaG + startG > endG) {
                  this.deltaG = diffG;
               }
            }

            if (this.deltaB + startB < endB) {
               this.deltaB += diffB / steps;
               if (this.deltaB + startB > endB) {
                  this.deltaB = diffB;
               }
            }

            if (this.deltaR == diffR && this.deltaG == diffG && this.deltaB == diffB) {
               stepDone = true;
            }
         } else if (this.colorFrom > this.colorTo) {
            if (startR + this.deltaR > endR) {
               this.deltaR += diffR / steps;
               if (this.deltaR + startR < endR) {
                  this.deltaR = diffR;
               }
            }

            if (startG + this.deltaG > endG) {
               this.deltaG += diffG / steps;
               if (this.deltaG + startG < endG) {
                  this.deltaG = diffG;
               }
            }

            if (startB + this.deltaB > endB) {
               this.deltaB += diffB / steps;
               if (this.deltaB + startB < endB) {
                  this.deltaB = diffB;
               }
            }

            if (this.deltaR == diffR && this.deltaG == diffG && this.deltaB == diffB) {
               stepDone = true;
            }
         } else {
            // Equal colours: no colour change, and the fade ends only through alpha unless
            // keepBackground is false.
            this.deltaR = this.deltaG = this.deltaB = 0;
            if (!this.keepBackground) {
               stepDone = true;
            }
         }

         // Fade-in starts fully opaque. Example with 10 steps: alpha goes 230, 205, ... 5, then
         // -20 is clamped to 0 on the 11th frame, which reports done.
         if (this.fadeInFlag && !this.fadeOut) {
            this.fadeAlpha = 255;
            this.fadeOut = true;
         }

         if (this.fadeOut) {
            this.fadeAlpha -= 255 / steps;
            if (this.fadeAlpha < 0) {
               this.fadeAlpha = 0;
               stepDone = true;
            }
         } else {
            this.fadeAlpha += 255 / steps;
            if (this.fadeAlpha > 255) {
               this.fadeAlpha = 255;
               stepDone = true;
            }
         }

         // Addition binds tighter than << and &, so each channel sum is shifted into place and
         // masked to 8 bits before the OR.
         int color = startR + this.deltaR << 16 & 0xff0000 | startG + this.deltaG << 8 & 0xff00 | startB + this.deltaB & 255;

         int iy;
         for(iy = 0; iy < row.length; ++iy) {
            row[iy] = color | this.fadeAlpha << 24;
         }

         for(iy = 0; iy < 320; ++iy) {
            // keepBackground becomes drawRGB's processAlpha, so the alpha byte blends with the
            // scene instead of replacing it.
            g.drawRGB(row, 0, 240, 0, iy, 240, 1, this.keepBackground);
         }

         // Once alpha is clamped, every later frame reports done again. The frame counter
         // therefore reaches the next multiple of steps, such as 10 done frames from a counter of
         // 0.
         if (stepDone) {
            ++this.frameCounter;
            if (this.frameCounter % steps == 0) {
               // At step 112 transitioning stays true, and the 112 block below starts the next
               // fade right away.
               if (this.player.scriptStep != 112) {
                  this.transitioning = false;
               }

               // Clears colour offsets, alpha and the fade-in latch before any new fade is
               // started.
               this.resetTransition();
               // A queued fade runs next, with transitionDone set, and no scripted step runs on
               // this pass.
               if (this.pendingTransition) {
                  this.startTransition(0, 0, 10, true, true);
                  this.transitionDone = true;
                  this.pendingTransition = false;
                  return;
               }

               // Nothing in this class clears transitionDone, so while it is set no scripted map
               // change runs.
               if (this.transitionDone || this.pendingTransition || this.transitionDone) {
                  return;
               }

               // Scripted map changes run once the fade ends, keyed by the script step.
               if (this.player.scriptStep == 112) {
                  // Each block below loads a map whose path is built from chapter and map number,
                  // places the camera and an actor, flags mapChanged, starts a 10-step fade-in and
                  // moves scriptStep past its value. No new value equals a later checked step, so
                  // at most one block runs per fade end; step 143 is the one block that leaves
                  // scriptStep unchanged.
                  this.player.map = 1;
                  GameApp.game.battle.loadMap("/map/map" + this.player.chapter + "-" + this.player.map + ".map");
                  GameApp.game.battle.refreshItems();
                  // mapHeight is read after loadMap, so the camera is placed 320 px, one screen,
                  // above the bottom of the loaded map.
                  this.player.cameraY = GameApp.game.battle.mapHeight - 320;
                  this.startTransition(0, 0, 10, true, true);
                  GameApp.game.battle.mapChanged = true;
                  ++this.player.scriptStep;
               }

               if (this.player.scriptStep == 143) {
                  // Entering swaps in an indexed interior map, its tile image and the mon3 script,
                  // clears enemies and sets chapter 2.
                  if (this.player.enteringBunker) {
                     GameApp.game.battle.loadMap("/map/diaobaonei" + this.player.bunker + ".map");

                     try {
                        // If the image fails to load, the assignment is skipped and the previous
                        // tile image stays in use.
                        GameApp.game.battle.tileImage = Image.createImage("/map/diaobaonei.png");
                     } catch (IOException e) {
                     }

                     this.startTransition(0, 0, 10, true, true);
                     GameApp.game.battle.actors[0].facing = 1;
                     GameApp.game.battle.enemies.removeAllElements();
                     GameApp.game.battle.gameState.load("/script/mon3.bin");
                     this.player.chapter = 2;
                     this.player.enteringBunker = false;
                     GameApp.game.battle.mapChanged = true;
                  } else if (this.player.leavingBunker) {
                     GameApp.game.battle.loadMap("/map/map1-" + this.player.map + ".map");

                     try {
                        GameApp.game.battle.tileImage = Image.createImage("/map/1.png");
                     } catch (IOException e) {
                     }

                     this.startTransition(0, 0, 10, true, true);
                     GameApp.game.battle.actors[0].facing = 1;
                     GameApp.game.battle.enemies.removeAllElements();
                     // A new Vector replaces the cleared one, and each saved enemy is appended in
                     // order.
                     GameApp.game.battle.enemies = new Vector();

                     for(int i = 0; i < GameApp.game.battle.savedEnemies.size(); ++i) {
                        Enemy enemy = (Enemy)GameApp.game.battle.savedEnemies.elementAt(i);
                        GameApp.game.battle.enemies.addElement(enemy);
                     }

                     this.player.chapter = 1;
                     this.player.leavingBunker = false;
                     this.player.cameraX = GameApp.game.battle.savedCameraX;
                     this.player.cameraY = GameApp.game.battle.savedCameraY;
                     GameApp.game.battle.actors[0].x = GameApp.game.battle.savedHeroX;
                     GameApp.game.battle.actors[0].y = GameApp.game.battle.savedHeroY;
                     GameApp.game.battle.mapChanged = true;
                  }
               }

               if (this.player.scriptStep == 145) {
                  this.player.map = 2;
                  GameApp.game.battle.refreshItems();
                  GameApp.game.battle.loadMap("/map/map1-" + this.player.map + ".map");
                  this.startTransition(0, 0, 10, true, true);
                  GameApp.game.battle.actors[0].facing = 0;
                  this.player.cameraX = 0;
                  this.player.cameraY = GameApp.game.battle.mapHeight - 320;
                  GameApp.game.battle.actors[0].x = 96;
                  GameApp.game.battle.actors[0].y = 456;
                  GameApp.game.battle.mapChanged = true;
                  this.player.scriptStep = 146;
               }

               if (this.player.scriptStep == 149) {
                  this.player.map = 3;
                  GameApp.game.battle.refreshItems();
                  GameApp.game.battle.loadMap("/map/map1-" + this.player.map + ".map");

                  try {
                     GameApp.game.battle.tileImage = Image.createImage("/map/kengdong.png");
                  } catch (IOException e) {
                  }

                  this.startTransition(0, 0, 10, true, true);
                  GameApp.game.battle.actors[0].facing = 0;
                  this.player.cameraX = 0;
                  this.player.cameraY = GameApp.game.battle.mapHeight - 320;
                  GameApp.game.battle.actors[0].x = 48;
                  GameApp.game.battle.actors[0].y = 1176;
                  GameApp.game.battle.mapChanged = true;
                  ++this.player.scriptStep;
               }

               if (this.player.scriptStep == 151) {
                  this.player.map = 4;
                  GameApp.game.battle.refreshItems();
                  GameApp.game.battle.loadMap("/map/map1-" + this.player.map + ".map");

                  try {
                     GameApp.game.battle.tileImage = Image.createImage("/map/1.png");
                  } catch (IOException e) {
                  }

                  this.startTransition(0, 0, 10, true, true);
                  GameApp.game.battle.actors[0].facing = 0;
                  this.player.cameraX = 0;
                  this.player.cameraY = GameApp.game.battle.mapHeight - 320;
                  GameApp.game.battle.actors[0].x = 72;
                  GameApp.game.battle.actors[0].y = 432;
                  GameApp.game.battle.mapChanged = true;
                  ++this.player.scriptStep;
               }

               if (this.player.scriptStep == 157) {
                  // Steps 157, 179, 197, 207 and 218 change no map. They set battle phase 8, drop
                  // mapData and the background image, and advance the step without starting a
                  // fade.
                  GameApp.game.battle.phase = 8;
                  GameApp.game.battle.mapData = null;
                  // Only step 157 also releases the first landing sprite.
                  GameApp.game.battle.landingSprites[0].release();
                  GameApp.game.battle.backgroundImage = null;
                  ++this.player.scriptStep;
               }

               if (this.player.scriptStep == 165) {
                  this.player.map = 1;
                  GameApp.game.battle.refreshItems();
                  GameApp.game.battle.loadMap("/map/map3-" + this.player.map + ".map");
                  this.startTransition(0, 0, 10, true, true);
                  GameApp.game.battle.actors[0].facing = 0;
                  this.player.cameraX = 0;
                  this.player.cameraY = GameApp.game.battle.mapHeight - 320;
                  GameApp.game.battle.actors[0].x = 120;
                  GameApp.game.battle.actors[0].y = 432;
                  GameApp.game.battle.mapChanged = true;
                  this.player.scriptStep = 166;
               }

               if (this.player.scriptStep == 167) {
                  this.player.map = 2;
                  GameApp.game.battle.bridgeImage = null;
                  GameApp.game.battle.refreshItems();
                  GameApp.game.battle.loadMap("/map/map3-" + this.player.map + ".map");
                  this.startTransition(0, 0, 10, true, true);
                  GameApp.game.battle.actors[0].facing = 0;
                  this.player.cameraX = 0;
                  this.player.cameraY = GameApp.game.battle.mapHeight - 320;
                  GameApp.game.battle.actors[0].x = 144;
                  GameApp.game.battle.actors[0].y = 912;
                  GameApp.game.battle.mapChanged = true;
                  this.player.scriptStep = 168;
               }

               if (this.player.scriptStep == 170) {
                  this.player.map = 3;
                  GameApp.game.battle.bridgeImages = null;
                  GameApp.game.battle.refreshItems();
                  GameApp.game.battle.loadMap("/map/map3-" + this.player.map + ".map");

                  try {
                     GameApp.game.battle.tileImage = Image.createImage("/map/shinei.png");
                  } catch (IOException e) {
                  }

                  this.startTransition(0, 0, 10, true, true);
                  GameApp.game.battle.actors[0].facing = 0;
                  this.player.cameraX = 240;
                  this.player.cameraY = GameApp.game.battle.mapHeight - 320;
                  GameApp.game.battle.actors[0].x = 360;
                  GameApp.game.battle.actors[0].y = 456;
                  GameApp.game.battle.mapChanged = true;
                  this.player.scriptStep = 171;
               }

               if (this.player.scriptStep == 172) {
                  this.player.map = 4;
                  GameApp.game.battle.refreshItems();
                  GameApp.game.battle.loadMap("/map/map3-" + this.player.map + ".map");
                  this.startTransition(0, 0, 10, true, true);
                  GameApp.game.battle.actors[0].facing = 0;
                  this.player.cameraX = 120;
                  this.player.cameraY = GameApp.game.battle.mapHeight - 320;
                  GameApp.game.battle.actors[0].x = 240;
                  GameApp.game.battle.actors[0].y = 696;
                  GameApp.game.battle.mapChanged = true;
                  this.player.scriptStep = 173;
               }

               if (this.player.scriptStep == 175) {
                  this.player.map = 3;
                  GameApp.game.battle.refreshItems();
                  GameApp.game.battle.loadMap("/map/map3-" + this.player.map + ".map");
                  this.startTransition(0, 0, 10, true, true);
                  GameApp.game.battle.actors[0].facing = 1;
                  this.player.cameraX = 0;
                  this.player.cameraY = 0;
                  GameApp.game.battle.actors[0].x = 120;
                  GameApp.game.battle.actors[0].y = 12;
                  GameApp.game.battle.mapChanged = true;
                  this.player.scriptStep = 176;
               }

               if (this.player.scriptStep == 177) {
                  this.player.map = 2;
                  GameApp.game.battle.refreshItems();
                  GameApp.game.battle.loadMap("/map/map3-" + this.player.map + ".map");

                  try {
                     GameApp.game.battle.tileImage = Image.createImage("/map/1.png");
                  } catch (IOException e) {
                  }

                  this.startTransition(0, 0, 10, true, true);
                  GameApp.game.battle.actors[0].facing = 1;
                  this.player.cameraX = 160;
                  this.player.cameraY = 0;
                  GameApp.game.battle.actors[0].x = 280;
                  GameApp.game.battle.actors[0].y = 120;
                  GameApp.game.battle.mapChanged = true;
                  this.player.scriptStep = 178;
               }

               if (this.player.scriptStep == 179) {
                  GameApp.game.battle.phase = 8;
                  GameApp.game.battle.mapData = null;
                  GameApp.game.battle.backgroundImage = null;
                  ++this.player.scriptStep;
               }

               if (this.player.scriptStep == 194) {
                  this.player.map = 1;
                  GameApp.game.battle.refreshItems();
                  GameApp.game.battle.loadMap("/map/map4-" + this.player.map + ".map");
                  this.startTransition(0, 0, 10, true, true);
                  // Steps 194 and 204 position actors[1] instead of actors[0].
                  GameApp.game.battle.actors[1].facing = 0;
                  this.player.cameraX = 480;
                  this.player.cameraY = GameApp.game.battle.mapHeight - 320;
                  GameApp.game.battle.actors[1].x = 600;
                  GameApp.game.battle.actors[1].y = 1392;
                  GameApp.game.battle.mapChanged = true;
                  this.player.scriptStep = 195;
               }

               if (this.player.scriptStep == 197) {
                  GameApp.game.battle.phase = 8;
                  GameApp.game.battle.mapData = null;
                  GameApp.game.battle.backgroundImage = null;
                  ++this.player.scriptStep;
               }

               if (this.player.scriptStep == 204) {
                  this.player.map = 1;
                  GameApp.game.battle.refreshItems();
                  GameApp.game.battle.loadMap("/map/map5-" + this.player.map + ".map");
                  this.startTransition(0, 0, 10, true, true);
                  GameApp.game.battle.actors[1].facing = 0;
                  this.player.cameraX = 0;
                  this.player.cameraY = GameApp.game.battle.mapHeight - 320;
                  GameApp.game.battle.actors[1].x = 120;
                  GameApp.game.battle.actors[1].y = 912;
                  GameApp.game.battle.mapChanged = true;
                  this.player.scriptStep = 205;
               }

               if (this.player.scriptStep == 207) {
                  GameApp.game.battle.phase = 8;
                  GameApp.game.battle.mapData = null;
                  GameApp.game.battle.backgroundImage = null;
                  ++this.player.scriptStep;
               }

               if (this.player.scriptStep == 213) {
                  this.player.map = 1;
                  GameApp.game.battle.refreshItems();
                  GameApp.game.battle.loadMap("/map/map6-" + this.player.map + ".map");
                  this.startTransition(0, 0, 10, true, true);
                  GameApp.game.battle.actors[0].facing = 0;
                  this.player.cameraX = 96;
                  this.player.cameraY = GameApp.game.battle.mapHeight - 320;
                  GameApp.game.battle.actors[0].x = 216;
                  GameApp.game.battle.actors[0].y = 696;
                  GameApp.game.battle.mapChanged = true;
                  this.player.scriptStep = 214;
               }

               if (this.player.scriptStep == 216) {
                  this.player.map = 2;
                  GameApp.game.battle.refreshItems();
                  GameApp.game.battle.loadMap("/map/map6-" + this.player.map + ".map");

                  try {
                     GameApp.game.battle.tileImage = Image.createImage("/map/shinei.png");
                  } catch (IOException e) {
                  }

                  this.startTransition(0, 0, 10, true, true);
                  GameApp.game.battle.actors[0].facing = 0;
                  this.player.cameraX = 48;
                  this.player.cameraY = GameApp.game.battle.mapHeight - 320;
                  GameApp.game.battle.actors[0].x = 168;
                  GameApp.game.battle.actors[0].y = 336;
                  GameApp.game.battle.mapChanged = true;
                  this.player.scriptStep = 217;
               }

               if (this.player.scriptStep == 218) {
                  GameApp.game.battle.phase = 8;
                  GameApp.game.battle.mapData = null;
                  GameApp.game.battle.backgroundImage = null;
                  ++this.player.scriptStep;
               }
            }
         }

      }
   }

   /**
    * Draws the in-game HUD along the bottom. Every y adds 88 - curtainOffset, so the HUD is in
    * place at curtainOffset 88 and pushed 88 px below the screen at 0. It also advances the banner
    * and pointer animations one frame per call and reads the round counts that updatePanel copied.
    */
   public final void drawHud(Graphics g) {
      if (this.smallPixelBuffer == null) {
         // 1512 entries cover the largest window read below: 86 scanlength times the panel height
         // plus width 126.
         this.smallPixelBuffer = new int[1512];

         for(int i = 0; i < this.smallPixelBuffer.length; ++i) {
            this.smallPixelBuffer[i] = -868006853;
         }
      }

      // x positions are running sums of slot image widths, so each slot image begins where the
      // previous one ends.
      int[] xPositions = new int[]{0, this.slotImages[0].getWidth(), this.slotImages[0].getWidth() + this.slotImages[1].getWidth(), this.slotImages[0].getWidth() + this.slotImages[1].getWidth() + this.slotImages[2].getWidth(), this.slotImages[0].getWidth() + this.slotImages[1].getWidth() + this.slotImages[2].getWidth() + this.slotImages[3].getWidth(), this.slotImages[0].getWidth() + this.slotImages[1].getWidth() + this.slotImages[2].getWidth()};
      // Each y places a slot image with its bottom on the 320 px screen edge.
      int[] yPositions = new int[]{320 - this.slotImages[0].getHeight(), 320 - this.slotImages[1].getHeight(), 320 - this.slotImages[2].getHeight(), 320 - this.slotImages[2].getHeight(), 320 - this.slotImages[4].getHeight(), 320 - this.slotImages[5].getHeight()};
      String[] roundsText = new String[]{"" + this.clipRounds, "/", "" + this.reserveRounds};
      String[] thirdRoundsText = new String[]{"" + this.thirdClipRounds, "/", "" + this.thirdReserveRounds};
      g.drawImage(this.bannerImage, 240 - this.bannerImage.getWidth() - this.bannerX, 320 - this.bannerImage.getHeight() - this.bannerY, 20);
      // Banner cycle: 5 frames sliding up-left 1 px each, 9 frames holding, then 5 frames sliding
      // back, after which state 0 starts the cycle again.
      if (this.bannerState == 0) {
         if (this.bannerX < 5 && this.bannerY < 5) {
            ++this.bannerY;
            ++this.bannerX;
            if (this.bannerX >= 5 && this.bannerY >= 5) {
               this.bannerState = 1;
            }
         }
      } else if (this.bannerState > 0 && this.bannerState < 10) {
         ++this.bannerState;
      } else if (this.bannerState == 10 && this.bannerX > 0 && this.bannerY > 0) {
         --this.bannerX;
         --this.bannerY;
         if (this.bannerX <= 0 && this.bannerY <= 0) {
            this.bannerState = 0;
         }
      }

      int i;
      // Only actor 0 gets the framed weapon panel and the pulsing pointers.
      if (this.player.actorIndex == 0) {
         for(i = 0; i < 2; ++i) {
            g.drawImage(this.frameImages[i], xPositions[2] + i * (this.slotImages[3].getWidth() + this.slotImages[4].getWidth() + 40), yPositions[2] - 12 + 88 - GameApp.game.battle.curtainOffset, 20);
         }

         // MicroEmulator's drawRGB does not clip: draw the panel only while the HUD is not slid off the screen
         if (GameApp.game.battle.curtainOffset == 88) {
            g.drawRGB(this.smallPixelBuffer, 0, 86, xPositions[3], yPositions[2] - 12 + 88 - GameApp.game.battle.curtainOffset, 126, this.frameImages[0].getHeight(), true);
            g.drawRGB(this.smallPixelBuffer, 0, 86, xPositions[2], yPositions[2] - 12 + 5 + 88 - GameApp.game.battle.curtainOffset, 136, 7, true);
         }
         // The two pointers move apart as pulseOffset grows and back together as it shrinks, a
         // 0..5 px triangle wave.
         g.drawImage(this.pointerImages[0], xPositions[2] + 20 - this.pulseOffset, yPositions[2] - (12 + this.pointerImages[0].getHeight()) / 2 + 88 - GameApp.game.battle.curtainOffset, 20);
         g.drawImage(this.pointerImages[1], xPositions[4] + 20 + this.pulseOffset, yPositions[2] - (12 + this.pointerImages[1].getHeight()) / 2 + 88 - GameApp.game.battle.curtainOffset, 20);
         if (this.pulseDir == 0) {
            if (this.pulseOffset < 5) {
               ++this.pulseOffset;
               if (this.pulseOffset >= 5) {
                  this.pulseDir = 1;
               }
            }
         } else if (this.pulseOffset > 0) {
            --this.pulseOffset;
            if (this.pulseOffset <= 0) {
               this.pulseDir = 0;
            }
         }
      }

      // Health and armour are always drawn, padded to two digits. At full curtain they sit at y
      // 297 and 309.
      g.drawImage(this.slotImages[1], xPositions[1], yPositions[1] + 88 - GameApp.game.battle.curtainOffset, 20);
      drawPaddedNumber(g, 57, 385 - GameApp.game.battle.curtainOffset, this.player.health, this.numImages);
      drawPaddedNumber(g, 57, 397 - GameApp.game.battle.curtainOffset, this.player.armour, this.numImages);
      // Three weapon cards are drawn at x offsets 0, 20 and 40, and the card of the shown weapon
      // is drawn last so it lies on top: 0 is on top for weapon 0, 20 for weapon 1, 40 for weapon
      // 2.
      if (this.player.actorIndex != 1) {
         if (this.shownWeaponIndex == 0) {
            g.setColor(2103296);
            g.fillRect(xPositions[2] + 40, yPositions[3] + 88 - GameApp.game.battle.curtainOffset, 96, 30);

            for(i = 0; i < 4; ++i) {
               g.drawImage(this.slotImages[i + 2], xPositions[i + 2] + 40, yPositions[i + 2] + 88 - GameApp.game.battle.curtainOffset, 20);
            }

            g.fillRect(xPositions[2] + 20, yPositions[3] + 88 - GameApp.game.battle.curtainOffset, 96, 30);

            for(i = 0; i < 4; ++i) {
               g.drawImage(this.slotImages[i + 2], xPositions[i + 2] + 20, yPositions[i + 2] + 88 - GameApp.game.battle.curtainOffset, 20);
            }

            g.fillRect(xPositions[2], yPositions[3] + 88 - GameApp.game.battle.curtainOffset, 96, 30);

            for(i = 0; i < 4; ++i) {
               g.drawImage(this.slotImages[i + 2], xPositions[i + 2], yPositions[i + 2] + 88 - GameApp.game.battle.curtainOffset, 20);
            }

            // A weapon type of -1 marks an empty slot; then no item image, round count or markers
            // are drawn.
            if (this.player.weaponTypes[0] > -1) {
               g.drawImage(this.itemImages[this.player.weaponTypes[0]], xPositions[2] + 48, yPositions[3] + 15 + 88 - GameApp.game.battle.curtainOffset, 3);
               g.drawImage(this.itemIcons[this.player.weaponTypes[0]], xPositions[2] + 68, yPositions[2] - 6 + 88 - GameApp.game.battle.curtainOffset, 3);
               // The shown weapon's rounds appear as "clip/reserve" digits, right-aligned by
               // drawTextDigits.
               this.drawTextDigits(g, xPositions[4] - this.slotImages[4].getWidth(), yPositions[3] + this.slotImages[3].getHeight() + 2 + 88 - GameApp.game.battle.curtainOffset, roundsText, false);
               this.drawRoundMarkers(g, xPositions[2] + 1, yPositions[5] - this.slotImages[5].getHeight() - 2 + 88 - GameApp.game.battle.curtainOffset);
            }
         } else if (this.shownWeaponIndex == 1) {
            g.setColor(2103296);
            g.fillRect(xPositions[2] + 40, yPositions[3] + 88 - GameApp.game.battle.curtainOffset, 96, 30);

            for(i = 0; i < 4; ++i) {
               g.drawImage(this.slotImages[i + 2], xPositions[i + 2] + 40, yPositions[i + 2] + 88 - GameApp.game.battle.curtainOffset, 20);
            }

            g.fillRect(xPositions[2], yPositions[3] + 88 - GameApp.game.battle.curtainOffset, 96, 30);

            for(i = 0; i < 4; ++i) {
               g.drawImage(this.slotImages[i + 2], xPositions[i + 2], yPositions[i + 2] + 88 - GameApp.game.battle.curtainOffset, 20);
            }

            g.fillRect(xPositions[2] + 20, yPositions[3] + 88 - GameApp.game.battle.curtainOffset, 96, 30);

            for(i = 0; i < 4; ++i) {
               g.drawImage(this.slotImages[i + 2], xPositions[i + 2] + 20, yPositions[i + 2] + 88 - GameApp.game.battle.curtainOffset, 20);
            }

            if (this.player.weaponTypes[1] > -1) {
               g.drawImage(this.itemImages[this.player.weaponTypes[1]], xPositions[2] + 20 + 48, yPositions[3] + 15 + 88 - GameApp.game.battle.curtainOffset, 3);
               g.drawImage(this.itemIcons[this.player.weaponTypes[1]], xPositions[2] + 68, yPositions[2] - 6 + 88 - GameApp.game.battle.curtainOffset, 3);
               this.drawTextDigits(g, xPositions[4] - this.slotImages[4].getWidth() + 15, yPositions[3] + this.slotImages[3].getHeight() + 2 + 88 - GameApp.game.battle.curtainOffset, roundsText, false);
               this.drawRoundMarkers(g, xPositions[2] + 21, yPositions[5] - this.slotImages[5].getHeight() - 2 + 88 - GameApp.game.battle.curtainOffset);
            }
         } else if (this.shownWeaponIndex == 2) {
            g.setColor(2103296);
            g.fillRect(xPositions[2] + 20, yPositions[3] + 88 - GameApp.game.battle.curtainOffset, 96, 30);

            for(i = 0; i < 4; ++i) {
               g.drawImage(this.slotImages[i + 2], xPositions[i + 2] + 20, yPositions[i + 2] + 88 - GameApp.game.battle.curtainOffset, 20);
            }

            g.fillRect(xPositions[2], yPositions[3] + 88 - GameApp.game.battle.curtainOffset, 96, 30);

            for(i = 0; i < 4; ++i) {
               g.drawImage(this.slotImages[i + 2], xPositions[i + 2], yPositions[i + 2] + 88 - GameApp.game.battle.curtainOffset, 20);
            }

            g.fillRect(xPositions[2] + 40, yPositions[3] + 88 - GameApp.game.battle.curtainOffset, 96, 30);

            for(i = 0; i < 4; ++i) {
               g.drawImage(this.slotImages[i + 2], xPositions[i + 2] + 40, yPositions[i + 2] + 88 - GameApp.game.battle.curtainOffset, 20);
            }

            if (this.player.weaponTypes[2] > -1) {
               g.drawImage(this.itemImages[this.player.weaponTypes[2]], xPositions[2] + 20 + 48, yPositions[3] + 15 + 88 - GameApp.game.battle.curtainOffset, 3);
               g.drawImage(this.itemIcons[this.player.weaponTypes[2]], xPositions[2] + 68, yPositions[2] - 6 + 88 - GameApp.game.battle.curtainOffset, 3);
               // The third weapon shows its own round pair and draws no round markers.
               this.drawTextDigits(g, xPositions[4] - this.slotImages[4].getWidth() + 15, yPositions[3] + this.slotImages[3].getHeight() + 2 + 88 - GameApp.game.battle.curtainOffset, thirdRoundsText, false);
            }

         }
      }
   }

   /**
    * Draws one marker per clip round; the marker image is chosen by the current weapon's type (4
    * uses image 1, 3 uses image 2, others image 0). Markers step by the width of image 1, or by
    * one pixel less for the default marker. While reloading, one extra marker follows the animated
    * reload offset.
    */
   private void drawRoundMarkers(Graphics g, int x, int y) {
      int i;
      if (this.player.weaponTypes[this.player.weaponIndex] == 4) {
         for(i = 0; i < this.clipRounds; ++i) {
            g.drawImage(this.markerImages[1], x + (i + 1) * this.markerImages[1].getWidth(), y, 20);
         }

         if (this.player.reloading) {
            g.drawImage(this.markerImages[1], x + this.reloadAnimX, y + this.reloadAnimY, 20);
         }
      } else if (this.player.weaponTypes[this.player.weaponIndex] == 3) {
         for(i = 0; i < this.clipRounds; ++i) {
            g.drawImage(this.markerImages[2], x + (i + 1) * this.markerImages[1].getWidth(), y, 20);
         }

         if (this.player.reloading) {
            g.drawImage(this.markerImages[2], x + this.reloadAnimX, y + this.reloadAnimY, 20);
         }
      } else {
         for(i = 0; i < this.clipRounds; ++i) {
            g.drawImage(this.markerImages[0], x + (i + 1) * (this.markerImages[1].getWidth() - 1), y, 20);
         }

         if (this.player.reloading) {
            g.drawImage(this.markerImages[0], x + this.reloadAnimX, y + this.reloadAnimY, 20);
         }
      }

   }

   /**
    * Copies the current weapon's clip and reserve rounds for drawHud and runs the reload marker
    * animation, which takes 14 calls from 0: y rises 1 px per call to -4 over 4 calls, one call
    * switches to falling, y drops 3 px per call to 20 over 8 calls, and a final call resets the
    * offsets and clears player.reloading. x grows by 2 on each of those calls.
    */
   public final void updatePanel() {
      if (this.player.weaponIndex == 0) {
         this.clipRounds = this.player.clipRounds[0];
         this.reserveRounds = this.player.reserveRounds[0];
      } else if (this.player.weaponIndex == 1) {
         this.clipRounds = this.player.clipRounds[1];
         this.reserveRounds = this.player.reserveRounds[1];
      } else if (this.player.weaponIndex == 2) {
         // Weapon 2 writes its own pair, so the first pair keeps the last values of weapon 0 or 1.
         this.thirdClipRounds = this.player.clipRounds[2];
         this.thirdReserveRounds = this.player.reserveRounds[2];
      }

      this.shownWeaponIndex = this.player.weaponIndex;
      if (this.player.reloading) {
         this.reloadAnimX += 2;
         if (!this.reloadAnimFalling) {
            if (this.reloadAnimY > -4) {
               --this.reloadAnimY;
               return;
            }

            this.reloadAnimFalling = true;
         } else {
            if (this.reloadAnimY < 20) {
               this.reloadAnimY += 3;
               return;
            }

            this.reloadAnimX = this.reloadAnimY = 0;
            this.player.reloading = false;
            this.reloadAnimFalling = false;
         }
      }

   }

   /**
    * Arms a fade from fromColor to black with the given step count. The overlay is always blended,
    * and fadeIn makes alpha run down from 255. Progress fields are not cleared here;
    * resetTransition clears them when the previous fade ends, and reset clears them too.
    */
   public final void startTransition(int fromColor, int A, int steps, boolean flag0, boolean fadeIn) {
      this.colorFrom = fromColor;
      this.colorTo = 0;
      this.fadeSteps = steps;
      this.keepBackground = true;
      this.fadeInFlag = fadeIn;
      this.transitioning = true;
   }

   /**
    * Clears per-fade progress but keeps frameCounter, which only reset zeroes.
    */
   private void resetTransition() {
      this.fadeAlpha = this.deltaB = this.deltaG = this.deltaR = 0;
      this.fadeOut = false;
   }

   /**
    * Moves the panels one frame toward fully in: x by 7 toward the wider side panel and y by 16
    * toward the taller top or bottom panel, clamped. Returns true when both have arrived. Example:
    * a 60 px target takes 16, 32, 48, 60, so 4 calls.
    */
   public final boolean updateSlide(int A, int B) {
      int maxX = 0;
      int maxY;
      if (this.bgImages[0].getHeight() < this.bgImages[1].getHeight()) {
         maxY = this.bgImages[1].getHeight();
      } else {
         maxY = this.bgImages[0].getHeight();
      }

      if (this.bgImages[2].getWidth() < this.bgImages[3].getWidth()) {
         maxX = this.bgImages[3].getWidth();
      } else {
         maxX = this.bgImages[2].getWidth();
      }

      if (this.bgOffsetX < maxX) {
         this.bgOffsetX += 7;
         if (this.bgOffsetX > maxX) {
            this.bgOffsetX = maxX;
         }
      }

      if (this.bgOffsetY < maxY) {
         this.bgOffsetY += 16;
         if (this.bgOffsetY > maxY) {
            this.bgOffsetY = maxY;
         }
      }

      return this.bgOffsetX == maxX && this.bgOffsetY == maxY;
   }

   /**
    * Slides the buttons in 7 px per call up to the width of buttonImages[0]; returns true once
    * they are there.
    */
   public final boolean updateButtonsIn(int a) {
      if (this.buttonOffset < this.buttonImages[0].getWidth()) {
         this.buttonOffset += 7;
         if (this.buttonOffset > this.buttonImages[0].getWidth()) {
            this.buttonOffset = this.buttonImages[0].getWidth();
         }
      }

      return this.buttonOffset == this.buttonImages[0].getWidth();
   }

   /**
    * Grows the clip halves toward half of the frame size that drawFrame recorded. Without a prior
    * drawFrame the targets are 0 and it returns true at once. Example: target 48 with stepW 10
    * gives 10, 20, 30, 40, 48 over 5 calls.
    */
   public final boolean updateClipIn(int stepW, int stepH) {
      if (this.clipHalfW < this.clipSize / 2) {
         this.clipHalfW += stepW;
         if (this.clipHalfW > this.clipSize / 2) {
            this.clipHalfW = this.clipSize / 2;
         }
      }

      if (this.clipHalfH < this.clipH / 2) {
         this.clipHalfH += stepH;
         if (this.clipHalfH > this.clipH / 2) {
            this.clipHalfH = this.clipH / 2;
         }
      }

      return this.clipHalfW == this.clipSize / 2 && this.clipHalfH == this.clipH / 2;
   }

   /**
    * Slides the word rows by `step` per call until they meet at clipSize.
    */
   public final boolean slideWordsIn(int step) {
      if (this.wordSlideOffset < this.clipSize) {
         this.wordSlideOffset += step;
         if (this.wordSlideOffset > this.clipSize) {
            this.wordSlideOffset = this.clipSize;
         }
      }

      return this.wordSlideOffset == this.clipSize;
   }

   /**
    * The select markers always move 20 px per call, whatever the argument; for a 96 target that is
    * 20, 40, 60, 80, 96 over 5 calls.
    */
   public final boolean slideSelectIn(int base) {
      if (this.selectSlideOffset < this.clipSize) {
         this.selectSlideOffset += 20;
         if (this.selectSlideOffset > this.clipSize) {
            this.selectSlideOffset = this.clipSize;
         }
      }

      return this.selectSlideOffset == this.clipSize;
   }

   /**
    * Closes the frame clip; the clamps at 0 let oversized steps finish exactly at 0, the value the
    * completion check needs.
    */
   public final boolean shrinkClip(int stepW, int stepH) {
      this.clipHalfW -= stepW;
      if (this.clipHalfW < 0) {
         this.clipHalfW = 0;
      }

      this.clipHalfH -= stepH;
      if (this.clipHalfH < 0) {
         this.clipHalfH = 0;
      }

      return this.clipHalfW == 0 && this.clipHalfH == 0;
   }

   /**
    * Reverse of updateSlide: moves the panels back out 7 px and 16 px per call until both offsets
    * are 0.
    */
   public final boolean shrinkSlide(int d, int a) {
      if (this.bgImages[0].getHeight() < this.bgImages[1].getHeight()) {
         this.bgImages[1].getHeight();
      } else {
         this.bgImages[0].getHeight();
      }

      if (this.bgImages[2].getWidth() < this.bgImages[3].getWidth()) {
         this.bgImages[3].getWidth();
      } else {
         this.bgImages[2].getWidth();
      }

      if (this.bgOffsetX > 0) {
         this.bgOffsetX -= 7;
         if (this.bgOffsetX < 0) {
            this.bgOffsetX = 0;
         }
      }

      if (this.bgOffsetY > 0) {
         this.bgOffsetY -= 16;
         if (this.bgOffsetY < 0) {
            this.bgOffsetY = 0;
         }
      }

      return this.bgOffsetX == 0 && this.bgOffsetY == 0;
   }

   /**
    * Slides the buttons back out 7 px per call; returns true at 0.
    */
   public final boolean shrinkButtons(int x) {
      if (this.buttonOffset > 0) {
         this.buttonOffset -= 7;
         if (this.buttonOffset < 0) {
            this.buttonOffset = 0;
         }
      }

      return this.buttonOffset == 0;
   }

   /**
    * No range check; the index must be a valid row of wordSprites for updateWords and drawSelect.
    */
   public final void setSelected(int index) {
      this.selectedIndex = index;
   }

   /**
    * Returns every slide, clip and animation counter to 0 so the next menu opens from closed.
    * Leaving stage 7 also drops the menu images and select sprites; since startImage becomes null,
    * the next menu loadStage rebuilds them.
    */
   public final void reset() {
      this.frameCounter = this.resetCounter = this.clipSize = this.clipH = this.selectSlideOffset = this.wordSlideOffset = this.clipHalfH = this.clipHalfW = this.buttonOffset = this.bgOffsetY = this.bgOffsetX = this.selectedAnimPlays = 0;
      this.resetTransition();
      if (this.stage == 7) {
         this.emptyImage = null;
         this.actionImage = null;
         this.startImage = null;

         for(int i = 0; i < this.selectSprites.length; ++i) {
            this.selectSprites[i].release();
            this.selectSprites[i].release();
            this.selectSprites[i] = null;
         }

         this.selectSprites = null;
      }

   }

   public final void loadScore(int slot) {
      try {
         // Record ids start at 1, so slot 0 reads record 1.
         byte[] scoreData = GameApp.game.recordStore.getRecord(slot + 1);
         String scoreStr;
         // a record holding "0" has no saved score
         if (!(scoreStr = new String(scoreData, 0, scoreData.length)).equals("0")) {
            // Three big-endian ints in order: score, level and lives. Any exception is printed and
            // leaves the old values in place.
            ByteArrayInputStream byteStream = new ByteArrayInputStream(scoreData);
            DataInputStream dataStream = new DataInputStream(byteStream);
            this.score = dataStream.readInt();
            this.level = dataStream.readInt();
            this.lives = dataStream.readInt();
            dataStream.close();
            byteStream.close();
         }

      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Draws value right-aligned, with its last digit's right edge at x, walking left by one digit
    * width from the lowest digit up (anchor 10 is VCENTER|RIGHT). Negatives are shown as 0.
    * Example 47: 7 at x, then 4 at x minus the digit width.
    */
   public static void drawNumber(Graphics g, int x, int y, int value, Image[] digits) {
      if (value < 0) {
         value = 0;
      }

      int divisor = 1;

      for(int length = (value + "").length(); length > 0; --length) {
         g.drawImage(digits[value / divisor % 10], x, y, 10);
         divisor *= 10;
         x -= digits[0].getWidth();
      }

   }

   /**
    * Draws text left to right from x (anchor 6 is VCENTER|LEFT). Every character must be a digit,
    * or parseInt throws NumberFormatException.
    */
   public static void drawDigits(Graphics g, int x, int y, String text, Image[] digits) {
      for(int i = 0; i < text.length(); ++i) {
         g.drawImage(digits[Integer.parseInt(text.substring(i, i + 1))], x, y, 6);
         x += digits[0].getWidth();
      }

   }

   /**
    * Draws at least two digits from x, top-left anchored, so 7 becomes "07" and 123 stays "123";
    * negatives become "00".
    */
   private static void drawPaddedNumber(Graphics g, int x, int y, int value, Image[] digits) {
      if (value < 0) {
         value = 0;
      }

      String text;
      if (value < 10) {
         text = "0" + value;
      } else {
         text = value + "";
      }

      for(int i = 0; i < text.length(); ++i) {
         g.drawImage(digits[Integer.parseInt(text.substring(i, i + 1))], x, y, 20);
         x += digits[0].getWidth();
      }

   }

   public final void drawLoading(Graphics g, int stageNum) {
      // Images load on the first call only, so the stage's task and loading pictures stay fixed to
      // the stageNum of that call until the arrays are cleared.
      if (this.loadingImages == null) {
         this.loadingImages = new Image[6];
         this.stageLoadingImages = new Image[4];

         try {
            this.taskImage = Image.createImage("/menu/task" + stageNum + ".png");

            for(int i = 0; i < this.loadingImages.length; ++i) {
               this.loadingImages[i] = Image.createImage("/loading/loading" + i + ".png");
            }

            for(int i = 0; i < this.stageLoadingImages.length; ++i) {
               this.stageLoadingImages[i] = Image.createImage("/loading/guan" + stageNum + "/loading" + i + ".png");
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      g.drawImage(this.loadingImages[0], 120, 160, 3);
      g.drawImage(this.stageLoadingImages[0], 6, 120, 20);
      g.drawImage(this.stageLoadingImages[1], 126, 120, 20);
      g.drawImage(this.stageLoadingImages[2], 219, 216, 24);
      g.drawImage(this.stageLoadingImages[3], 219, 230, 24);
      g.drawImage(this.loadingImages[4], 120, 0, 17);
      g.drawImage(this.taskImage, 120, 5, 17);
      g.drawImage(this.loadingImages[3], 120, 320, 33);
      // The progress bar is revealed by clipping: 56 tiles, 4 px apart from x 7, are cut at
      // loadPercent * 240 / 100 px. For example, 50% shows the first 120 px.
      g.setClip(0, 0, this.loadPercent * 240 / 100, 320);

      for(int i = 0; i < 56; ++i) {
         g.drawImage(this.loadingImages[2], 7 + (i << 2), 316, 36);
      }

      // The clip must be restored to the full screen before the percent text and later frames are
      // drawn.
      g.setClip(0, 0, 240, 320);
      if (this.loadPercent < 100) {
         g.drawImage(this.loadingImages[1], 220, 302, 40);
         g.drawImage(this.numImages[10], 239, 295, 24);
         drawNumber(g, 231, 298, this.loadPercent, this.numImages);
      } else {
         ++this.loadTick;
         // At 100% the finish image blinks, shown on 7 of every 12 calls.
         if (this.loadTick % 12 < 7) {
            g.drawImage(this.loadingImages[5], 238, 302, 40);
         }
      }

   }

   public final int nextRandom(int n) {
      // The unsigned shift clears the sign bit, so the result lies in 0..n-1; n must be positive
      // or the modulo throws.
      return (this.random.nextInt() >>> 1) % n;
   }

   public final void loadTexts(String text) {
      this.textLines = TextUtil.wrap(text, Config.font, 160, "~");
      this.textTiming = new int[this.textLines.size()][3];
      this.textDelay = 300;
      this.textReady = true;
      this.textIndex = 0;
   }

   public final void loadChoices(String text) {
      // Wraps choices to a 220 px width and restarts choice and text indexes; textIndex is also
      // zeroed here, so loading choices resets the text position.
      this.choiceLines = TextUtil.wrap(text, Config.font, 220, "~");
      this.choiceState = new int[3];
      this.choiceIndex = 0;
      this.choiceCount = 0;
      this.textIndex = 0;
      this.choiceReady = true;
   }
}
