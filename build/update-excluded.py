#!/usr/bin/env python3
"""Rewrites build/excluded-sources.txt: the files of src/main/java that fail to compile.
Starts from every file, leaves out each file the compiler names in an error, and compiles again until
the rest compiles. Run from the project root: python3 build/update-excluded.py [extra mvn args]"""
import glob, os, re, shutil, subprocess, sys
LIST = "build/excluded-sources.txt"
ERR = re.compile(r"^\[ERROR\] .*?/target/app-sources/(\S+?\.(?:kt|java))(?::| )")
src = {os.path.relpath(os.path.join(d, f), "src/main/java")
       for d, _, fs in os.walk("src/main/java") for f in fs if f.endswith((".kt", ".java"))}
# KEEP=1 starts from the present list instead of from every file (faster while most files still fail)
excluded = {l.strip() for l in open(LIST)} & src if os.environ.get("KEEP") else set()
while True:
    with open(LIST, "w") as f:
        f.writelines(p + "\n" for p in sorted(excluded))
    # classes left from a run that compiled a file now left out would hide its users' errors
    for d, _, fs in os.walk("target/kotlin-classes"):
        for f in fs:
            stale = os.path.join("target/classes", os.path.relpath(os.path.join(d, f), "target/kotlin-classes"))
            if os.path.exists(stale):
                os.remove(stale)
    shutil.rmtree("target/kotlin-classes", ignore_errors=True)
    for p in src:
        if p.endswith(".java"):
            base = os.path.join("target/classes", p[:-5])
            for c in glob.glob(glob.escape(base) + ".class") + glob.glob(glob.escape(base) + "$*.class"):
                os.remove(c)
    run = subprocess.run(["mvn", "-B", "-o", "compile", *sys.argv[1:]], capture_output=True, text=True)
    failed = {m.group(1) for l in run.stdout.splitlines() if (m := ERR.match(l))}
    new = (failed & src) - excluded
    print(f"{len(excluded)} left out, {len(new)} more fail", flush=True)
    if run.returncode == 0:
        break
    if not new:
        print(run.stdout[-5000:]); sys.exit("build fails outside src/main/java")
    excluded |= new
print(f"{len(excluded)} of {len(src)} files left out")
