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
