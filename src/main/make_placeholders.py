#!/usr/bin/env python3
"""Makes the placeholder art and sounds: one solid shape per R.drawable name that AssetLoadingThread loads
(a quarter of the size the game asks for, so Graphics.loadImage always scales it), and a short tone per R.raw name.
A button drawn only from its image is made at the size the game asks for, with its word in the game's primary font;
the letters are drawn with Debian's python3-pil (apt-get install python3-pil).
Run from the project root: python3 src/main/make_placeholders.py"""
import colorsys, math, re, struct, sys, wave, zlib, zipfile, glob, hashlib, os
try:
    from PIL import Image, ImageDraw, ImageFont
except ImportError:  # a python3 other than Debian's own does not see Debian's packages
    sys.path.append('/usr/lib/python3/dist-packages')
    from PIL import Image, ImageDraw, ImageFont

SRC = 'src/main/java'
code = ''.join(open(p, encoding='utf-8').read() for p in glob.glob(SRC + '/**/*.java', recursive=True))
sizes = {}
for name, w, h in re.findall(r'R\.drawable\.(\w+)\s*,\s*(\d+)\s*,\s*(\d+)', code):
    sizes[name] = (int(w), int(h))
for name in set(re.findall(r'R\.drawable\.(\w+)', code)) - set(sizes):
    sizes[name] = (64, 64)
DARK = ('_pressed', '_des', 'empty', '_off', 'disabled')
WORDS = {'start': 'NEXT', 'start_pressed': 'NEXT', 'start_small': 'NEXT', 'back': 'BACK', 'back_pressed': 'BACK',
         'settings_icon': 'SETTINGS', 'settings_icon_pressed': 'SETTINGS', 'checkbox_on': 'ON', 'checkbox_off': 'OFF'}


def colour(name):
    base = name
    for d in DARK:
        base = base.replace(d, '')
    hue = int(hashlib.md5(base.encode()).hexdigest()[:4], 16) / 65535.0
    if name.startswith('background'):
        return [int(c * 255) for c in colorsys.hsv_to_rgb(hue, 0.5, 0.25)]
    value = 0.25 if 'board' in name else 0.45 if any(d in name for d in DARK) else 0.9
    return [int(c * 255) for c in colorsys.hsv_to_rgb(hue, 0.7, value)]


def lettering(word, w, h):
    """The word's coverage (0-255 per pixel), centred and as large as fits across most of the shape."""
    size = h // 2
    while True:
        font = ImageFont.truetype('src/main/assets/fonts/FFFForward.ttf', size)
        left, top, right, bottom = font.getbbox(word)
        if right - left <= w * 0.8:
            break
        size -= 1
    mask = Image.new('L', (w, h))
    ImageDraw.Draw(mask).text((w / 2, h / 2), word, font=font, fill=255, anchor='mm')
    return mask


def png(path, w, h, rgb, full, word, ink):
    mask = lettering(word, w, h) if word else None
    rows = b''
    for y in range(h):
        row = b'\0'
        for x in range(w):
            dx, dy = (x + 0.5) / w * 2 - 1, (y + 0.5) / h * 2 - 1
            inside = full or dx * dx + dy * dy <= 1
            a = mask.getpixel((x, y)) / 255 if mask else 0
            pixel = [round(c * (1 - a) + i * a) for c, i in zip(rgb, ink)] if a else rgb
            row += bytes(pixel + [255]) if inside else b'\0\0\0\0'
        rows += row
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    with open(path, 'wb') as f:
        f.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
                + chunk(b'IDAT', zlib.compress(rows, 9)) + chunk(b'IEND', b''))


for name, (w, h) in sorted(sizes.items()):
    full = name.startswith('background') or 'board' in name
    word = WORDS.get(name)
    scale = 1 if word else 4
    ink = [255, 255, 255] if any(d in name for d in DARK) else [20, 20, 20]
    png('src/main/res/drawable-nodpi/%s.png' % name, max(1, w // scale), max(1, h // scale), colour(name), full,
        word, ink)

for i, name in enumerate(sorted(set(re.findall(r'R\.raw\.(\w+)', code)))):
    with wave.open('src/main/res/raw/%s.wav' % name, 'wb') as f:
        f.setnchannels(1); f.setsampwidth(2); f.setframerate(8000)
        f.writeframes(b''.join(struct.pack('<h', int(8000 * math.sin(2 * math.pi * (300 + 20 * i) * t / 8000)))
                               for t in range(800)))
