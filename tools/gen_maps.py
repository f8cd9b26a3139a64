#!/usr/bin/env python3
"""Writes the battle maps (src/main/resources/map/*.map) in the format BattleField.loadMap reads:
byte graphicLayers, byte cols, byte rows, byte tileW, byte tileH, then graphicLayers + 2 layers of
rows x cols bytes: the graphic layers (tile ids of the tileset, -1 none), the object layer (1/3 cannon,
2 gun tower, 99 hero start; 90 steam, 91 tree, 93 table are drawn over the ground) and the last layer
(1 solid, 2 cover: the soldier crouches there - sandbags, shallow water). Other chapters import write_map and the helpers below."""
import os
import struct

RES = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources', 'map')
TILE = 24

# objects
CANNON, TOWER, HERO, STEAM, TREE, TABLE = 1, 2, 99, 90, 91, 93
# last layer
FREE, SOLID, COVER = 0, 1, 2
# tile ids (a tileset is 8 x 16 tiles; 10, 11, 13, 15, 19, 21 blink on the landing map)
SAND, GRASS, JUNGLE, ROCK, FLOOR, WALL, MUD, SEA, SURF = 0, 1, 2, 3, 4, 5, 6, 10, 11


def grid(cols, rows, value):
    return [[value] * cols for _ in range(rows)]


def fill(layer, col, row, w, h, value):
    """Sets the tiles cols col..col+w-1, rows row..row+h-1 (clipped to the layer)."""
    for r in range(max(row, 0), min(row + h, len(layer))):
        for c in range(max(col, 0), min(col + w, len(layer[0]))):
            layer[r][c] = value


def at(x, y):
    """The (col, row) of a map pixel."""
    return x // TILE, y // TILE


def write_map(name, ground, objects, solid, overlay=None):
    """ground/objects/solid (and overlay, default empty): lists of rows of tile bytes, all the same size."""
    rows, cols = len(ground), len(ground[0])
    assert cols < 128 and rows < 128, name
    layers = [ground, overlay or grid(cols, rows, -1), objects, solid]
    data = struct.pack('>5b', 2, cols, rows, TILE, TILE)
    for layer in layers:
        assert len(layer) == rows and all(len(r) == cols for r in layer), name
        for r in layer:
            data += struct.pack('>%db' % cols, *r)
    os.makedirs(RES, exist_ok=True)
    with open(os.path.join(RES, name + '.map'), 'wb') as f:
        f.write(data)
    print('map/%s.map %dx%d tiles (%dx%d px)' % (name, cols, rows, cols * TILE, rows * TILE))


def place(objects, solid, x, y, what, w=1, h=1):
    """An object at the tile of map pixel (x, y); w x h tiles of it are solid."""
    c, r = at(x, y)
    objects[r][c] = what
    if w and h:
        fill(solid, c, r, w, h, SOLID)


# ---- chapter 1 -------------------------------------------------------------------------------
def map1_0():
    """The sea off Guadalcanal: the landing craft sail up it; the camera wraps, so it is all one sea."""
    cols, rows = 13, 40
    write_map('map1-0', grid(cols, rows, SEA), grid(cols, rows, 0), grid(cols, rows, COVER))


def map1_1():
    """The beach, 20 x 80 tiles (480 x 1920: steps 113/114 beach the craft at cameraY + 224 with cameraY =
    height - 320). Bottom up: sea (craft, hero at 141,1824), sand (the eight mon4 riflemen, y 1176..1584),
    grass with the machine-gun tower (204,912) and its mount spot (202,960), jungle with the three bunkers,
    their back doors at (216,624), (432,360), (336,72), and the way on at the top left (48,36)."""
    cols, rows = 20, 80
    ground = grid(cols, rows, JUNGLE)
    fill(ground, 0, 41, cols, 12, GRASS)
    fill(ground, 0, 53, cols, 21, SAND)
    fill(ground, 0, 74, cols, 3, SURF)
    fill(ground, 0, 77, cols, 3, SEA)
    objects = grid(cols, rows, 0)
    solid = grid(cols, rows, FREE)
    fill(solid, 0, 74, cols, 6, COVER)
    # jungle edge: trees down both sides of the jungle, the top left corner left open
    for r in range(4, 40, 3):
        place(objects, solid, 0, r * TILE, TREE)
    for r in range(21, 40, 3):
        place(objects, solid, 19 * TILE, r * TILE, TREE)
    for x, y in ((312, 480), (96, 288), (360, 840), (408, 1008), (24, 1032)):
        place(objects, solid, x, y, TREE)
    # bunkers (cannon objects drawn as /map/diaobao.png, 72 x 72 from the object tile), entered from behind
    for x, y in ((192, 648), (408, 384), (312, 96)):
        place(objects, solid, x, y, CANNON, 3, 3)
    # the Japanese machine-gun tower over the beach, sandbags either side
    place(objects, solid, 204, 912, TOWER)
    fill(solid, 6, 38, 1, 1, SOLID)
    fill(solid, 10, 38, 1, 1, SOLID)
    write_map('map1-1', ground, objects, solid)


