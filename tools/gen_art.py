#!/usr/bin/env python3
"""Blank placeholder art for every image and sprite the game loads.

Each png is one flat colour (picked from its path, so every image looks different) with a 1-px darker
border around each cell (a sprite frame, a 24x24 tile); an image given a rect is transparent outside it.
Each .sprite is the format Sprite.java reads: big-endian shorts frameW, frameH, anchorX, anchorY, byte
actionCount, then per action a byte frameCount and that many cell indices. The png of a sprite is one
row of cells; every action plays cells 0..n-1. Sizes follow how the code draws each image (listed in
/work/notes/art.md). Run from anywhere: python3 tools/gen_art.py
"""
import colorsys
import os
import struct
import zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src", "main", "resources")

IMAGES = []   # (path, width, height, cellW, cellH, painted rect or None)
SPRITES = []  # (path without extension, frameW, frameH, anchorX, anchorY, [frames of each action])


def img(path, w, h, cell=None, rect=None):
    cw, ch = cell or (rect and (rect[2] - rect[0], rect[3] - rect[1])) or (w, h)
    IMAGES.append((path, w, h, cw, ch, rect))


def imgs(pattern, numbers, w, h):
    for n in numbers:
        img(pattern % n, w, h)


def spr(path, fw, fh, ax, ay, actions):
    SPRITES.append((path, fw, fh, ax, ay, actions))


# --- menu frame (GameView.loadStage 3..11) ---
img("/start.png", 240, 320, rect=(20, 110, 220, 156))  # MainMenu2 draws it over the menu: mostly clear
img("/menu/caidankuang0.png", 240, 40)          # top bar, slides down
img("/menu/caidankuang1.png", 240, 30)          # bottom bar, slides up
imgs("/menu/caidankuang%d.png", (2, 3), 20, 250)  # left / right sides
imgs("/menu/kuang%d.png", range(4), 6, 6)       # frame corners (drawFrame, drawFrameBorder)
imgs("/menu/button%d.png", range(2), 50, 22)    # soft-key buttons
imgs("/menu/word%d.png", range(7), 40, 12)      # soft-key labels
imgs("/num/num%d.png", range(10), 5, 7)         # digits, 5 px apart (drawScore)
img("/num/num10.png", 7, 7)                     # "%" of the loading screen
img("/num/num11.png", 5, 7)                     # "/"
img("/num/num12.png", 5, 7)
img("/menu/empty.png", 60, 12)
img("/menu/action.png", 40, 12)
spr("/spx/wenzi", 60, 12, 30, 6, [4] * 8)       # menu word k = action k (0..7), waited on
spr("/spx/deng", 8, 8, 4, 4, [2] * 2)           # lamps on the top bar and the buttons
spr("/spx/xuanzebiao", 8, 8, 4, 4, [3] * 2)     # selection arrows
spr("/spx/wujiaoxing", 14, 14, 7, 7, [4] * 2)   # star on the top bar

# --- splash, sound prompt, main menu, options, missions, help ---
img("/logo/logo1.png", 120, 60)
img("/menu/biaoti.png", 200, 60)
img("/renyijian.png", 120, 14)                  # "press any key"
img("/sound0.png", 160, 20)
img("/sound1.png", 32, 24)
img("/sound2.png", 16, 12)
imgs("/menu/sign%d.png", range(4), 14, 10)      # on / off
imgs("/menu/round%d.png", range(4), 10, 10)     # arrows up, down, left, right
imgs("/menu/option%d.png", range(2), 30, 12)
img("/menu/shengyin.png", 6, 10)                # one volume step
imgs("/menu/task%d.png", range(1, 6), 100, 14)  # chapter titles
img("/menu/taskP1.png", 80, 16)
imgs("/help/up%d.png", range(12), 20, 12)       # keypad keys, 3 columns
imgs("/help/down%d.png", range(12), 20, 12)
imgs("/help/help%d.png", range(13), 96, 12)
spr("/person/baobo", 24, 32, 12, 30, [3] * 48)  # soldier: 0-3 idle, 4-7 walk, 8-11, 12-19 fire, 20-23, 28-35 dying

