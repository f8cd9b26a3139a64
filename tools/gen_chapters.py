#!/usr/bin/env python3
"""Writes the data of chapters 3..6 (script steps 160..218 of BattleField.updateScript and the map changes of
GameView.drawTransition): the maps /map/map3-0..map6-2.map, the scripts /script/npc10.bin, 5.bin..16.bin and
the dialogs /dialog/16..31.bin. Coordinates below are the ones those steps test (map pixels; a marker's
trigger is the 48 x 48 box round it). Run: python3 tools/gen_chapters.py"""
import os
import sys

sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
from gen_maps import write_map, grid, fill, place, at, CANNON, HERO, TREE, TABLE, STEAM, SOLID, \
    SAND, GRASS, JUNGLE, ROCK, FLOOR, WALL, MUD, SEA  # noqa: E402
from gen_scripts_dialogs import script, dialog, ENEMIES, ALLIES, ENEMY_AT, ALLY_AT, ALLY_TURN  # noqa: E402

ROAD = 7
AWAY = -2000  # units moved off the map once their scene is over


def new_map(cols, rows, ground_tile, walls=True):
    """ground, objects, solid; with walls: a solid border one tile wide."""
    ground, objects, solid = grid(cols, rows, ground_tile), grid(cols, rows, 0), grid(cols, rows, 0)
    if walls:
        for c, r, w, h in ((0, 0, cols, 1), (0, rows - 1, cols, 1), (0, 0, 1, rows), (cols - 1, 0, 1, rows)):
            fill(solid, c, r, w, h, SOLID)
            fill(ground, c, r, w, h, ROCK if ground_tile != FLOOR else WALL)
    return ground, objects, solid


def open_at(ground, solid, c, r, w, h, tile):
    """A way through: tiles made free (an exit in the border, a gap in a wall)."""
    fill(solid, c, r, w, h, 0)
    fill(ground, c, r, w, h, tile)


def wall(ground, solid, c, r, w, h, tile=ROCK):
    fill(solid, c, r, w, h, SOLID)
    fill(ground, c, r, w, h, tile)


def guns(objects, solid, spots, w, h):
    """Cannon objects (BattleField.cannons, numbered row by row) with their pictures' tiles solid."""
    for x, y in spots:
        place(objects, solid, x, y, CANNON, w, h)


def awake(*spots):
    """One track spawning a Japanese/German soldier that fights on its own at each spot."""
    return [(ENEMIES, 1, x, y, 1) for x, y in spots]


def away(kind, units):
    """Moves units of an earlier scene off the map (enemies are not cleared at every map change)."""
    return [(kind, i, AWAY, AWAY) for i in units]


# ---- chapter 3: Guadalcanal, the bridge and the airfield (soldier; the tank leaves at step 162) -------------
# map3-0: hero and tank start at (528,552); a river (rows 10..13) with the bridge (/map/qiao.png at 507,237) at
# cols 21..23; the bridge marker (540,360) south of it; the way on at the top left (72,12).
CH3_GUARDS = ((456, 444), (612, 432), (468, 192), (612, 192), (168, 96))
# map3-1: hero comes in at (120,432), leaves at the top (168,12)
CH3_FIELD = ((372, 372), (96, 264), (312, 192), (264, 72))
# map3-2: the airfield, hero comes in at (144,912); planes (cannons 0, 1, 2, /map/feiji1.png 72 x 72) whose charge
# spots are (408,360), (384,624), (144,696); the staff house door (280,120); evacuation at (48,48)
CH3_PLANES = ((384, 264), (360, 528), (48, 624))
CH3_AIRFIELD = ((240, 792), (504, 696), (264, 456), (528, 384), (624, 168))
# map3-3: the staff building (tiles /map/shinei.png), doors at the bottom (360,456) and the top (120,12)
CH3_HALL = ((264, 336), (456, 168), (192, 96), (72, 312))
# map3-4: the radio room upstairs, the radio (120,120) under the platform, stairs down at (240,696)
CH3_RADIO = ((312, 576), (96, 384), (264, 240), (216, 144))


