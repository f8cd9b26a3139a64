package unnamed;

/** A point on the map: an objective (active, drawn on the map and the minimap) or a minimap dot only. */
public final class Marker
{
	public int x;
	public int y;
	public boolean active;

	public Marker(int x, int y, boolean active)
	{
		this.x = x;
		this.y = y;
		this.active = active;
	}
}
