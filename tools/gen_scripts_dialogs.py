#!/usr/bin/env python3
"""Writes the mission scripts (src/main/resources/script/*.bin, read by GameState)
and the dialogs (src/main/resources/dialog/N.bin, read by DialogFile / DialogBox)."""
import os
import struct

RES = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources')

WAIT, ENEMIES, ALLIES, ENEMY_GO, ALLY_GO, ENEMY_TURN, ALLY_TURN, ENEMY_AT, ALLY_AT = range(9)


def script(name, *tracks):
    """tracks: lists of (op, a, b, c, d) commands; missing args are 0."""
    data = struct.pack('>b', len(tracks))
    for track in tracks:
        data += struct.pack('>b', len(track))
        for cmd in track:
            cmd = tuple(cmd) + (0,) * (5 - len(cmd))
            data += struct.pack('>b4h', *cmd)
    write('script', name + '.bin', data)


def dialog(n, *lines):
    """lines: 'speaker^symbol^text' (speaker 1 the hero on the left, 2..5 on the right;
    symbol -1 none, n shows /dia/fuhao<n>.png first) or plain text (a box mid-screen)."""
    data = struct.pack('>h', 1)
    for s in ('d', '~'.join(lines)):
        b = s.encode('utf-8')
        data += struct.pack('>H', len(b)) + b
    write('dialog', '%d.bin' % n, data)


def write(folder, name, data):
    os.makedirs(os.path.join(RES, folder), exist_ok=True)
    with open(os.path.join(RES, folder, name), 'wb') as f:
        f.write(data)


# Chapter 1. Landing craft k sails at x CRAFT_X[k]; its four soldiers stand in a row on the craft's y.
CRAFT_X = (40, 120, 190, 260)
ROW = (-21, -7, 7, 21)
MAP11_HEIGHT = 1920  # map1-1: the script steps put the crafts at cameraY + 428/356/452, cameraY = height - 320

# step 101, map1-0: allies 0..15, four to a craft (the crafts start at y 360, 330, 390, 340)
script('npc1', [(ALLIES, 1, CRAFT_X[k] + ROW[i], (360, 330, 390, 340)[k]) for k in range(4) for i in range(4)])
# step 113, map1-1: the soldiers of crafts 1..3 back in their crafts (ally 7 is now the hero; craft 0 sank)
script('npc2', [(ALLY_AT, 4 * k + i, CRAFT_X[k] + ROW[i], MAP11_HEIGHT - 320 + (0, 428, 356, 452)[k])
                for k in range(1, 4) for i in range(4) if 4 * k + i != 7])
# step 119, map1-1: eight Japanese soldiers on the beach, enemy i at marker i of step 119
script('mon4', [(ENEMIES, 1, x, y, 1) for x, y in
                ((120, 1176), (240, 1224), (360, 1272), (120, 1368), (192, 1440), (240, 1512), (96, 1536), (312, 1584))])

# steps 131..138, map1-1: three riflemen come up the beach at the captured machine gun (204,912), one a track:
# track n spawns enemy n (scripted) below the camera and walks it up to its firing place (then BattleField fires it)
script('mon1', *[[(ENEMIES, 1, x, 1580, 0), (ENEMY_GO, n, 0, y)] for n, (x, y) in enumerate(((132, 1020), (204, 1044), (276, 1020)))])
script('mon2', *[[(WAIT, 20 * n), (ENEMIES, 1, x, 1600, 0), (ENEMY_GO, n, 0, y)]
                 for n, (x, y) in enumerate(((150, 1020), (204, 1000), (258, 1020)))])