def chapter3():
    ground, objects, solid = new_map(30, 30, GRASS)
    open_at(ground, solid, 2, 0, 2, 1, GRASS)
    wall(ground, solid, 1, 10, 28, 4, SEA)
    open_at(ground, solid, 21, 10, 3, 4, ROAD)
    fill(ground, 22, 14, 1, 15, ROAD)
    place(objects, solid, 528, 552, HERO, 0, 0)
    for x, y in ((120, 480), (240, 600), (360, 432), (648, 576), (192, 96), (336, 96), (600, 144), (672, 312)):
        place(objects, solid, x, y, TREE)
    write_map('map3-0', ground, objects, solid)

    ground, objects, solid = new_map(20, 20, JUNGLE)
    open_at(ground, solid, 6, 0, 2, 1, JUNGLE)
    wall(ground, solid, 1, 13, 10, 1, MUD)
    wall(ground, solid, 9, 6, 10, 1, MUD)
    for x, y in ((48, 360), (432, 408), (432, 96), (48, 96)):
        place(objects, solid, x, y, TREE)
    write_map('map3-1', ground, objects, solid)

    ground, objects, solid = new_map(30, 40, SAND)
    wall(ground, solid, 6, 0, 14, 4, WALL)          # the houses /map/fangzi1, fangzi2 x2 drawn at the top
    fill(ground, 9, 5, 4, 34, ROAD)                 # the runway
    guns(objects, solid, CH3_PLANES, 3, 3)
    for x, y in ((600, 720), (624, 480), (96, 408), (504, 888)):
        place(objects, solid, x, y, TREE)
    write_map('map3-2', ground, objects, solid)

    ground, objects, solid = new_map(20, 20, FLOOR)
    open_at(ground, solid, 4, 0, 2, 1, FLOOR)
    open_at(ground, solid, 14, 19, 2, 1, FLOOR)
    wall(ground, solid, 1, 10, 12, 1, WALL)
    wall(ground, solid, 8, 5, 11, 1, WALL)
    for x, y, what in ((48, 384, TABLE), (264, 408, TABLE), (72, 168, TABLE), (432, 48, STEAM)):
        place(objects, solid, x, y, what, 2 if what == TABLE else 1, 1)
    write_map('map3-3', ground, objects, solid)

    ground, objects, solid = new_map(16, 30, FLOOR)
    open_at(ground, solid, 9, 29, 2, 1, FLOOR)
    wall(ground, solid, 4, 1, 4, 3, WALL)           # under /map/pingtai.png (96..192, 28..100)
    wall(ground, solid, 1, 20, 10, 1, WALL)
    wall(ground, solid, 5, 12, 10, 1, WALL)
    for x, y in ((288, 48), (48, 600), (312, 336)):
        place(objects, solid, x, y, TABLE, 2, 1)
    write_map('map3-4', ground, objects, solid)

    # step 160: the convoy, four riflemen round the tank; they march off with it (steps 161, 162)
    script('npc10', [(ALLIES, 1, x, y) for x, y in ((504, 588), (552, 588), (504, 624), (552, 624))])
    # step 163: the convoy is gone (off the map); the bridge's guards
    script('5', [(ALLY_TURN, i, 4) for i in range(4)] + away(ALLY_AT, range(4)), awake(*CH3_GUARDS))
    script('6', awake(*CH3_FIELD))
    script('7', awake(*CH3_AIRFIELD))
    script('8', awake(*CH3_HALL))
    script('9', awake(*CH3_RADIO))

    dialog(16, '3^-1^Капитан: Японцы возят грузы на аэродром через мост. Танк идёт первым, пехота за ним.',
           '1^-1^Капрал: А мне что делать, сэр?',
           '3^-1^Капитан: Очистить подходы и взять мост. Выполняй!')
    dialog(17, '4^-1^Танкист: Проскочим мост и ударим по аэродрому с фланга. Пехота, мост за вами!',
           '1^-1^Капрал: Есть! Иду к мосту.')
    dialog(18, '1^0^Капрал: Мост наш! Японцы отходят к аэродрому.',
           '3^-1^Капитан: Не дай им опомниться. Вперёд, на аэродром! Тропа - в северо-западном углу.')
    dialog(19, '1^-1^Капрал: Вот он, аэродром. На полосе три самолёта.',
           '3^-1^Капитан: Заложи заряд у каждого: подойди к самолёту и нажми 5.')
    dialog(20, '1^-1^Капрал: Все три самолёта горят!',
           '5^0^Радист: Сэр, рацию разбило осколком, связи с базой нет!',
           '3^-1^Капитан: Тогда ищи японскую радиостанцию. Штаб - в доме у полосы.')
    dialog(21, '1^-1^Капрал: Радиостанция наша. База, приём! Говорит передовой отряд.',
           '5^-1^Радист: Слышим вас! Катера ждут в северо-западном углу аэродрома. Уходите!',
           '1^-1^Капрал: Понял. Назад, через штаб!')


