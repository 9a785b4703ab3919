#!/usr/bin/env python3
"""aapt v1 drops android:lStar (API 31), but androidx.core's ColorStateListInflaterCompat reads
R.styleable.ColorStateListItem_android_lStar: put the attribute back into each generated R.java,
in the sorted styleable array, and renumber the ColorStateListItem_* indices."""
import re, sys
LSTAR = 0x01010647
for f in sys.argv[1:]:
    s = open(f, encoding='utf-8').read()
    m = re.search(r'(public static (?:final )?int\[\] ColorStateListItem = \{)([^}]*)(\};)', s)
    if not m or 'ColorStateListItem_android_lStar' in s:
        continue
    old = [int(v, 16) for v in re.findall(r'0x[0-9a-fA-F]+', m.group(2))]
    new = sorted(old + [LSTAR])
    s = s[:m.start(2)] + ' ' + ', '.join('0x%08x' % v for v in new) + ' ' + s[m.end(2):]
    def renumber(fm):
        return fm.group(1) + str(new.index(old[int(fm.group(2))])) + ';'
    s = re.sub(r'(public static (?:final )?int ColorStateListItem_\w+ ?= ?)(\d+);', renumber, s)
    decl = re.search(r'public static (?:final )?int ColorStateListItem_\w+ ?= ?\d+;', s)
    s = s[:decl.start()] + 'public static int ColorStateListItem_android_lStar = %d;\n        ' % new.index(LSTAR) + s[decl.start():]
    open(f, 'w', encoding='utf-8').write(s)
