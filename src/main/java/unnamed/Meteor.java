package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class Meteor
{

	private byte speed;
	private int maxY;
	private int x;
	private boolean tailActive;
	private byte tailFrame;
	private int tailX;
	private int tailY;
	private int color;
	private Random random;
	private int y;

	public Meteor()
	{
		tailActive = false;
		tailFrame = 0;
		color = 0xffffff;
		random = new Random();
		reset();
	}

	private void reset()
	{
		x = (random.nextInt() >>> 1) % 560 - 120;
		y = (random.nextInt() >>> 1) % 100 - 100;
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
		y += speed << 1;
		if(tailActive)
		{
			tailFrame++;
			if(tailFrame > 3)
			{
				tailFrame = 0;
				tailActive = false;
			}
		}
		if(y > maxY)
		{
			tailActive = true;
			tailX = x;
			tailY = y;
			reset();
		}
	}

	public final void paint(Graphics graphics)
	{
		graphics.setColor(color);
		graphics.drawLine(x, y, x - 3, y + 8);
		if(!tailActive)
		{
			return;
		}
		switch(tailFrame)
		{
		case 0:
			graphics.fillRect(tailX, tailY, 2, 2);
			return;

		case 1:
			graphics.fillRect(tailX - 1, tailY - 1, 1, 1);
			graphics.fillRect(tailX + 2, tailY - 1, 1, 1);
			graphics.fillRect(tailX - 1, tailY - 3, 1, 1);
			graphics.fillRect(tailX + 2, tailY - 3, 1, 1);
			return;

		case 2:
			graphics.fillRect(tailX - 2, tailY - 3, 1, 1);
			graphics.fillRect(tailX + 3, tailY - 3, 1, 1);
			graphics.fillRect(tailX - 3, tailY + 1, 1, 1);
			graphics.fillRect(tailX + 4, tailY + 1, 1, 1);
			break;
		}
	}

}
