#!/usr/bin/env python3
"""Writes the placeholder art (solid shape + label) and silent sounds under src/main/res. stdlib only."""
import colorsys, os, re, struct, wave, zlib

RES = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'res')
# 3x5 font: five rows, each an octal digit of 3 bits
FONT = dict(zip('0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-+?!<>.:', (
    '75557 26227 71747 71717 55711 74717 74757 71111 75757 75717 25755 65656 34443 65556 74647 74644 34553 55755 '
    '72227 11152 55655 44447 57755 65555 25552 65644 25563 65655 34216 72222 55557 55552 55775 55255 55222 71247 '
    '00700 02720 71202 22202 12421 42124 00002 02020').split()))

# name WxH label ('.' = none); {a-b} in a name makes one image per number, '#' in the label gives it
SPEC = '''b{1-4} 110x36 LOSE #|s{1-4} 110x36 WIN #|x{1-4} 110x36 HELLO #|ren{1-4} 70x90 DRIVER #|car{1-4} 180x90 CAR #
select_car_car{1-4}_name 120x28 NAME #|try_car_car2 180x90 TRY CAR 2|try_car_car4 180x90 TRY CAR 4
buy_pop_baozou 240x120 BUY BURST|buy_pop_map 240x120 BUY ALL MAPS|buy_pop_money 240x120 BUY GOLD|buy_pop_money4 240x120 BUY GOLD 4
buy_pop_bjdwl 240x120 BUY BJDWL|buy_pop_bmw 240x120 BUY BMW|buy_pop_fcdc 240x120 BUY FCDC|buy_pop_hjsd 240x120 BUY HJSD
buy_pop_lbjn 240x120 BUY LBJN|buy_pop_lxfd 240x120 BUY LXFD|buy_pop_pllb 240x120 BUY PLLB|buy_pop_qsq 240x120 BUY QSQ
buy_pop_sjsd 240x120 BUY SJSD|buy_pop_xgy 240x120 BUY XGY|buy_pop_ykqyd 240x120 BUY YKQYD
streng_pop_bjdwl 240x120 UPGRADE BJDWL|streng_pop_bmw 240x120 UPGRADE BMW|streng_pop_dhf 240x120 UPGRADE DHF|streng_pop_lbjn 240x120 UPGRADE LBJN
chaoshuanglibao 200x40 SUPER PACK|chaoshuanglibaosss 240x120 SUPER PACK GIFTS|jingxilibao 200x40 SURPRISE PACK
jingxilibaobg 240x120 SURPRISE GIFTS|viplibao_title 200x40 VIP PACK|vipjiangliwenzi 240x120 VIP GIFTS|paihangjiangli 200x40 RANK REWARD
custom_progress_bottom 12x14 .|custom_progress_top1 12x14 .|custom_progress_top2 12x14 .
finish_win 200x80 WIN|finish_lost 200x80 LOST|finish_next 90x40 NEXT|finish_no{1-7} 100x60 NO #|finish_num_0 14x20 0
finish_one 60x60 1ST|finish_two 60x60 2ND|finish_three 60x60 3RD|finish_top_text_win 220x40 YOU WIN|finish_top_text_lost 220x40 YOU LOST
game_gravity 60x40 TILT|game_touch 60x40 TOUCH|game_last 200x50 LAST LAP|game_tishi 200x50 HIT|game_star_{1-3} 120x120 #|game_star_go 120x120 GO
gold_center_text_2 220x60 GOLD RACE|select_map_gold_center 220x60 GOLD RACE PRIZE|select_map_can_gold_text 120x24 READY
select_map_gold_counddown_text 120x24 COOLDOWN|select_map_ranking_first 40x40 1ST|select_map_ranking_second 40x40 2ND|select_map_ranking_third 40x40 3RD
item_add_speed 60x50 SPEED|item_missile 60x50 MISSILE|item_mine 60x50 MINE|item_text_1 200x40 SPEED UP|item_text_2 200x40 MISSILE|item_text_3 200x40 MINE
jiangbeijin 28x28 G|jiangbeiyin 28x28 S|jiangbeitong 28x28 B|shujutiao{1-10} 40x28 #|select_car_strenged 90x40 UPGRADED|select_car_zhekou{1-3} 60x30 SALE #
selecter_buy_n 90x40 BUY|selecter_car_streng_n 90x40 UPGRADE|selecter_finish_buy_n 90x40 BUY|selecter_finish_streng_n 90x40 UPGRADE|selecter_page_next_n 90x40 NEXT
num35_{0-9} 14x20 #|num72_{0-9} 26x38 #|num_public_{0-9} 14x20 #|num_gold_{0-9} 130x44 #|map_{1-10} 160x100 MAP #|map_{50-52} 160x100 GOLD MAP #
lock 40x40 LOCK|icon_libao 50x50 GIFT|icon_vip 50x50 VIP|icon_question 40x40 ?|icon_gold 60x50 GOLD|icon_hand 40x40 TAP|arrow_left 30x50 <|arrow_right 30x50 >
btn_back 70x36 BACK|btn_store 70x36 SHOP|btn_tops 70x36 TOP 10|btn_pause 60x36 PAUSE|btn_menu 90x40 MENU|btn_again 90x40 AGAIN|btn_ok 80x36 OK
btn_cancel 80x36 CANCEL|btn_close 36x36 X|btn_minus 36x36 -|btn_plus 36x36 +|btn_try 90x40 TRY|item_baozou 60x50 BURST|game_baozou 200x60 BURST MODE
game_hit_missile 110x50 MISSILE HIT|game_hit_mine 110x50 MINE HIT|finish_gold_x 24x24 X|finish_star 60x60 STAR
dlg_map 300x160 BUY MAP|dlg_gold_locked 300x160 GOLD RACE LOCKED|dlg_gold_wait 300x160 GOLD RACE WAIT|dlg_buy_gold 300x160 BUY GOLD
dlg_streng 300x160 UPGRADE CAR|dlg_tops 300x160 TOP 10'''


