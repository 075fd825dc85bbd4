#!/usr/bin/env python3
"""Build step run by Maven (exec-maven-plugin, phase generate-sources).

1. Unpacks the classes of every AAR on the class path (classes.jar, libs/*.jar) into target/classes
   (test-only AARs into target/test-classes), and their res/, R.txt and manifest into target/aars.
2. Copies src/main/java, less the patterns of build/excluded.txt, and stubs/java into target/build-src.
3. Runs Debian's aapt over src/main/res and the AARs' res: the R class of cz.obrirel.sbrowser, an R class
   for each AAR package (with the app's final ids), the resource APK and Robolectric's test_config.properties.
"""
import glob, hashlib, io, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, 'target')
CLASSES = os.path.join(TARGET, 'classes')
TEST_CLASSES = os.path.join(TARGET, 'test-classes')
AARS = os.path.join(TARGET, 'aars')
BUILD_SRC = os.path.join(TARGET, 'build-src')
RGEN = os.path.join(TARGET, 'r-gen')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
PACKAGE = 'cz.obrirel.sbrowser'


def classpath(name):
    path = os.path.join(TARGET, name)
    return [p for p in open(path).read().strip().split(os.pathsep) if p] if os.path.exists(path) else []


def extract_jar(data_or_path, dest, names):
    with zipfile.ZipFile(data_or_path) as z:
        for info in z.infolist():
            n = info.filename
            if info.is_dir() or n.startswith('META-INF/') and re.search(r'\.(SF|RSA|DSA|EC)$|MANIFEST\.MF$', n):
                continue
            names.add(n)
            out = os.path.join(dest, n)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with open(out, 'wb') as f:
                f.write(z.read(info))


def unpack_aars():
    main = [p for p in classpath('cp-main.txt') if p.endswith('.aar')]
    test = [p for p in classpath('cp-test.txt') if p.endswith('.aar') and p not in main]
    stamp = os.path.join(AARS, '.stamp')
    key = hashlib.sha1('\n'.join(main + ['--'] + test).encode()).hexdigest()
    result = []
    for aar in main:
        result.append((aar, os.path.join(AARS, os.path.basename(aar)[:-4])))
    if os.path.exists(stamp) and open(stamp).read() == key and os.path.exists(os.path.join(CLASSES, 'androidx')) \
            and os.path.exists(os.path.join(AARS, 'classes.txt')):
        prune_stale_classes()
        return result
    shutil.rmtree(AARS, ignore_errors=True)
    extracted = {CLASSES: set(), TEST_CLASSES: set()}
    for aar, dest in [(a, CLASSES) for a in main] + [(a, TEST_CLASSES) for a in test]:
        out = os.path.join(AARS, os.path.basename(aar)[:-4])
        os.makedirs(out, exist_ok=True)
        with zipfile.ZipFile(aar) as z:
            for info in z.infolist():
                n = info.filename
                if info.is_dir():
                    continue
                if n == 'classes.jar' or (n.startswith('libs/') and n.endswith('.jar')):
                    extract_jar(io.BytesIO(z.read(info)), dest, extracted[dest])
                elif n.startswith('res/') or n in ('R.txt', 'AndroidManifest.xml') or n.startswith('assets/'):
                    p = os.path.join(out, n)
                    os.makedirs(os.path.dirname(p), exist_ok=True)
                    with open(p, 'wb') as f:
                        f.write(z.read(info))
    os.makedirs(AARS, exist_ok=True)
    for dest, names in extracted.items():
        open(os.path.join(AARS, os.path.basename(dest) + '.txt'), 'w').write('\n'.join(sorted(names)))
    open(stamp, 'w').write(key)
    prune_stale_classes()
    return result


def prune_stale_classes():
    """Deletes what earlier compiles left in target/classes and target/test-classes, keeping the AARs'
    classes: a class whose source has left the build (or gone back on the exclusion list) must not
    stay on the class path."""
    for dest in (CLASSES, TEST_CLASSES):
        keep = set(open(os.path.join(AARS, os.path.basename(dest) + '.txt')).read().split('\n'))
        for d, _, files in os.walk(dest):
            for f in files:
                full = os.path.join(d, f)
                if os.path.relpath(full, dest) not in keep:
                    os.remove(full)


