#!/usr/bin/env python3
"""Build steps that Gradle's Android plugin would do, for tools/aapt-build.sh.

  resbuild.py unpack          unzip target/aar-files/*/*.aar into target/aar/, fix their res for aapt1,
                              put their classes.jar (and libs/*.jar) into target/classes (test-only AARs:
                              target/test-classes)
  resbuild.py appres          copy src/main/res to target/app-res with values/zz_public.xml pinning every
                              name of the committed R.java files that some res defines (attr and anim type
                              bytes swapped, see ResIdRemap), and the ids aapt1 needs declared
  resbuild.py libr            write R.java of every AAR package and of com.almevio.glide from the app's R.txt
  resbuild.py sources         copy src/main/java less build/left-out.txt to target/included-src
"""
import glob, hashlib, os, re, shutil, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, "target")
COMMITTED_R = ["com/almevio/common/R.java", "com/almevio/framework/R.java", "com/almevio/login/R.java",
               "com/almevio/user/R.java", "com/melmetec/commercechat/R.java"]
ATTR_SWAP = ("04", "01")  # attr is pinned at type 04; aapt1 needs it at 01 while linking


def unpack():
    main = {os.path.basename(p) for p in glob.glob(f"{T}/aar-files/main/*.aar")}
    for aar in sorted(glob.glob(f"{T}/aar-files/all/*.aar")):
        name = os.path.basename(aar)[:-4]
        out = f"{T}/aar/{name}"
        stamp = f"{out}/.stamp"
        digest = hashlib.md5(open(aar, "rb").read()).hexdigest()
        if not (os.path.exists(stamp) and open(stamp).read() == digest):
            shutil.rmtree(out, ignore_errors=True)
            zipfile.ZipFile(aar).extractall(out)
            if os.path.isdir(f"{out}/res"):
                fix_res(f"{out}/res")
            open(stamp, "w").write(digest)
        dest = f"{T}/classes" if os.path.basename(aar) in main else f"{T}/test-classes"
        for jar in [f"{out}/classes.jar"] + glob.glob(f"{out}/libs/*.jar"):
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    for e in z.infolist():
                        if not e.filename.endswith("/") and e.filename != "META-INF/MANIFEST.MF":
                            path = os.path.join(dest, e.filename)
                            if not os.path.exists(path):
                                z.extract(e, dest)
                                if path.endswith(".class") and name.startswith("io.github.scwang90"):
                                    jetify(path)


# What Gradle's Jetifier does for AARs still built against the support library (SmartRefreshLayout):
# support class names in the constant pool are rewritten to their AndroidX names.
JETIFIER = [(b"android/support/annotation/", b"androidx/annotation/"),
            (b"android/support/design/widget/AppBarLayout", b"com/google/android/material/appbar/AppBarLayout"),
            (b"android/support/design/widget/CoordinatorLayout", b"androidx/coordinatorlayout/widget/CoordinatorLayout"),
            (b"android/support/v4/app/", b"androidx/fragment/app/"),
            (b"android/support/v4/content/", b"androidx/core/content/"),
            (b"android/support/v4/view/ViewPager", b"androidx/viewpager/widget/ViewPager"),
            (b"android/support/v4/view/", b"androidx/core/view/"),
            (b"android/support/v4/widget/", b"androidx/core/widget/"),
            (b"android/support/v7/widget/RecyclerView", b"androidx/recyclerview/widget/RecyclerView")]


def jetify(path):
    data = open(path, "rb").read()
    if b"android/support/" not in data:
        return
    out, i, n = bytearray(data[:10]), 10, int.from_bytes(data[8:10], "big")
    k = 1
    while k < n:
        tag = data[i]
        if tag == 1:
            ln = int.from_bytes(data[i + 1:i + 3], "big")
            text = data[i + 3:i + 3 + ln]
            for a, b in JETIFIER:
                text = text.replace(a, b)
            out += bytes([1]) + len(text).to_bytes(2, "big") + text
            i += 3 + ln
        else:
            size = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}[tag]
            out += data[i:i + 1 + size]
            i += 1 + size
            k += 1 if tag in (5, 6) else 0
        k += 1
    open(path, "wb").write(bytes(out) + data[i:])


def xml_files(res):
    return [p for p in glob.glob(f"{res}/*/*.xml")]


