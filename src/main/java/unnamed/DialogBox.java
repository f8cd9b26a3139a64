/*
 * Runs a paged in-game conversation. loadDialog reads a script from a dialog resource and splits
 * it into queued lines. startDialog pops the next line into text and parses its optional speaker
 * and symbol fields. Each paint call both draws and advances state: an optional symbol pop-up
 * shows first for a fixed number of frames, then a speech bubble widens, and then the text is
 * revealed one character per frame across a two-line page. Reveal progress lives in charCounts,
 * lineDone and skipReveal, which resetState clears for each new page.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DialogBox {
		String text;
		/**
		 * -1 means nothing is loaded yet, so the first loadDialog call always reads a file.
		 */
		int dialogId = -1;
		private DialogFile dialogFile;
		private Vector scriptLines;

		private int symbolId;
		private int speakerId;
		private int symbolX;
		private int symbolY;
		private int symbolTimer;

		int lineCount;
		int currentLine;
		private int[] charCounts;
		private Vector wrappedLines;
		boolean skipReveal;
		private boolean lineDone;

		private int bubbleWidth;
		private boolean textRevealed;
		private int blinkIndex;

		private Image[] symbolImages;
		private Image[] bubbleImages;
		private Image portrait;
		private Image mouthImage;

		private int portraitX;
		/**
		 * Mouth overlay position relative to the portrait anchor, one row per speaker, indexed by
		 * speakerId - 1.
		 */
		private int[][] mouthOffsets = {{-49, -81}, {70, -92}, {40, -79}, {60, -91}, {46, -89}};
		private int[] mouthPattern;
		private int portraitWidth;
			
		{
			// Revealed character counts for the two visible lines of the current page.
			charCounts = new int[2];
			// One entry per blinkIndex value (19 frames); a 0 draws the mouth overlay, so the
			// mouth shows in three two-frame bursts and then stays hidden for the last nine
			// frames.
			mouthPattern = new int[]{ 0, 0, 1, 1, 0, 0, 1, 1, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1 };
		}

		/**
		 * Reloads only when the id differs, so repeated calls with the same id leave the queue and
		 * the current page untouched. The file's "d" value is split on "~" into queued lines, with
		 * a fixed message used when the value is absent; startDialog then shows the first line.
		 */
		public final void loadDialog(int dialogId)
		{
			if(this.dialogId != dialogId)
			{
				this.dialogId = dialogId;
				dialogFile = new DialogFile("/dialog/" + this.dialogId + ".bin");
	            String s;
	            s = ((s = dialogFile.getValue("d")) == null) ? "无对话！" : s;
	            String[] split = TextUtil.split(s, "~");
	            for (int i = 0; i < split.length; i++) {
	                addLine(split[i]);
	            }
	            startDialog();
			}
		}
		
		/**
		 * Creates the queue on first use; null or whitespace-only lines are dropped so they never
		 * become empty pages.
		 */
		public final void addLine(String s){
			if(scriptLines == null) scriptLines = new Vector();
			if(s != null && s.trim().length() > 0)
				scriptLines.addElement(s);
		}
		
		/**
		 * Clears per-page reveal progress; setting wrappedLines to null forces paint to rewrap
		 * text.
		 */
		public final void resetState(){
			lineDone = false;
			charCounts = new int[2];
			
			wrappedLines = null;
			skipReveal = false;
		}
		
		/**
		 * Moves the head of the queue into text, so each call advances one entry; with an empty or
		 * missing queue, text becomes null and paint draws nothing. Both ids default to -2, which
		 * selects the plain text bubble with no symbol.
		 */
		public final void startDialog(){
			String s = null;
			resetState();
			currentLine = 0;
			
			blinkIndex = 0;
			portrait = null;
			symbolImages = null;
			textRevealed = false;
			bubbleWidth = 0;
			if(scriptLines != null && scriptLines.size() > 0){
				String[] arr;
				s = (String)scriptLines.elementAt(0);
				// a line may be "speakerId^symbolId^text"
				arr = TextUtil.split(s, "^");
				symbolId = -2;
				speakerId = -2;
				// Fields are parsed only when there are three or more; a non-numeric id makes
				// parseInt throw NumberFormatException. For example, "1^0^Hi" gives speaker 1,
				// symbol 0 and text "Hi".
				if(arr.length > 2){
					speakerId = Integer.parseInt(arr[0]);
					symbolId = Integer.parseInt(arr[1]);
					s = arr[2];
				}
				scriptLines.removeElementAt(0);
			}
			text = s;
			
			return;
		}
		
		public final void paint(Graphics graphics)
		{
			if (text == null) {
				return;
			}

			// Symbol phase: draws the two symbol images and returns without any text until
			// symbolTimer passes 30, which takes 31 paint calls. Setting symbolId to -1 then lets
			// later calls fall through to the text. Load or draw exceptions are ignored.
			if (symbolId >= 0) {
				try {
					if (symbolImages == null) {
						symbolImages = new Image[2];
						symbolImages[0] = Image.createImage("/dia/fuhao.png");
						symbolImages[1] = Image.createImage("/dia/fuhao" + symbolId + ".png");
						symbolX = 50;
						symbolY = 50;
						symbolTimer = 0;
					}
					graphics.drawImage(symbolImages[0], symbolX, symbolY, 20);
					graphics.drawImage(symbolImages[1], symbolX + 12, symbolY + 8, 3);
					symbolTimer++;
	
					if(symbolTimer > 30){
						symbolTimer = 0;
						symbolId = -1;
					}
				}catch (Exception ex) { }
				return;
			}

			if (wrappedLines == null) {
				// Wrapped once per page at 200 px width and cached until resetState.
				wrappedLines = TextUtil.wrap(text, Config.font, 200, "~");
				lineCount = wrappedLines.size();
			}

			graphics.setClip(0, 0, 240, 320);
			// An id of -1 or above takes the portrait layout, which shows a portrait only for ids
			// 0 and up; the -2 default takes the simple layout.
			if (speakerId >= -1) {
				drawPortraitAndText(graphics);
				return;
			}
			drawTextSimple(graphics);
		}
		
		/**
		 * Draws a bubble centred at x 120 whose half-width grows 20 px per call, tiling the middle
		 * image 2 * bubbleWidth times between the two end caps.
		 */
		private void drawBubble(Graphics graphics, int bottomY)
		{
			if (bubbleImages == null) {
	            try {
	                (bubbleImages = new Image[4])[0] = Image.createImage("/dia/duihua0.png");
	                bubbleImages[1] = Image.createImage("/dia/duihua1.png");
	                bubbleImages[2] = Image.createImage("/dia/duihua2.png");
	                bubbleImages[3] = Image.createImage("/num/num5.png");
	            }catch (IOException ex) { }
	        }
	
	        for (int i = 0; i < bubbleWidth << 1; i++) {
	        	graphics.drawImage(bubbleImages[1], 120 - bubbleWidth + i, bottomY, 36);
	        }
	        graphics.drawImage(bubbleImages[0], 120 - bubbleWidth, bottomY, 36);
	        graphics.drawImage(bubbleImages[2], 120 + bubbleWidth, bottomY, 40);
	
	        bubbleWidth += 20;
	
	        // Trace: the width goes 0, 20, 40, 60, 80, 100, then 120 trips this check and is
	        // clamped to 119, so the sixth call reveals the text. Later calls go 119 to 139 and
	        // back to 119, holding the bubble across x 1 to 239.
	        if (bubbleWidth >= 101) {
	            bubbleWidth = 119;
	            textRevealed = true;
	        }

	        // blinkIndex cycles 0..18 to match the length of mouthPattern; it also drives the
	        // indicator blink.
	        blinkIndex++;
	        if (blinkIndex > mouthPattern.length - 1) {
	            blinkIndex = 0;
	        }
	        // The indicator image flashes four frames on and four off (blinkIndex % 8), and only
	        // once the whole page is shown.
	        if (textRevealed && blinkIndex % 8 < 4) {
	            if(skipReveal)
	            	graphics.drawImage(bubbleImages[3], 232, bottomY - 8, 40);
	            }
		}
		
		/**
		 * The portrait slides in once the bubble is open. Speaker 1 anchors its right edge at
		 * portraitX on the left; other speakers anchor their left edge at 240 - portraitX on the
		 * right. portraitX grows by 20 per call, up to the image width.
		 */
		private void drawPortraitAndText(Graphics graphics) {
            if (speakerId >= 0 && textRevealed) {
                if (portrait == null) {
                    try {
                        portrait = Image.createImage("/touxiang/touxiang" + speakerId + ".png");
                        mouthImage = Image.createImage("/touxiang/zuixing" + speakerId + ".png");
                        portraitWidth = portrait.getWidth();
                        portraitX = 0;
                    }catch (IOException exception) { }
                }
                if (speakerId == 1) {
	        			graphics.drawImage(portrait, portraitX, 280, 40);
		                if (mouthPattern[blinkIndex] == 0) {
		                	graphics.drawImage(mouthImage, portraitX + mouthOffsets[speakerId-1][0], 
		                			280 + mouthOffsets[speakerId-1][1], 40);
		                }
	            }
	            else {
	            	graphics.drawImage(portrait, 240 - portraitX, 280, 0x24);
	                if (mouthPattern[blinkIndex] == 0)
	                {
	                	graphics.drawImage(mouthImage, 240 - portraitX + mouthOffsets[speakerId-1][0],
	                			280 + mouthOffsets[speakerId-1][1], 36);
	                }
	            }

                portraitX += 20;
                if (portraitX > portraitWidth) {
                    portraitX = portraitWidth;
                }
            }

            // The bubble is drawn after the portrait so it overlaps it.
            drawBubble(graphics, 320);

            if (textRevealed) {
                graphics.setColor(16777215);
                String lineText;
                for (int j = currentLine; j < currentLine + 2; j++) {
                    if (j < lineCount) {
	                    int firstColon;
	                    lineText = wrappedLines.elementAt(j) + "";
	                    graphics.drawString(
	                    		(skipReveal) ? lineText : 
	                    			lineText.substring(0, charCounts[j - currentLine]),
	                            20,
	                            274 + 23 * (j - currentLine), 20);
	                    // On the first wrapped line of the text, the part before the first
	                    // fullwidth colon (U+FF1A) is redrawn in green over the white text,
	                    // clipped to the revealed count. For example, with the colon at index 3
	                    // and 2 characters revealed, 2 green characters are drawn.
	                    if (j == 0 && (firstColon = lineText.indexOf("\uff1a")) > 0) {
	                    	graphics.setColor(0xFF00);
	                    	graphics.drawString(
	                    			lineText.substring(0, firstColon).substring(0, 
	                    					(charCounts[j - currentLine] < firstColon && !skipReveal) 
	                    							? charCounts[j - currentLine] : firstColon),
	                                20,
	                                274 + 23 * (j - currentLine), 20);
	                        graphics.setColor(16777215);
	                    }
	                    
	                    if (j == currentLine) {
	                        if (charCounts[0] < lineText.length()) {
	                            charCounts[0]++;
	                        }else{
	                        	lineDone = true;
	                        }
	                    }
	                    else if (lineDone) {
	                        if (charCounts[1] < lineText.length()) {
	                            charCounts[1]++;
	                        }else{
	                        	skipReveal = true;
	                        }
	                    }
	                }
                    else if (lineDone) {
	                    if (j == currentLine + 1) {
                        skipReveal = true;
	                    }
                    }
                }
            }
		}
		
		/**
		 * Plain layout with the bubble at y 183 and no character reveal: skipReveal is forced
		 * true, so the whole page shows once the bubble opens.
		 */
		private void drawTextSimple(Graphics graphics)
		{
            drawBubble(graphics, 183);

            skipReveal = true;
            if (textRevealed) {
                String lineText;
                graphics.setColor(16777215);
                for (int j = currentLine; j < currentLine + 2; j++) {
                    if (j < lineCount) {
	                    lineText = wrappedLines.elementAt(j) + "";
	                    graphics.drawString(lineText, 20, 137 + 23 * (j - currentLine), 20);
                    }
                }
            }
		}
	}