# ---------------------------------------------------------------- sources

def ant_regex(pattern):
    pattern = pattern.strip().lstrip('/')
    if pattern.endswith('/'):
        pattern += '**'
    out, i = '', 0
    while i < len(pattern):
        if pattern.startswith('**/', i):
            out += '(?:.*/)?'; i += 3
        elif pattern.startswith('**', i):
            out += '.*'; i += 2
        elif pattern[i] == '*':
            out += '[^/]*'; i += 1
        elif pattern[i] == '?':
            out += '[^/]'; i += 1
        else:
            out += re.escape(pattern[i]); i += 1
    return re.compile(out + '$')


def sync_sources():
    src = os.path.join(ROOT, 'src/main/java')
    patterns = []
    exclusions = os.path.join(ROOT, 'build/excluded.txt')
    if os.path.exists(exclusions):
        patterns = [ant_regex(l) for l in open(exclusions) if l.strip() and not l.startswith('#')]
    wanted = {}
    for base in (src, os.path.join(ROOT, 'stubs/java')):
        for d, _, files in os.walk(base):
            for f in files:
                full = os.path.join(d, f)
                rel = os.path.relpath(full, base)
                if base == src and any(p.match(rel) for p in patterns):
                    continue
                wanted[rel] = full
    for d, _, files in os.walk(BUILD_SRC):
        for f in files:
            full = os.path.join(d, f)
            rel = os.path.relpath(full, BUILD_SRC)
            if rel not in wanted and not rel.startswith('generated/'):
                os.remove(full)
    for rel, full in wanted.items():
        out = os.path.join(BUILD_SRC, rel)
        if not os.path.exists(out) or os.path.getmtime(out) != os.path.getmtime(full) \
                or os.path.getsize(out) != os.path.getsize(full):
            os.makedirs(os.path.dirname(out), exist_ok=True)
            shutil.copy2(full, out)


# ---------------------------------------------------------------- resources

def framework_attrs():
    cache = os.path.join(TARGET, 'framework-attrs.txt')
    if not os.path.exists(cache):
        dump = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], capture_output=True, text=True).stdout
        names = sorted(set(re.findall(r'android:attr/(\w+)', dump)))
        open(cache, 'w').write('\n'.join(names))
    return set(open(cache).read().split())


def fix_aar_res(name, res, rtxt, known_attrs):
    """Copies an AAR's res into a form aapt 10 reads (see ANDROID-BUILD-FACTS.md)."""
    out = os.path.join(AARS, '_res', name)
    if os.path.exists(out):
        return out
    macros, fractions = {}, set()
    for f in glob.glob(os.path.join(res, 'values*/*.xml')):
        text = open(f, encoding='utf-8').read()
        for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', text):
            macros[m.group(1)] = m.group(2).strip()
        fractions.update(re.findall(r'<dimen name="([^"]+)">[^<]*%</dimen>', text))
    for d in sorted(os.listdir(res)):
        m = re.search(r'-v(\d+)(-|$)', d)
        if m and int(m.group(1)) >= 30:
            continue
        for f in os.listdir(os.path.join(res, d)):
            src = os.path.join(res, d, f)
            dst = os.path.join(out, d, f)
            os.makedirs(os.path.dirname(dst), exist_ok=True)
            if not f.endswith('.xml'):
                shutil.copy(src, dst)
                continue
            text = open(src, encoding='utf-8').read()
            for k, v in macros.items():
                text = text.replace('@macro/' + k, v)
            text = re.sub(r'<macro name="[^"]+">[^<]*</macro>', '', text)
            for k in fractions:
                text = text.replace('@dimen/%s<' % k, '@fraction/%s<' % k).replace('@dimen/%s"' % k, '@fraction/%s"' % k)
            text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            text = re.sub(r'<id name="([^"]+)">[^<]*</id>', r'<item type="id" name="\1"/>', text)
            text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item name="\1" type="fraction">\2</item>', text)

            def styleable_attr(m):
                attr = m.group(1)
                if attr not in known_attrs:
                    return '<attr name="android_%s" format="float"/>' % attr
                return '<attr name="android:%s"/>' % attr
            text = re.sub(r'<attr [^>]*?name="android:(\w+)"[^>]*?/>', styleable_attr, text)
            text = re.sub(r'<attr [^>]*?name="android:(\w+)"[^>]*?>\s*</attr>', styleable_attr, text)
            text = re.sub(r'\s+android:(\w+)="[^"]*"',
                          lambda m: m.group(0) if m.group(1) in known_attrs else '', text)
            text = re.sub(r'<item name="android:(\w+)">[^<]*</item>',
                          lambda m: m.group(0) if m.group(1) in known_attrs else '', text)
            open(dst, 'w', encoding='utf-8').write(text)
    ids = set(re.findall(r'^int id (\w+) ', open(rtxt).read(), re.M)) if os.path.exists(rtxt) else set()
    if ids:
        os.makedirs(os.path.join(out, 'values'), exist_ok=True)
        with open(os.path.join(out, 'values', 'zz_aar_ids.xml'), 'w') as f:
            f.write('<resources>\n%s</resources>\n' % ''.join('<item type="id" name="%s"/>\n' % i for i in sorted(ids)))
    return out


