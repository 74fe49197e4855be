#!/usr/bin/env python3
"""Rewrites the served AARs' res/ folders into a form Debian's aapt (aapt 1, Android 10 framework) reads.

The AARs are built by aapt2: values files use <id>/<macro> tags, styleables repeat attributes, and
some files name framework attributes newer than the framework-res.apk the build links against.
Usage: aapt1res.py AAR_DIR OUT_DIR FRAMEWORK_APK. Each AAR_DIR/<lib>/res becomes OUT_DIR/<lib>/res,
and OUT_DIR/packages.txt gets the libraries' packages (for aapt's --extra-packages).
"""
import os, re, shutil, subprocess, sys
import xml.etree.ElementTree as ET

NS = {'android': 'http://schemas.android.com/apk/res/android', 'app': 'http://schemas.android.com/apk/res-auto',
      'aapt': 'http://schemas.android.com/aapt', 'tools': 'http://schemas.android.com/tools'}
for prefix, uri in NS.items():
    ET.register_namespace(prefix, uri)

aar_dir, out_dir, framework = sys.argv[1:4]
dump = subprocess.run(['aapt', 'dump', 'resources', framework], capture_output=True, text=True).stdout
known = set(re.findall(r'spec resource 0x\w+ android:(\w+/[\w.]+)', dump))
known_attrs = {k[5:] for k in known if k.startswith('attr/')}


def unknown_ref(text):
    """True where the text names a framework resource the linked framework lacks."""
    for kind, name in re.findall(r'[@?](?:\*?android:)(?:attr/)?(?:(\w+)/)?([\w.]+)', text):
        if (kind or 'attr') != 'attr' and f'{kind}/{name}' not in known:
            return True
        if not kind and name not in known_attrs:
            return True
    return False


def fix_values(text):
    text = re.sub(r'<id name=("[^"]*")\s*/>', r'<item type="id" name=\1/>', text)
    text = re.sub(r'<dimen name=("[^"]*")>([^<]*%)</dimen>', r'<item name=\1 type="dimen" format="fraction">\2</item>', text)
    text = re.sub(r'<macro\b.*?</macro>', '', text, flags=re.S)
    text = re.sub(r'<(public|staging-public-group|overlayable)\b.*?(/>|</\1>)', '', text, flags=re.S)

    def styleable(m):
        seen, out = set(), []
        for line in m.group(0).split('\n'):
            a = re.search(r'<attr\b[^>]*name="([^"]+)"', line)
            if a:
                name = a.group(1)
                if name in seen:
                    continue
                seen.add(name)
                if name.startswith('android:') and name[8:] not in known_attrs:
                    # Kept under a local name, so the library's R keeps its <styleable>_android_<attr> field.
                    newer_attrs.add(name[8:])
                    line = re.sub(r'<attr\b[^>]*/>', f'<attr name="android_{name[8:]}"/>', line)
                if name.startswith('android:'):
                    line = re.sub(r'\s+format="[^"]*"', '', line)
            out.append(line)
        return '\n'.join(out)
    text = re.sub(r'<declare-styleable\b.*?</declare-styleable>', styleable, text, flags=re.S)

    def item(m):
        name = re.search(r'name="([^"]+)"', m.group(0)).group(1)
        if name.startswith('android:') and name[8:] not in known_attrs:
            return ''
        return '' if unknown_ref(m.group(0)) else m.group(0)
    text = re.sub(r'<item name="[^"]*"[^>]*?(/>|>.*?</item>)', item, text, flags=re.S)
    text = re.sub(r'<(color|dimen|drawable|integer|bool|string)\b[^>]*>([^<]*)</\1>',
                  lambda m: '' if unknown_ref(m.group(2)) else m.group(0), text)
    text = re.sub(r'<style name="([^"]+)" parent="([^"]+)"',
                  lambda m: m.group(0) if not unknown_ref(m.group(2)) else f'<style name="{m.group(1)}"', text)
    return text


def inline_out(path, text, write):
    """Moves each <aapt:attr> inline resource into a file of its own, as aapt2 does, and names it."""
    root = ET.fromstring(text)
    base, count = os.path.basename(path)[:-4], [0]

    def walk(el):
        for child in list(el):
            if child.tag == '{%s}attr' % NS['aapt']:
                name = f'{base}__{count[0]}'
                count[0] += 1
                prefix, attr = child.get('name').split(':')
                inner = child[0]
                walk(inner)
                write(name, ET.tostring(inner, encoding='unicode'))
                el.set('{%s}%s' % (NS.get(prefix, NS['app']), attr), f'@{os.path.basename(os.path.dirname(path)).split("-")[0]}/{name}')
                el.remove(child)
            else:
                walk(child)
    walk(root)
    return ET.tostring(root, encoding='unicode')


def fix_xml(text):
    """Drops framework attributes the linked framework lacks; None where the file can't be kept."""
    text = re.sub(r'"@id/', '"@+id/', text)
    text = re.sub(r'\s+android:(\w+)="[^"]*"',
                  lambda m: m.group(0) if m.group(1) in known_attrs else '', text)
    return None if unknown_ref(text) else text


macros = {}
newer_attrs = set()
for lib in os.listdir(aar_dir):
    values = os.path.join(aar_dir, lib, 'res', 'values', 'values.xml')
    if os.path.exists(values):
        macros.update(re.findall(r'<macro name="(\w+)">([^<]*)</macro>', open(values, encoding='utf-8').read()))
packages = []
for lib in sorted(os.listdir(aar_dir)):
    res = os.path.join(aar_dir, lib, 'res')
    if not os.path.isdir(res):
        continue
    manifest = open(os.path.join(aar_dir, lib, 'AndroidManifest.xml'), encoding='utf-8').read()
    packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
    for root, _, files in os.walk(res):
        folder = os.path.basename(root)
        version = re.search(r'-v(\d+)', folder)
        if version and int(version.group(1)) > 29:
            continue
        dest = os.path.join(out_dir, lib, os.path.relpath(root, os.path.join(aar_dir, lib)))
        os.makedirs(dest, exist_ok=True)
        for f in files:
            src = os.path.join(root, f)
            if not f.endswith('.xml'):
                shutil.copy(src, dest)
                continue
            text = open(src, encoding='utf-8').read()
            text = re.sub(r'@macro/(\w+)', lambda m: macros[m.group(1)], text)
            if 'aapt:attr' in text:
                def write(name, inner):
                    inner = fix_xml(inner)
                    if inner is not None:
                        open(os.path.join(dest, name + '.xml'), 'w', encoding='utf-8').write(inner)
                text = inline_out(src, text, write)
            text = fix_values(text) if folder.startswith('values') else fix_xml(text)
            if text is not None:
                open(os.path.join(dest, f), 'w', encoding='utf-8').write(text)
os.makedirs(os.path.join(out_dir, 'newer-framework-attrs', 'res', 'values'), exist_ok=True)
with open(os.path.join(out_dir, 'newer-framework-attrs', 'res', 'values', 'values.xml'), 'w') as f:
    f.write('<resources>\n' + ''.join(f'    <attr name="android_{a}" format="reference|string|integer|float|color|boolean|dimension"/>\n'
                                       for a in sorted(newer_attrs)) + '</resources>\n')
with open(os.path.join(out_dir, 'packages.txt'), 'w') as f:
    f.write(':'.join(sorted(set(packages))))