# --- chapter loading screens (GameView.drawLoading, chapters 1..5) ---
img("/loading/loading0.png", 240, 320)
img("/loading/loading1.png", 60, 10)
img("/loading/loading2.png", 4, 6)              # progress-bar step
img("/loading/loading3.png", 240, 20)
img("/loading/loading4.png", 240, 30)
img("/loading/loading5.png", 80, 10)
for n in range(1, 6):
    imgs("/loading/guan" + str(n) + "/loading%d.png", range(2), 108, 90)
    imgs("/loading/guan" + str(n) + "/loading%d.png", range(2, 4), 120, 12)

# --- battle: pages, stats, pause menu, minimap, game over ---
imgs("/menu/finish%d.png", range(2), 20, 12)
img("/menu/renwu.png", 60, 14)
img("/menu/tongji.png", 60, 14)
imgs("/menu/tj%d.png", (1, 2, 4, 5), 48, 12)
img("/dacheng.png", 120, 20)
imgs("/num/number%d.png", range(10), 8, 11)
img("/num/number10.png", 3, 11)                 # ":"
imgs("/kj/kj%d.png", range(1, 5), 10, 10)
img("/gameover.png", 160, 60)
img("/smallMap/xiaoditu.png", 77, 79)
imgs("/smallMap/zhibiao_%02d.png", (2, 4, 5, 7, 9, 12, 14, 16), 8, 8)
spr("/smallMap/mubiaodian", 4, 4, 2, 2, [2] * 2)

# --- battle: map pictures and tile sets (24x24 tiles, ids 0..127) ---
for name in ("1", "diaobaonei", "kengdong", "shinei"):
    img("/map/%s.png" % name, 192, 384, (24, 24))
img("/map/qiao.png", 72, 96)
img("/kengdong.png", 96, 72)
img("/map/fangzi1.png", 64, 96)
img("/map/fangzi2.png", 120, 96)
img("/map/fangzi3.png", 96, 96)
img("/feiji.png", 48, 48)
img("/feiji2.png", 48, 48)
img("/map/diaobao.png", 72, 72)                 # cannons: intact, wreck (drawn 6 px lower)
img("/map/gaoshepao1.png", 48, 72)
img("/map/gaoshepao2.png", 48, 66)
img("/map/feiji1.png", 72, 72)
img("/map/feiji2.png", 72, 66)
img("/map/tanke1.png", 48, 72)
img("/map/tanke2.png", 48, 66)
spr("/spx/yanwu", 16, 16, 8, 8, [5] * 4)        # smoke, waited on
spr("/spx/dashuihua", 32, 32, 16, 24, [6] * 4)  # big splash, waited on
spr("/spx/jiqiangtai", 32, 32, 16, 16, [2] * 16)  # machine gun: 0-11 idle/fire, 12 empty
spr("/person/tankezuo", 48, 48, 24, 24, [4] * 8)  # tank body: 0-3 turn phases
spr("/person/tankepao", 32, 32, 16, 16, [1] * 8 + [6] * 8 + [6] * 8)  # barrel: 0-7 aim, 8-15 fire
spr("/person/miaozhunqi", 16, 16, 8, 8, [2] * 16)  # tank reticle

# --- dialogs ---
img("/dia/fuhao.png", 24, 16)
imgs("/dia/fuhao%d.png", range(10), 12, 12)     # symbol ids come from the dialog files
img("/dia/duihua0.png", 8, 56)
img("/dia/duihua1.png", 1, 56)
img("/dia/duihua2.png", 8, 56)
imgs("/touxiang/touxiang%d.png", range(1, 6), 96, 112)  # speakers 1..5
imgs("/touxiang/zuixing%d.png", range(1, 6), 16, 8)

# --- proposed: drawn by the code, but its loading code is missing (names chosen here) ---
for n in range(3, 7):
    img("/map/%d.png" % n, 192, 384, (24, 24))  # tile sets of chapters 3..6, like /map/1.png
imgs("/map/donghua%d.png", range(6), 24, 24)    # BattleField.iconImages: tiles 10,11,13,15,19,21
img("/map/shu.png", 48, 72)                     # treeImage (tile 91)
img("/map/zhengqi.png", 24, 48)                 # steamImage (tile 90)
img("/map/zhuozi.png", 48, 24)                  # tableImage (tile 93)
img("/map/pingtai.png", 96, 72)                 # platformImage
imgs("/menu/zhemu%d.png", range(2), 20, 88)     # topBarImage, bottomBarImage (letterbox)
img("/menu/bian.png", 240, 6)                   # borderImage
img("/cisha.png", 240, 160)                     # cishaImage
spr("/person/diren", 24, 32, 12, 30, [3] * 48)  # bulletSprite: enemy soldier, 8-15 fire waited on
spr("/spx/baozha", 40, 40, 20, 28, [6] * 8)     # explosionSprite, waited on
spr("/spx/zhayao", 16, 16, 8, 8, [5] * 8)       # dynamiteSprite, waited on
for n in range(6):
    spr("/spx/zidan%d" % n, 8, 8, 4, 4, [2] * 8)  # sprites[n]: shot of kind n, action = direction
