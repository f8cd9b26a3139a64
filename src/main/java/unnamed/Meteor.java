/*
 * Animates one falling streak that moves diagonally down-left on each update. When it passes a
 * random floor line, it leaves a short pixel splash at that spot and respawns at a random point
 * above the screen. update advances the position and splash frames; paint only draws.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class Meteor
{

	private byte speed;
	private int maxY;
	private int x;
	private boolean splashActive;
	private byte splashFrame;
	private int splashX;
	private int splashY;
	private int color;
	private Random random;
	private int y;

	public Meteor()
	{
		splashActive = false;
		splashFrame = 0;
		color = 0xffffff;
		random = new Random();
		reset();
	}

	private void reset()
	{
		// >>> 1 clears the sign bit so that % gives 0..n-1; x lands in -120..439 and y in
		// -100..-1.
		x = (random.nextInt() >>> 1) % 560 - 120;
		y = (random.nextInt() >>> 1) % 100 - 100;
		// roll (0..59) sets both the floor (220..279) and the speed, with one of three speeds per
		// band of 20.
		int roll = (random.nextInt() >>> 1) % 60;
		maxY = roll + 220;
		if(roll < 20)
		{
			speed = 16;
			return;
		}
		if(roll < 40)
		{
			speed = 18;
			return;
		}
		if(roll < 60)
		{
			speed = 20;
		}
	}

	public final void update()
	{
		x -= speed;
		// The vertical step is double the horizontal one; for example, speed 18 moves 18 px left
		// and 36 px down.
		y += speed << 1;
		if(splashActive)
		{
			splashFrame++;
			if(splashFrame > 3)
			{
				splashFrame = 0;
				splashActive = false;
			}
		}
		// Trace: a splash starts at frame 0, the next three updates give frames 1, 2 and 3, and
		// the fourth update ends it. Frame 3 has no case in paint, so it draws nothing.
		if(y > maxY)
		{
			splashActive = true;
			splashX = x;
			splashY = y;
			reset();
		}
	}

	public final void paint(Graphics graphics)
	{
		graphics.setColor(color);
		graphics.drawLine(x, y, x - 3, y + 8);
		if(!splashActive)
		{
			return;
		}
		switch(splashFrame)
		{
		case 0:
			graphics.fillRect(splashX, splashY, 2, 2);
			return;

		case 1:
			graphics.fillRect(splashX - 1, splashY - 1, 1, 1);
			graphics.fillRect(splashX + 2, splashY - 1, 1, 1);
			graphics.fillRect(splashX - 1, splashY - 3, 1, 1);
			graphics.fillRect(splashX + 2, splashY - 3, 1, 1);
			return;

		case 2:
			graphics.fillRect(splashX - 2, splashY - 3, 1, 1);
			graphics.fillRect(splashX + 3, splashY - 3, 1, 1);
			graphics.fillRect(splashX - 3, splashY + 1, 1, 1);
			graphics.fillRect(splashX + 4, splashY + 1, 1, 1);
			break;
		}
	}

}