def fix_res(res):
    """Rewrites aapt2-only syntax of an AAR's res into what aapt1 reads."""
    macros = {}
    for p in glob.glob(f"{res}/values*/*.xml"):
        t = open(p, encoding="utf-8").read()
        for m in re.finditer(r'<macro name="([^"]+)">(.*?)</macro>', t, re.S):
            macros[m.group(1)] = m.group(2).strip()
    for k, v in list(macros.items()):  # macros naming macros
        while v.startswith("@macro/"):
            v = macros.get(v[7:], v)
        macros[k] = v
    declared_ids = set()
    used_ids = set()
    for p in xml_files(res):
        t = open(p, encoding="utf-8").read()
        o = t
        t = re.sub(r'\s*<macro name="[^"]+">.*?</macro>', "", t, flags=re.S)
        t = re.sub(r"@macro/([\w.]+)", lambda m: macros.get(m.group(1), m.group(0)), t)
        t = re.sub(r"<id name=", '<item type="id" name=', t)
        if "/values" in p:
            t = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" format="fraction" name="\1">\2</item>', t)
            t = fix_styleables(t)
            declared_ids |= set(re.findall(r'<item[^>]*type="id"[^>]*name="([^"]+)"', t))
            declared_ids |= set(re.findall(r'<item[^>]*name="([^"]+)"[^>]*type="id"', t))
        used_ids |= set(re.findall(r'@id/([\w.]+)', t))
        if t != o:
            open(p, "w", encoding="utf-8").write(t)
    missing = sorted(used_ids - declared_ids)
    if missing:
        os.makedirs(f"{res}/values", exist_ok=True)
        with open(f"{res}/values/aapt1-ids.xml", "w") as f:
            f.write("<resources>\n" + "".join(f'  <item type="id" name="{i}"/>\n' for i in missing) + "</resources>\n")


def fix_styleables(t):
    def one(m):
        body, seen = m.group(2), set()

        def attr(a):
            name = re.search(r'name="([^"]+)"', a.group(0)).group(1)
            if name in seen:
                return ""
            seen.add(name)
            s = a.group(0)
            if name.startswith("android:"):
                s = re.sub(r'\s+format="[^"]*"', "", s)
            return s
        body = re.sub(r'<attr\b[^>]*?(/>|>.*?</attr>)', attr, body, flags=re.S)
        return m.group(1) + body + m.group(3)
    return re.sub(r'(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)', one, t, flags=re.S)


def read_r(path):
    """(type, name) -> id of a committed R.java (int fields only, styleable left out)."""
    out, cur = {}, None
    for line in open(path, encoding="utf-8"):
        m = re.search(r"static final class (\w+)", line)
        if m:
            cur = m.group(1)
            continue
        m = re.search(r"static final int (\w+) = (-?\w+);", line)
        if m and cur and cur != "styleable":
            out[(cur, m.group(1))] = int(m.group(2), 0) & 0xFFFFFFFF
    return out


def defined_names(res_dirs):
    """(type, name) of every resource the res dirs define; style names keep their dots."""
    names = set()
    for res in res_dirs:
        for d in glob.glob(f"{res}/*"):
            base = os.path.basename(d).split("-")[0]
            for p in glob.glob(f"{d}/*"):
                if base != "values":
                    names.add((base, os.path.basename(p).split(".")[0]))
                if p.endswith(".xml"):
                    t = open(p, encoding="utf-8", errors="replace").read()
                    for i in re.findall(r'@\+id/([\w.]+)', t):
                        names.add(("id", i))
                    if base == "values":
                        for tag, name in re.findall(r'<(string|color|dimen|style|attr|integer|bool|array|string-array|integer-array|plurals|drawable|declare-styleable)\s[^>]*?name="([^"]+)"', t):
                            tag = {"string-array": "array", "integer-array": "array"}.get(tag, tag)
                            if not name.startswith("android:"):
                                names.add((tag, name))
                        for m in re.finditer(r'<item\s([^>]*)>', t):
                            a = m.group(1)
                            ty, nm = re.search(r'type="([^"]+)"', a), re.search(r'name="([^"]+)"', a)
                            if ty and nm:
                                names.add((ty.group(1), nm.group(1)))
    return names