def aar_package(folder):
    manifest = os.path.join(folder, 'AndroidManifest.xml')
    if not os.path.exists(manifest):
        return None
    m = re.search(r'package="([^"]+)"', open(manifest, encoding='utf-8').read())
    return m.group(1) if m else None


# AARs whose resources override those of the AARs they build on come first
PRIORITY = ['material', 'appcompat', 'preference', 'mediarouter', 'media3', 'fragment', 'core']


def res_order(folder):
    name = os.path.basename(folder)
    for i, p in enumerate(PRIORITY):
        if name.startswith(p):
            return (i, name)
    return (len(PRIORITY), name)


def write_library_r(pkg, rtxt, final):
    lines = ['package %s;' % pkg, '', 'public final class R {']
    by_type = {}
    for line in open(rtxt):
        p = line.split()
        if len(p) < 3:
            continue
        by_type.setdefault(p[1], []).append((p[0], p[2]))
    for typ, entries in sorted(by_type.items()):
        lines.append('  public static final class %s {' % typ)
        for kind, name in entries:
            value = final.get((typ, name))
            if value is None:
                continue
            lines.append('    public static %s %s = %s;' % (kind, name, value))
        lines.append('  }')
    lines.append('}')
    out = os.path.join(BUILD_SRC, 'generated', *pkg.split('.'), 'R.java')
    os.makedirs(os.path.dirname(out), exist_ok=True)
    text = '\n'.join(lines) + '\n'
    if not os.path.exists(out) or open(out).read() != text:
        open(out, 'w').write(text)


def write_part_r(known, app_r_text):
    """A bundled part's R (e.g. cz.obrirel.podcast.R) that the tree lacks: the app's R under that package,
    as a library's R holds the merged ids in an app build."""
    wanted = set()
    for d, _, files in os.walk(BUILD_SRC):
        for f in files:
            if f.endswith(('.kt', '.java')) and not d.startswith(os.path.join(BUILD_SRC, 'generated')):
                wanted.update(re.findall(r'\b(cz\.obrirel(?:\.[a-z]\w*)+)\.R\b', open(os.path.join(d, f), errors='replace').read()))
    for pkg in wanted - known - {PACKAGE}:
        out = os.path.join(BUILD_SRC, 'generated', *pkg.split('.'), 'R.java')
        os.makedirs(os.path.dirname(out), exist_ok=True)
        text = re.sub(r'^package [\w.]+;', 'package %s;' % pkg, app_r_text, count=1, flags=re.M)
        if not os.path.exists(out) or open(out).read() != text:
            open(out, 'w').write(text)


