#!/usr/bin/env python3
"""Pins every resource that res/ defines to its id in the hand-kept R.java.

Usage: public_xml.py R.java RES_DIR OUT_FILE
Writes OUT_FILE (a values file for aapt) with a <public> entry for each resource of RES_DIR,
and an <item type="id"> for each pinned id. Fails when RES_DIR defines a resource R.java lacks,
so R.java stays the one R.
"""
import os
import re
import sys
import xml.etree.ElementTree as ET

r_java, res_dir, out_file = sys.argv[1:4]

ids = {}
kind = None
for line in open(r_java, encoding='utf-8'):
    m = re.match(r'\s*public static final class (\w+)', line)
    if m:
        kind = m.group(1)
    m = re.match(r'\s*public static final int (\w+)\s*=\s*(\d+);', line)
    if m and kind != 'styleable':
        ids[(kind, m.group(1))] = int(m.group(2))

defined = set()
VALUE_TAGS = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style',
              'string-array': 'array', 'array': 'array', 'integer-array': 'array', 'attr': 'attr'}
for folder in sorted(os.listdir(res_dir)):
    kind = folder.split('-')[0]
    for name in sorted(os.listdir(os.path.join(res_dir, folder))):
        path = os.path.join(res_dir, folder, name)
        if name.endswith('.xml'):
            text = open(path, encoding='utf-8').read()
            for new_id in re.findall(r'@\+id/(\w+)', text):
                defined.add(('id', new_id))
        if kind != 'values':
            defined.add((kind, name.split('.')[0]))
            continue
        for element in ET.parse(path).getroot().iter():
            if element.tag in VALUE_TAGS and element.get('name'):
                defined.add((VALUE_TAGS[element.tag], element.get('name')))
            elif element.tag == 'item' and element.get('type'):
                defined.add((element.get('type'), element.get('name')))

missing = sorted(d for d in defined if (d[0], d[1].replace('.', '_')) not in ids)
if missing:
    sys.exit('resources that R.java lacks: ' + ', '.join('%s/%s' % d for d in missing))

lines = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
for kind, name in sorted(defined):
    lines.append('  <public type="%s" name="%s" id="0x%08x"/>' % (kind, name, ids[(kind, name.replace('.', '_'))]))
for kind, name in sorted(defined):
    if kind == 'id':
        lines.append('  <item type="id" name="%s"/>' % name)
lines.append('</resources>')
os.makedirs(os.path.dirname(out_file), exist_ok=True)
with open(out_file, 'w', encoding='utf-8') as f:
    f.write('\n'.join(lines) + '\n')
