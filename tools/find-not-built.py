#!/usr/bin/env python3
"""Finds the first-commit files that don't compile: kotlinc, then javac, over src/main/java and stubs/,
leaving out each file with errors until the rest compiles; writes the result to not-built.txt.
Run `mvn -q initialize dependency:build-classpath -Dmdep.outputFile=target/cp.txt` first (AAR
classes and R in target/classes). tools/not-built-keep.txt names files that stay out regardless
(second copies of a class). Env: NB_OUT (output file), ITER_TMP (work folder)."""
import os, re, subprocess, sys, shutil, glob
R = os.path.dirname(os.path.dirname(os.path.abspath(__file__))); M2 = os.path.expanduser('~/.m2/repository')
def j(p): return glob.glob(M2 + '/' + p)[0]
KC = ':'.join([j('org/jetbrains/kotlin/kotlin-compiler-embeddable/2.3.21/*.jar'), j('org/jetbrains/kotlin/kotlin-stdlib/2.3.21/kotlin-stdlib-2.3.21.jar'),
    j('org/jetbrains/kotlin/kotlin-script-runtime/2.3.21/*.jar'), j('org/jetbrains/kotlin/kotlin-reflect/1.6.10/*.jar'),
    j('org/jetbrains/kotlin/kotlin-daemon-embeddable/2.3.21/*.jar'), j('org/jetbrains/intellij/deps/trove4j/1.0.20200330/*.jar'),
    j('org/jetbrains/kotlinx/kotlinx-coroutines-core-jvm/1.8.0/*.jar'), j('org/jetbrains/annotations/13.0/*.jar')])
PLUG = [j('org/jetbrains/kotlin/kotlin-compose-compiler-plugin-embeddable/2.3.21/*.jar'), j('org/jetbrains/kotlin/kotlin-parcelize-compiler/2.3.21/*.jar')]
CLS = R + '/target/classes'
for top in ('com/evrizo', 'unnamed', 'org/gallarel', 'com/belrazo'):   # app and stub classes of earlier builds
    for d, _, fs in os.walk(CLS + '/' + top):
        for f in fs:
            if not re.match(r'R(\$\w+)?\.class$', f): os.remove(os.path.join(d, f))
CP = CLS + ':' + open(R + '/target/cp.txt').read().strip()
T = os.environ.get('ITER_TMP', '/tmp/not-built-check')   # outside the tree, so kotlinc prints absolute paths
ST = T + '/stage'; KO = T + '/kout'; JO = T + '/jout'
allfiles = sorted(os.path.relpath(os.path.join(d, f), R + '/src/main/java') for d, _, fs in os.walk(R + '/src/main/java') for f in fs)
excl = set()
fixed = set(open(R + '/tools/not-built-keep.txt').read().split())
excl |= fixed
def stage():
    shutil.rmtree(ST, ignore_errors=True)
    for f in allfiles:
        if f in excl: continue
        os.makedirs(os.path.dirname(ST + '/' + f), exist_ok=True); shutil.copy(R + '/src/main/java/' + f, ST + '/' + f)
    for d, _, fs in os.walk(R + '/stubs'):
        for f in fs:
            if f.endswith(('.kt', '.java')):
                rel = os.path.relpath(os.path.join(d, f), R + '/stubs')
                os.makedirs(os.path.dirname(ST + '/' + rel), exist_ok=True); shutil.copy(os.path.join(d, f), ST + '/' + rel)
    od = os.environ.get('OVERRIDE')
    if od:
        for d, _, fs in os.walk(od):
            for f in fs:
                rel_ = os.path.relpath(os.path.join(d, f), od)
                os.makedirs(os.path.dirname(ST + '/' + rel_), exist_ok=True); shutil.copy(os.path.join(d, f), ST + '/' + rel_)
def rel(p):
    p = p.replace('file://', '')
    return os.path.relpath(p, ST) if p.startswith(ST + '/') else None
os.makedirs(T, exist_ok=True); log = open(T + '/iter.log', 'w'); npass = 0
while True:
    stage()
    kts = [os.path.join(d, f) for d, _, fs in os.walk(ST) for f in fs if f.endswith('.kt')]
    shutil.rmtree(KO, ignore_errors=True)
    if kts:
        r = subprocess.run(['java', '-Xmx8g', '-cp', KC, 'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler', '-nowarn', '-Xnullability-annotations=@android.annotation:warn', '-jvm-target', '17', '-no-stdlib', '-no-reflect',
            '-cp', CP, '-d', KO] + ['-Xplugin=' + p for p in PLUG] + [ST], capture_output=True, text=True)
        errs = set()
        for m in re.finditer(r'^(?:e: )?(file://)?(' + ST + '/\S+?\.(?:kt|java)):\d+:\d+:? (?:error: )?', r.stdout + r.stderr, re.M):
            if (r.stdout + r.stderr)[m.start():m.start()+3] == 'w: ': continue
            x = rel(m.group(2))
            if x and x not in excl: errs.add(x)
        npass += 1; open(T + '/pass%d.log' % npass, 'w').write(r.stdout + r.stderr)
        log.write(r.stdout + r.stderr); log.flush()
        if r.returncode != 0:
            if not errs:
                print('kotlinc failed without file errors'); print((r.stdout + r.stderr)[-3000:]); sys.exit(1)
            print('kotlin errors in', len(errs), 'files'); excl |= errs; continue
    javas = [os.path.join(d, f) for d, _, fs in os.walk(ST) for f in fs if f.endswith('.java')]
    shutil.rmtree(JO, ignore_errors=True); os.makedirs(JO)
    if javas:
        r = subprocess.run(['javac', '-nowarn', '-Xmaxerrs', '100000', '-encoding', 'UTF-8', '-proc:none', '-d', JO, '-cp', KO + ':' + CP] + javas, capture_output=True, text=True)
        errs = set(x for x in (rel(m.group(1)) for m in re.finditer(r'^(' + ST + '/\S+?\.java):\d+: error:', r.stdout + r.stderr, re.M)) if x)
        log.write(r.stdout + r.stderr); log.flush()
        if r.returncode != 0:
            if not errs:
                print('javac failed without file errors'); print((r.stdout + r.stderr)[-3000:]); sys.exit(1)
            print('java errors in', len(errs), 'files'); excl |= errs; continue
    break
excl &= set(allfiles)
open(os.environ.get('NB_OUT', R + '/not-built.txt'), 'w').write(''.join(f + '\n' for f in sorted(excl)))
print('built', len(allfiles) - len(excl), 'of', len(allfiles), '; not built', len(excl))