def png(path, w, h, px):
    raw = b''.join(b'\0' + bytes(px[y * w * 4:(y + 1) * w * 4]) for y in range(h))
    ck = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
    with open(path, 'wb') as f:
        f.write(b'\x89PNG\r\n\x1a\n' + ck(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
                + ck(b'IDAT', zlib.compress(raw, 9)) + ck(b'IEND', b''))


def draw(name, w, h, label):
    key = re.sub(r'\d+$|_[pn]$', '', name)  # one colour per set; pressed states darker
    rgb = [int(c * 255) for c in colorsys.hsv_to_rgb(zlib.crc32(key.encode()) % 360 / 360, .65, .5 if name.endswith('_p') else .85)]
    sw = 32 if name.startswith('num_gold') else w  # big gold digits: shape on the left, the rest clear for their -100 px margin
    px = bytearray(w * h * 4)

    def put(x, y, c):
        px[(y * w + x) * 4:(y * w + x) * 4 + 4] = bytes(c) + b'\xff'
    for y in range(h):
        for x in range(sw):
            put(x, y, [c // 2 for c in rgb] if min(x, y, sw - 1 - x, h - 1 - y) < 2 else rgb)
    if label == '.':
        return png(os.path.join(RES, 'drawable', name + '.png'), w, h, px)
    ink = (0, 0, 0) if .3 * rgb[0] + .6 * rgb[1] + .1 * rgb[2] > 150 else (255, 255, 255)
    fits = lambda lines: min((sw - 4) // (4 * max(map(len, lines))), (h - 4) // (6 * len(lines)))
    words = label.split()
    if name.startswith('dlg_'):  # dialog backgrounds: a small title at the top
        lines = [label]
        s = min(fits(lines), 3)
        top = 4 * s
    else:
        lines = max([label], [' '.join(words[:len(words) // 2]), ' '.join(words[len(words) // 2:])], key=fits)
        s = fits(lines)
        top = (h - 6 * s * len(lines) + s) // 2
    for i, line in enumerate(lines):
        x0 = (sw - 4 * s * len(line) + s) // 2
        for j, ch in enumerate(line):
            for row, bits in enumerate(FONT.get(ch, '00000')):
                for col in range(3):
                    if int(bits) >> (2 - col) & 1:
                        for d in range(s * s):
                            put(x0 + (4 * j + col) * s + d % s, top + (6 * i + row) * s + d // s, ink)
    png(os.path.join(RES, 'drawable', name + '.png'), w, h, px)


def main():
    for d in ('drawable', 'raw'):
        os.makedirs(os.path.join(RES, d), exist_ok=True)
    for item in SPEC.replace('\n', '|').split('|'):
        name, size, label = item.split(' ', 2)
        w, h = map(int, size.split('x'))
        m = re.search(r'\{(\d+)-(\d+)\}', name)
        if m:
            for n in range(int(m.group(1)), int(m.group(2)) + 1):
                draw(name[:m.start()] + str(n) + name[m.end():], w, h, label.replace('#', str(n)))
        else:
            draw(name, w, h, label)
            if name.startswith('selecter_'):
                draw(name[:-1] + 'p', w, h, label)
                with open(os.path.join(RES, 'drawable', name[:-2] + '.xml'), 'w') as f:
                    f.write('<?xml version="1.0" encoding="utf-8"?>\n<selector xmlns:android="http://schemas.android.com/apk/res/android">\n'
                            '    <item android:state_pressed="true" android:drawable="@drawable/%sp" />\n'
                            '    <item android:drawable="@drawable/%sn" />\n</selector>\n' % (name[:-1], name[:-1]))
    for snd in 'game_2d game_3d go one two three last_group lost motor scroller_2d win'.split():
        with wave.open(os.path.join(RES, 'raw', snd + '.wav'), 'wb') as f:
            f.setnchannels(1); f.setsampwidth(1); f.setframerate(8000); f.writeframes(b'\x80' * 800)


if __name__ == '__main__':
    main()