# ---- chapter 4: Guadalcanal, the tank (player.y 1) ------------------------------------------------------------
# map4-0: five AA guns (/map/gaoshepao1.png 48 x 72), cannon i under marker i of step 191 (HeroController.paintBlast
# removes marker (648,144) for cannon 0 ... (216,1080) for cannon 4); river rows 18..21, bridge (/map/qiao.png at
# 118,429) cols 5..7; the road out at the top (600,24)
CH4_AA = ((624, 120), (432, 144), (96, 216), (504, 888), (192, 1056))
CH4_CREWS = ((300, 960), (624, 1008), (420, 720), (216, 336), (528, 264), (672, 360))
# map4-1: the tank comes in at (600,1392); four Japanese tanks (/map/tanke1.png, cannons 0..3 top down); the road out
# at the top (600,24)
CH4_TANKS = ((504, 240), (168, 552), (456, 840), (144, 1104))
CH4_ESCORT = ((336, 1200), (600, 960), (264, 696), (480, 480), (336, 216))


def chapter4():
    ground, objects, solid = new_map(30, 50, JUNGLE)
    open_at(ground, solid, 22, 0, 6, 1, ROAD)
    wall(ground, solid, 1, 18, 28, 4, SEA)
    open_at(ground, solid, 5, 18, 3, 4, ROAD)
    place(objects, solid, 360, 1032, HERO, 0, 0)
    guns(objects, solid, CH4_AA, 2, 3)
    wall(ground, solid, 12, 28, 5, 3)
    wall(ground, solid, 10, 10, 3, 3)
    write_map('map4-0', ground, objects, solid)

    ground, objects, solid = new_map(30, 60, SAND)
    open_at(ground, solid, 22, 0, 6, 1, ROAD)
    fill(ground, 24, 1, 2, 58, ROAD)
    guns(objects, solid, CH4_TANKS, 2, 3)
    wall(ground, solid, 10, 28, 5, 4, WALL)
    wall(ground, solid, 2, 14, 4, 3, WALL)
    wall(ground, solid, 12, 48, 4, 3, WALL)
    write_map('map4-1', ground, objects, solid)

    script('10', awake(*CH4_CREWS))
    script('11', away(ENEMY_AT, range(len(CH4_CREWS))), awake(*CH4_ESCORT))

    dialog(25, '3^-1^Капитан: На этот раз у тебя танк. Склады прикрывают пять японских зениток.',
           '4^-1^Танкист: Башня - клавиши 1 и 3, огонь - 5. Снаряд ложится в сотне шагов.',
           '1^-1^Капрал: Понял. Экипаж, вперёд!')
    dialog(23, '1^0^Капрал: Все зенитки уничтожены!',
           '3^-1^Капитан: Разведка доносит: японцы перегоняют танки на север. Выходи на северную дорогу!')
    dialog(24, '1^-1^Капрал: Японских танков больше нет.',
           '3^-1^Капитан: К ним идут подкрепления. Немедленно уходи с базы на север!')


# ---- chapter 5: Normandy, the tank ----------------------------------------------------------------------------
# map5-0: hedgerows; four enemy tanks (/map/tanke1.png); the way west (12,216)
CH5_TANKS = ((576, 48), (264, 336), (552, 528), (96, 600))
CH5_INFANTRY = ((312, 720), (480, 648), (192, 552), (432, 384), (144, 216), (432, 144))
# map5-1: the tank comes in at (120,912); four guns (/map/gaoshepao1.png); the crossroads (456,192)
CH5_GUNS = ((240, 288), (576, 360), (72, 576), (432, 624))
CH5_CREWS = ((312, 840), (168, 456), (432, 432), (624, 240), (336, 120))