def retarget_in_tree_r(path, final):
    """aapt 1 keeps attr as type 0x01, so the attr and anim ids of an R class in the tree cannot stand:
    the build's copy of that class gets their final ids, styleable arrays included."""
    text = open(path).read()
    moved = {}

    def fix(typ, text):
        m = re.search(r'public static final class %s \{.*?\n    \}' % typ, text, re.S)
        if not m:
            return text

        def entry(e):
            value = final.get((typ, e.group(1)))
            if value is None:
                return e.group(0)
            moved[int(e.group(2))] = value
            return 'public static final int %s = %s;' % (e.group(1), value)
        body = re.sub(r'public static final int (\w+) = (-?\d+);', entry, m.group(0))
        return text[:m.start()] + body + text[m.end():]
    text = fix('anim', text)
    text = fix('attr', text)
    text = re.sub(r'new int\[\]\{([^}]*)\}', lambda a: 'new int[]{%s}' % re.sub(
        r'-?\d+', lambda n: moved.get(int(n.group(0)), n.group(0)), a.group(1)), text)
    if text != open(path).read():
        open(path, 'w').write(text)


def run_aapt(aars):
    known = framework_attrs()
    manifest = os.path.join(ROOT, 'src/main/AndroidManifest.xml')
    res_dirs = [os.path.join(ROOT, 'src/main/res')]
    libs = []
    for aar, folder in aars:
        # the old support library (used by material-dialogs) clashes with AndroidX's resources: its classes
        # read the same-named AndroidX resources through its R class below
        if os.path.isdir(os.path.join(folder, 'res')) and '/com/android/support/' not in aar:
            res_dirs.append(fix_aar_res(os.path.basename(folder), os.path.join(folder, 'res'),
                                        os.path.join(folder, 'R.txt'), known))
        pkg = aar_package(folder)
        if pkg and os.path.exists(os.path.join(folder, 'R.txt')) and os.path.getsize(os.path.join(folder, 'R.txt')):
            libs.append((pkg, os.path.join(folder, 'R.txt')))
    res_dirs = res_dirs[:1] + sorted(res_dirs[1:], key=res_order)
    shutil.rmtree(RGEN, ignore_errors=True)
    os.makedirs(RGEN)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors', '--max-res-version', '29',
           '-M', manifest, '-I', FRAMEWORK, '-J', RGEN, '--output-text-symbols', RGEN,
           '-F', os.path.join(TARGET, 'resources.ap_')]
    for d in res_dirs:
        if os.path.isdir(d):
            cmd += ['-S', d]
    assets = os.path.join(ROOT, 'src/main/assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode:
        sys.stderr.write(r.stdout + r.stderr)
        sys.exit('aapt failed')
    app_r = os.path.join(RGEN, *PACKAGE.split('.'), 'R.java')
    out = os.path.join(BUILD_SRC, 'generated', *PACKAGE.split('.'), 'R.java')
    os.makedirs(os.path.dirname(out), exist_ok=True)
    shutil.copy(app_r, out)
    final = {}
    for line in open(os.path.join(RGEN, 'R.txt')):
        p = line.split(None, 3)
        if len(p) == 4:
            final[(p[1], p[2])] = p[3].strip()
    in_tree = set()
    for r_file in glob.glob(os.path.join(ROOT, 'src/main/java/**/R.java'), recursive=True):
        in_tree.add(os.path.relpath(os.path.dirname(r_file), os.path.join(ROOT, 'src/main/java')).replace('/', '.'))
    for pkg, rtxt in libs:
        if pkg != PACKAGE and pkg not in in_tree:
            write_library_r(pkg, rtxt, final)
    for pkg in in_tree:
        copy = os.path.join(BUILD_SRC, *pkg.split('.'), 'R.java')
        if os.path.exists(copy):
            retarget_in_tree_r(copy, final)
    write_part_r(in_tree | {pkg for pkg, _ in libs}, open(app_r).read())
    props = os.path.join(TEST_CLASSES, 'com/android/tools/test_config.properties')
    os.makedirs(os.path.dirname(props), exist_ok=True)
    with open(props, 'w') as f:
        f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' % (
            manifest, os.path.join(TARGET, 'resources.ap_'), PACKAGE))


def main():
    os.makedirs(CLASSES, exist_ok=True)
    os.makedirs(TEST_CLASSES, exist_ok=True)
    aars = unpack_aars()
    sync_sources()
    run_aapt(aars)


if __name__ == '__main__':
    main()