def map1_2():
    """Jungle trenches, 15 x 22 tiles: the hero comes in at (96,456) (GameView), two trench lines of sandbags
    with gaps, the cave mouth (/kengdong.png drawn at 98,50) with its spot (132,100) at the top."""
    cols, rows = 15, 22
    ground = grid(cols, rows, JUNGLE)
    objects = grid(cols, rows, 0)
    solid = grid(cols, rows, FREE)
    for row, gaps in ((12, (4, 5, 6, 7, 12, 13, 14)), (6, (0, 1, 2, 7, 8, 9))):
        fill(ground, 0, row, cols, 2, MUD)
        for c in range(cols):
            if c not in gaps:
                fill(solid, c, row + 1, 1, 1, SOLID)
    fill(ground, 4, 2, 4, 3, MUD)
    for x, y in ((24, 48), (336, 48), (336, 240), (24, 408), (336, 456), (240, 72)):
        place(objects, solid, x, y, TREE)
    write_map('map1-2', ground, objects, solid)


def map1_3():
    """The tunnels (tileset /map/kengdong.png), 40 x 50 tiles of rock with passages: from the start room
    (hero at 48,1176) up the left shaft, west along the middle passage, up the far left shaft and east along
    the top passage to the way out (864,60); side passages to the east at the bottom and on the right."""
    cols, rows = 40, 50
    ground = grid(cols, rows, WALL)
    solid = grid(cols, rows, SOLID)
    for c, r, w, h in ((1, 42, 11, 8), (11, 46, 25, 4), (5, 23, 4, 20), (2, 23, 24, 4), (22, 23, 4, 9),
                       (2, 1, 3, 23), (2, 1, 37, 4), (28, 4, 4, 5), (33, 4, 4, 12)):
        fill(ground, c, r, w, h, FLOOR)
        fill(solid, c, r, w, h, FREE)
    write_map('map1-3', ground, grid(cols, rows, 0), solid)


def map1_4():
    """The anti-aircraft battery, 50 x 22 tiles: the hero comes out at (72,432); three guns (cannon objects,
    /map/gaoshepao1.png 48 x 72) at (600,120), (888,120), (1104,336), the charge spots (576,192), (864,192),
    (1080,408) on their left (BattleField step 155 in that order: the cannons are read row by row)."""
    cols, rows = 50, 22
    ground = grid(cols, rows, GRASS)
    objects = grid(cols, rows, 0)
    solid = grid(cols, rows, FREE)
    fill(ground, 0, 17, 8, 3, MUD)
    for x, y in ((600, 120), (888, 120), (1104, 336)):
        place(objects, solid, x, y, CANNON, 2, 3)
    for c, r, w in ((22, 10, 6), (34, 10, 6), (42, 12, 3), (12, 6, 2), (30, 16, 3)):
        fill(solid, c, r, w, 1, SOLID)
    for c in range(0, cols, 4):
        place(objects, solid, c * TILE, 0, TREE)
        place(objects, solid, c * TILE, 21 * TILE, TREE)
    write_map('map1-4', ground, objects, solid)


def bunker(n, furniture):
    """A bunker inside (speed 2, tileset /map/diaobaonei.png), 10 x 16 tiles: walls round a room 7 tiles wide
    (x < 192, so no spot of step 143 is inside), the hero comes in at the bottom (96,336); mon3's riflemen
    stand at (48,72), (144,96), (96,168)."""
    cols, rows = 10, 16
    ground = grid(cols, rows, WALL)
    solid = grid(cols, rows, SOLID)
    fill(ground, 1, 1, 7, 14, FLOOR)
    fill(solid, 1, 1, 7, 14, FREE)
    objects = grid(cols, rows, 0)
    place(objects, solid, 96, 336, HERO, 0, 0)
    for x, y, what in furniture:
        place(objects, solid, x, y, what, 2 if what == TABLE else 1, 1)
    write_map('diaobaonei%d' % n, ground, objects, solid)


MAPS = [map1_0, map1_1, map1_2, map1_3, map1_4,
        lambda: bunker(1, ((72, 240, TABLE), (144, 192, STEAM))),
        lambda: bunker(2, ((24, 264, TABLE), (144, 264, TABLE), (96, 48, STEAM))),
        lambda: bunker(3, ((120, 240, TABLE), (24, 144, STEAM), (168, 48, STEAM)))]

if __name__ == '__main__':
    for make in MAPS:
        make()