def chapter5():
    ground, objects, solid = new_map(30, 40, GRASS)
    open_at(ground, solid, 0, 7, 1, 5, ROAD)
    place(objects, solid, 360, 792, HERO, 0, 0)
    guns(objects, solid, CH5_TANKS, 2, 3)
    for c, r, w in ((1, 20, 9), (20, 20, 9), (8, 11, 21)):
        wall(ground, solid, c, r, w, 1, JUNGLE)
    write_map('map5-0', ground, objects, solid)

    ground, objects, solid = new_map(30, 40, MUD)
    fill(ground, 18, 1, 3, 38, ROAD)
    guns(objects, solid, CH5_GUNS, 2, 3)
    wall(ground, solid, 12, 19, 5, 3, WALL)
    wall(ground, solid, 2, 8, 5, 2, WALL)
    write_map('map5-1', ground, objects, solid)

    script('12', awake(*CH5_INFANTRY))
    script('13', away(ENEMY_AT, range(len(CH5_INFANTRY))), awake(*CH5_CREWS))

    dialog(26, '3^-1^Капитан: Нормандия. За живыми изгородями - третий танковый батальон врага.',
           '1^-1^Капрал: Значит, это их последний бой.',
           '3^-1^Капитан: Уничтожить все танки!')
    dialog(27, '1^0^Капрал: Батальон разбит!',
           '3^-1^Капитан: Нас накрывает батарея на западе. Уходи на запад и подави её!')
    dialog(28, '1^-1^Капрал: Батарея молчит.',
           '3^-1^Капитан: Оборона прорвана! Выходи к перекрёстку, там тебя встретят.')


# ---- chapter 6: Berchtesgaden, on foot ------------------------------------------------------------------------
# map6-0: the mountain road, hero starts at (360,792), the gate at the top (360,12)
CH6_ROAD = ((600, 696), (432, 552), (120, 480), (216, 336), (504, 288), (360, 144))
# map6-1: hero comes in at (216,696); five tanks (/map/tanke1.png), cannon i with charge spot i of step 214:
# (72,288), (144,288), (96,408), (528,600), (672,600); the headquarters (/map/fangzi2.png at 312,0), door (360,144)
CH6_TANKS = ((48, 192), (120, 192), (24, 360), (480, 624), (624, 624))
CH6_YARD = ((312, 576), (624, 456), (264, 360), (168, 120), (504, 216), (216, 504))
# map6-2: the headquarters inside, hero comes in at (168,336); the base commander and his guards
CH6_STAFF = ((288, 96), (96, 120), (312, 264), (72, 264), (192, 168))


def chapter6():
    ground, objects, solid = new_map(30, 40, ROCK)
    fill(ground, 1, 1, 28, 38, GRASS)
    open_at(ground, solid, 14, 0, 2, 1, ROAD)
    place(objects, solid, 360, 792, HERO, 0, 0)
    for c, r, w in ((1, 26, 22), (7, 17, 22), (1, 8, 12), (17, 8, 12)):
        wall(ground, solid, c, r, w, 1)
    write_map('map6-0', ground, objects, solid)

    ground, objects, solid = new_map(32, 32, SAND)
    wall(ground, solid, 13, 0, 5, 4, WALL)
    guns(objects, solid, CH6_TANKS, 2, 3)
    place(objects, solid, 696, 96, STEAM)
    write_map('map6-1', ground, objects, solid)

    ground, objects, solid = new_map(16, 18, FLOOR)
    for x, y, what in ((144, 72, TABLE), (48, 360, TABLE), (312, 360, STEAM)):
        place(objects, solid, x, y, what, 2 if what == TABLE else 1, 1)
    write_map('map6-2', ground, objects, solid)

    script('14', awake(*CH6_ROAD))
    script('15', awake(*CH6_YARD))
    script('16', awake(*CH6_STAFF))

    dialog(29, '3^-1^Капитан: Берхтесгаден. Последняя база противника. Это последний бой - вперёд!',
           '1^-1^Капрал: Скоро всё кончится, ребята.')
    dialog(30, '1^-1^Капрал: У штаба пять танков. Без горючего, но пушки у них в порядке.',
           '3^-1^Капитан: Подорви их, пока не завели моторы. Подойди к танку и нажми 5.')
    dialog(31, '1^0^Капрал: Танки уничтожены!',
           '3^-1^Капитан: Командир базы засел в штабе. Войди и покончи с этим!')


if __name__ == '__main__':
    chapter3()
    chapter4()
    chapter5()
    chapter6()
