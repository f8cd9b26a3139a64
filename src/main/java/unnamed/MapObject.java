package unnamed;

/** A pickup lying on the map (an element of Player.entities); type is the item and the pickupSprite action. */
public final class MapObject
{
	public int type;
	public int x;
	public int y;
	public Sprite sprite;
	public int clipRounds;
	public int reserveRounds;
}