def appres():
    src = os.path.join(ROOT, "src/main/res")
    out = f"{T}/app-res"
    shutil.rmtree(out, ignore_errors=True)
    shutil.copytree(src, out)
    aar_res = sorted(glob.glob(f"{T}/aar/*/res"))
    defined = defined_names([out] + aar_res)
    by_r = {}
    for ty, name in defined:
        by_r.setdefault((ty, name.replace(".", "_")), name)
    pins = {}
    for rel in COMMITTED_R:
        for (ty, rname), rid in read_r(os.path.join(ROOT, "src/main/java", rel)).items():
            name = by_r.get((ty, rname))
            if name:
                pins[(ty, name)] = rid
    seen = {}
    lines, ids = [], []
    for (ty, name), rid in sorted(pins.items(), key=lambda kv: kv[1]):
        if rid in seen:
            print(f"resbuild: {ty}/{name} and {seen[rid]} share 0x{rid:08x}; {ty}/{name} left unpinned")
            continue
        seen[rid] = f"{ty}/{name}"
        h = f"{rid:08x}"
        if h[2:4] == ATTR_SWAP[0]:
            h = h[:2] + ATTR_SWAP[1] + h[4:]
        elif h[2:4] == ATTR_SWAP[1]:
            h = h[:2] + ATTR_SWAP[0] + h[4:]
        lines.append(f'  <public type="{ty}" name="{name}" id="0x{h}"/>')
        if ty == "id":
            ids.append(f'  <item type="id" name="{name}"/>')
    declared = set()
    for p in glob.glob(f"{out}/values*/*.xml"):
        declared |= set(re.findall(r'<item[^>]*type="id"[^>]*name="([^"]+)"', open(p, encoding="utf-8").read()))
    ids = [i for i in ids if re.search(r'name="([^"]+)"', i).group(1) not in declared]
    os.makedirs(f"{out}/values", exist_ok=True)
    with open(f"{out}/values/zz_public.xml", "w") as f:
        f.write("<resources>\n" + "\n".join(lines + ids) + "\n</resources>\n")
    print(f"resbuild: pinned {len(lines)} of the committed R names")
    fix_res(out)


def libr():
    symbols = {}
    for line in open(f"{T}/robolectric/R.txt"):
        parts = line.split(" ", 3)
        symbols[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    outdir = f"{T}/generated-sources/r"
    packages = {}
    for aar in sorted(glob.glob(f"{T}/aar/*")):
        if not os.path.exists(f"{aar}/R.txt") or not os.path.exists(f"{aar}/AndroidManifest.xml"):
            continue
        pkg = re.search(r'package="([^"]+)"', open(f"{aar}/AndroidManifest.xml").read()).group(1)
        for line in open(f"{aar}/R.txt"):
            parts = line.split(" ", 3)
            if len(parts) == 4:
                packages.setdefault(pkg, {})[(parts[1], parts[2])] = parts[0]
    missing = 0
    for pkg, syms in packages.items():
        by_type = {}
        for (ty, name), kind in sorted(syms.items()):
            k, v = symbols.get((ty, name), (kind, None))
            if v is None:
                missing += 1
                v = "{ }" if kind == "int[]" else "0"
            by_type.setdefault(ty, []).append((kind, name, v))
        write_r(outdir, pkg, by_type, final=False)
    # com.almevio.glide names its own R (R.mipmap.default_head): the app's table, as the main R
    by_type = {}
    for (ty, name), (kind, v) in sorted(symbols.items()):
        by_type.setdefault(ty, []).append((kind, name, v))
    write_r(outdir, "com.almevio.glide", by_type, final=True)
    print(f"resbuild: wrote R of {len(packages)} library packages ({missing} names no longer defined set to 0)")


def write_r(outdir, pkg, by_type, final):
    mod = "public static final" if final else "public static"
    d = os.path.join(outdir, *pkg.split("."))
    os.makedirs(d, exist_ok=True)
    with open(f"{d}/R.java", "w") as f:
        f.write(f"package {pkg};\n\npublic final class R {{\n")
        for ty, items in sorted(by_type.items()):
            f.write(f"  public static final class {ty} {{\n")
            for kind, name, v in items:
                f.write(f"    {mod} {kind} {name} = {'new int[]' + v if kind == 'int[]' else v};\n")
            f.write("  }\n")
        f.write("}\n")


def sources():
    src = os.path.join(ROOT, "src/main/java")
    out = f"{T}/included-src"
    left = set()
    lst = os.path.join(ROOT, "build/left-out.txt")
    if os.path.exists(lst):
        for line in open(lst, encoding="utf-8"):
            line = line.strip()
            if line and not line.startswith("#"):
                left.add(line)
    shutil.rmtree(out, ignore_errors=True)
    n = 0
    for dirpath, _, files in os.walk(src):
        for fn in files:
            rel = os.path.relpath(os.path.join(dirpath, fn), src)
            if rel in left:
                continue
            os.makedirs(os.path.join(out, os.path.dirname(rel)), exist_ok=True)
            shutil.copy2(os.path.join(src, rel), os.path.join(out, rel))
            n += 1
    print(f"resbuild: {n} source files in the build, {len(left)} left out (build/left-out.txt)")


if __name__ == "__main__":
    {"unpack": unpack, "appres": appres, "libr": libr, "sources": sources}[sys.argv[1]]()