spr("/spx/daoju", 20, 20, 10, 10, [2] * 20)     # pickupSprite: action = item type 0..17
spr("/spx/qipao", 24, 20, 12, 20, [2] * 16)     # aimSprite: bubble over the hero, action = bubbleType
spr("/spx/yinxian", 12, 12, 6, 6, [3] * 2)      # arrowSprite: burning fuse
spr("/spx/mubiao", 16, 16, 8, 16, [3] * 2)      # mapMarkerSprite: objective on the map
spr("/spx/dengluting", 48, 72, 24, 0, [2] * 4)  # landingSprites: 0 sailing, 1 beached, 2 burning
spr("/spx/shibing", 12, 16, 6, 16, [2] * 2)     # soldierAnimations: soldiers in a landing craft
imgs("/hud/slot%d.png", range(2), 40, 30)       # GameView.slotImages
img("/hud/slot2.png", 8, 30)
img("/hud/slot3.png", 80, 30)
img("/hud/slot4.png", 8, 30)
img("/hud/slot5.png", 80, 6)
imgs("/hud/pointer%d.png", range(2), 8, 8)      # GameView.pointerImages
imgs("/hud/item%d.png", range(14), 40, 20)      # GameView.itemImages (weapon pictures)
imgs("/hud/itemicon%d.png", range(14), 16, 12)  # GameView.itemIcons
img("/hud/marker0.png", 4, 8)                   # GameView.markerImages (rounds)
imgs("/hud/marker%d.png", (1, 2), 6, 8)
img("/hud/banner.png", 60, 20)                  # GameView.bannerImage


def colours(path):
    h = zlib.crc32(path.encode())
    r, g, b = colorsys.hsv_to_rgb((h % 360) / 360.0, 0.35 + (h >> 9) % 40 / 100.0, 0.75 + (h >> 17) % 20 / 100.0)
    fill = bytes(int(c * 255) for c in (r, g, b))
    return fill, bytes(int(c * 0.55) for c in fill)


def png(path, w, h, cw, ch, rect=None):
    fill, dark = colours(path)
    x0, y0, x1, y1 = rect or (0, 0, w, h)
    border = cw >= 6 and ch >= 6

    def pixel(x, y):
        if not (x0 <= x < x1 and y0 <= y < y1):
            return b"\0\0\0\0"
        edge = border and ((x - x0) % cw in (0, cw - 1) or (y - y0) % ch in (0, ch - 1))
        return (dark if edge else fill) + b"\xff"
    rows = [b"\0" + b"".join(pixel(x, y) for x in range(w)) for y in range(h)]

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 6, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(b"".join(rows), 9)) + chunk(b"IEND", b""))


def sprite(fw, fh, ax, ay, actions):
    data = struct.pack(">hhhhb", fw, fh, ax, ay, len(actions))
    for n in actions:
        data += bytes([n]) + bytes(range(n))
    return data


def write(path, data):
    full = os.path.join(OUT, path.lstrip("/"))
    os.makedirs(os.path.dirname(full), exist_ok=True)
    with open(full, "wb") as f:
        f.write(data)


def main():
    for path, w, h, cw, ch, rect in IMAGES:
        write(path, png(path, w, h, cw, ch, rect))
        print("%s %dx%d" % (path, w, h))
    for path, fw, fh, ax, ay, actions in SPRITES:
        write(path + ".png", png(path + ".png", fw * max(actions), fh, fw, fh))
        write(path + ".sprite", sprite(fw, fh, ax, ay, actions))
        print("%s.sprite %dx%d anchor %d,%d, %d actions (frames %s); png %dx%d"
              % (path, fw, fh, ax, ay, len(actions), "/".join(str(n) for n in sorted(set(actions))),
                 fw * max(actions), fh))


if __name__ == "__main__":
    main()
