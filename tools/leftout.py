#!/usr/bin/env python3
"""Recomputes build/left-out.txt: which files of src/main/java compile now.

  python3 tools/leftout.py          start from an empty list (everything in), compile, leave out the files with
                                    errors, repeat until the build compiles; the list is written grouped by the
                                    first error of each file
  python3 tools/leftout.py --keep   start from the current list (only adds files that fail)
  python3 tools/leftout.py --pull F...  take the given files out of the list, and each left-out file that declares
                                    a name they miss, until they compile or fail for other reasons

Groups whose header starts with '#!' in the current list (reasons written by hand: repeats, can't compile) are
kept as they are.
"""
import collections, os, re, subprocess, sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
LIST = os.path.join(ROOT, "build/left-out.txt")
SRC = "target/included-src/"


def read_list():
    fixed, auto, reason = collections.OrderedDict(), {}, None
    if os.path.exists(LIST):
        for line in open(LIST, encoding="utf-8"):
            line = line.rstrip("\n")
            if line.startswith("#"):
                reason = line
            elif line.strip():
                if reason and reason.startswith("#!"):
                    fixed.setdefault(reason, []).append(line.strip())
                else:
                    auto[line.strip()] = reason or "#"
    return fixed, auto


def write_list(fixed, auto):
    groups = collections.defaultdict(list)
    for f, r in auto.items():
        groups[r].append(f)
    with open(LIST, "w", encoding="utf-8") as out:
        out.write("# Files of src/main/java not (yet) in the build, grouped under the first error each gave.\n"
                  "# Recomputed by tools/leftout.py; groups headed '#!' are reasons written by hand.\n")
        for r, fs in fixed.items():
            out.write("\n" + r + "\n" + "".join(f + "\n" for f in sorted(fs)))
        for r in sorted(groups):
            out.write("\n" + r + "\n" + "".join(f + "\n" for f in sorted(groups[r])))


def compile_errors(with_names=False):
    p = subprocess.run(["mvn", "-B", "-o", "compile"], cwd=ROOT, capture_output=True, text=True)
    errs = collections.OrderedDict()
    lines = p.stdout.splitlines()
    for i, line in enumerate(lines):
        m = re.match(r"\[ERROR\] (?:file://)?/.*?" + re.escape(SRC) + r"(\S+?\.(?:kt|java)):\[?[\d,:]+\]?\s*(.*)", line)
        if m:
            msg = re.sub(r"\s+", " ", m.group(2)).strip()
            if msg == "cannot find symbol" and i + 1 < len(lines):
                msg += " " + lines[i + 1].replace("[ERROR]", "").strip()
            errs.setdefault(m.group(1), msg)
    ok = p.returncode == 0
    names = set(re.findall(r"Unresolved reference '(\w+)'", p.stdout)) | set(re.findall(r"symbol:\s+\w+ (\w+)", p.stdout))
    if not ok and not errs:
        sys.stdout.write(p.stdout[-4000:])
        raise SystemExit("leftout: the build failed without a per-file error (see above)")
    return (ok, errs, names) if with_names else (ok, errs)


def reason_of(msg):
    m = re.search(r"Unresolved reference '?([\w.]+)'?|cannot find symbol symbol: \w+ ([\w.]+)", msg)
    if m:
        return f"# needs {m.group(1) or m.group(2)}"
    m = re.search(r"package ([\w.]+) does not exist", msg)
    if m:
        return f"# needs {m.group(1)}"
    return "# " + msg[:90]


def merge(base, ours, theirs):
    """git merge driver: a file stays left out if both sides leave it out, or if one side newly lists it."""
    def entries(path):
        out, reason = {}, "#"
        for line in open(path, encoding="utf-8"):
            line = line.rstrip("\n")
            if line.startswith("#"):
                reason = line
            elif line.strip():
                out[line.strip()] = reason
        return out
    o, a, b = entries(base), entries(ours), entries(theirs)
    fixed, auto = collections.OrderedDict(), {}
    for f, r in list(a.items()) + [(f, r) for f, r in b.items() if f not in a]:
        if (f in a and f in b) or f not in o:
            r = r if r.startswith("#!") or not b.get(f, "").startswith("#!") else b[f]
            if r.startswith("#!"):
                fixed.setdefault(r, []).append(f)
            else:
                auto[f] = r
    global LIST
    LIST = ours
    write_list(fixed, auto)


def declaring(left, name):
    """Left-out files that declare a class, object, interface, function or property of that name."""
    pat = re.compile(r"(class|object|interface|fun|val|var|typealias)\s+(<[^>]*>\s*)?([\w.]+\.)?" + re.escape(name) + r"\b")
    out = []
    for f in left:
        path = os.path.join(ROOT, "src/main/java", f)
        if os.path.exists(path) and pat.search(open(path, encoding="utf-8", errors="replace").read()):
            out.append(f)
    return out


def pull(files):
    fixed, auto = read_list()
    for f in files:
        auto.pop(f, None)
    tried = set(files)
    for n in range(1, 40):
        write_list(fixed, auto)
        ok, errs, names = compile_errors(with_names=True)
        print(f"leftout: pull pass {n}: {len(errs)} files with errors", flush=True)
        if ok:
            break
        more = set()
        for name in names:
            more |= set(declaring([f for f in auto if f not in tried], name))
        if more:
            print("leftout: pulling " + ", ".join(sorted(more)), flush=True)
            for f in more:
                auto.pop(f, None)
            tried |= more
        else:
            for f, msg in errs.items():
                auto[f] = reason_of(msg)
    write_list(fixed, auto)


def main():
    if sys.argv[1:2] == ["--merge"]:
        return merge(*sys.argv[2:5])
    if sys.argv[1:2] == ["--pull"]:
        return pull(sys.argv[2:])
    fixed, auto = read_list()
    if "--keep" not in sys.argv:
        auto = {}
    for n in range(1, 40):
        write_list(fixed, auto)
        ok, errs = compile_errors()
        print(f"leftout: pass {n}: {len(errs)} files with errors" + (": " + ", ".join(errs) if len(errs) < 6 else ""), flush=True)
        if ok:
            break
        for f, msg in errs.items():
            auto[f] = reason_of(msg)
    write_list(fixed, auto)
    total = len(auto) + sum(len(v) for v in fixed.values())
    print(f"leftout: {total} files left out")


if __name__ == "__main__":
    main()