# step 140, map1-1: the bunkers' guards; steps 143.. keep them while the hero is inside a bunker
script('1', [(ENEMIES, 1, x, y, 1) for x, y in ((120, 560), (330, 560), (300, 300), (200, 150), (420, 220))])
# step 143, every bunker inside (loaded by GameView on each entry): its riflemen (10 x 16 tile room, x < 192)
script('mon3', [(ENEMIES, 1, x, y, 1) for x, y in ((48, 72), (144, 96), (96, 168))])
# step 145, map1-2: the trench line
script('2', [(ENEMIES, 1, x, y, 1) for x, y in ((72, 300), (264, 300), (200, 150), (300, 150), (48, 150))])
# step 149, map1-3: the tunnels
script('3', [(ENEMIES, 1, x, y, 1) for x, y in ((160, 800), (400, 600), (72, 400), (300, 72), (620, 72), (800, 300))])
# step 150, map1-4: the anti-aircraft battery's crews
script('4', [(ENEMIES, 1, x, y, 1) for x, y in ((480, 300), (720, 240), (960, 300), (1000, 180), (800, 420))])

dialog(1, '2^-1^Сержант: Подъём, салаги! Через пять минут Гуадалканал.',
       '1^-1^Рядовой: Сержант, в лагере нас учили стрелять только по мишеням...',
       '2^-1^Сержант: Здесь мишени стреляют в ответ. Голову не высовывать!')
dialog(2, '1^-1^Рядовой: Смотрите, наши самолёты!',
       '2^-1^Сержант: Бомбят береговые батареи. Молись, чтобы попали.')
dialog(3, '1^0^Рядовой: Что это было?!',
       '2^-1^Сержант: Японская артиллерия! Всем пригнуться! Рулевой, полный вперёд!')
dialog(4, '1^0^Рядовой: Первую лодку накрыло! Там же были наши ребята...',
       '2^-1^Сержант: Не смотри туда, рядовой! Смотри на берег. Им уже не помочь.')
dialog(6, '2^-1^Сержант: Мы у берега! Приготовиться к высадке!',
       '1^-1^Рядовой: Есть приготовиться!')
dialog(7, '1^0^Рядовой: Вторую лодку разнесло!',
       '2^-1^Сержант: На пляже мы как на ладони! Все вперёд, бегом! Не останавливаться!')
dialog(8, '1^-1^Рядовой: Ребята ушли вперёд... Я остался на пляже один.',
       '1^-1^Рядовой: Японцы засели на берегу. Надо их выбить, иначе дальше не пройти.')
dialog(9, '1^-1^Рядовой: Берег чист. Кажется, ни одного живого япошки.',
       '2^0^Сержант: Не спеши, рядовой. Вон там, на холме, что-то блестит.')
dialog(10, '2^-1^Сержант: Пулемётное гнездо! Оно держит весь пляж, наши головы не поднять.',
       '2^-1^Сержант: Зайди слева, к отметке. Подберись вплотную и сними расчёт ножом (0).',
       '1^-1^Рядовой: Понял. Приготовлю гранаты (1/3) на всякий случай.')
dialog(11, '1^0^Рядовой: Пулемёт наш! Я за ним (0 - встать к пулемёту).',
       '2^-1^Сержант: Японцы контратакуют с берега! Держи их огнём (5), никого не пропускай!')
dialog(12, '2^-1^Сержант: Отбились! Молодец, рядовой.',
       '2^-1^Сержант: Впереди три бункера. В лоб не возьмёшь: обойди и зайди с тыла.',
       '1^-1^Рядовой: Есть. Оставляю пулемёт (0).')
dialog(13, '1^-1^Рядовой: Все три бункера зачищены!',
       '2^-1^Сержант: Отлично. Дорога в джунгли открыта. Иди к отметке на северо-западе.')
dialog(14, '1^0^Рядовой: Подземный ход вывел прямо к зенитной батарее!',
       '2^-1^Сержант: Наши бомбардировщики на подходе. Заложи заряды (5) под все три зенитки.')
dialog(15, '1^-1^Рядовой: Последняя зенитка взлетела на воздух!',
       '2^-1^Сержант: Небо над Гуадалканалом чистое. Отличная работа, солдат.')
