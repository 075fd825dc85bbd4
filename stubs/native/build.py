#!/usr/bin/env python3
"""Builds the stand-in of the native mail core (libsemailkit, see semailkit.h) on this machine.

Run by Maven after javac (exec-maven-plugin, phase process-classes): JavaCPP's Builder writes the JNI
code of the bindings in cz.obrirel.emailclient.core.jni, g++ compiles it with the stand-in headers
into target/native/libsemailkit.so, which SznEmail loads (surefire puts target/native on
java.library.path). Skipped while the bindings and headers are unchanged.
"""
import glob, hashlib, os, re, shutil, subprocess, sys

HERE = os.path.dirname(os.path.abspath(__file__))
ROOT = os.path.dirname(os.path.dirname(HERE))
TARGET = os.path.join(ROOT, 'target')
CLASSES = os.path.join(TARGET, 'classes')
OUT = os.path.join(TARGET, 'native')
BINDINGS = os.path.join(CLASSES, 'cz/obrirel/emailclient/core/jni')


def java_home():
    home = os.environ.get('JAVA_HOME')
    if home and os.path.exists(os.path.join(home, 'include', 'jni.h')):
        return home
    return os.path.dirname(os.path.dirname(os.path.realpath(shutil.which('javac'))))


def main():
    if not os.path.isdir(BINDINGS):
        return
    inputs = sorted(glob.glob(os.path.join(BINDINGS, '**/*.class'), recursive=True)) + sorted(glob.glob(os.path.join(HERE, '*.h')))
    key = hashlib.sha1()
    for f in inputs:
        key.update(f.encode())
        key.update(open(f, 'rb').read())
    key = key.hexdigest()
    lib = os.path.join(OUT, 'libsemailkit.so')
    stamp = os.path.join(OUT, '.stamp')
    if os.path.exists(lib) and os.path.exists(stamp) and open(stamp).read() == key:
        return
    shutil.rmtree(OUT, ignore_errors=True)
    gen = os.path.join(OUT, 'gen')
    include = os.path.join(OUT, 'include')
    os.makedirs(gen)
    cp = [p for p in open(os.path.join(TARGET, 'cp-main.txt')).read().strip().split(os.pathsep) if p]
    javacpp = [p for p in cp if os.path.basename(p).startswith('javacpp-')]
    android = glob.glob(os.path.expanduser('~/.m2/repository/org/robolectric/android-all/*/android-all-*.jar'))
    subprocess.run(['java', '-cp', javacpp[0], 'org.bytedeco.javacpp.tools.Builder',
                    '-cp', os.pathsep.join([CLASSES] + cp + android[:1]), '-d', gen, '-o', 'semailkit', '-nocompile',
                    'cz.obrirel.emailclient.core.jni.**'], check=True, stdout=subprocess.DEVNULL, stderr=subprocess.DEVNULL)
    sources = [os.path.join(gen, 'semailkit.cpp'), os.path.join(gen, 'jnijavacpp.cpp')]
    # the bindings name C++ standard headers as cinclude: g++ refuses them inside extern "C"
    text = open(sources[0]).read()
    text = re.sub(r'extern "C" \{\n((?:#include [^\n]+\n)+)\}\n', r'\1', text)
    # a shared_ptr made from an object Java owns would delete it under Java: the core takes a copy,
    # and the Java object then points to the copy under a shared owner
    text = text.replace('S((T*)ptr)', 'SEmailKitStub::adoptJavaOwned((T*)ptr)')
    text = text.replace('        ptr = sharedPtr.get();\n        if (owner == NULL || owner == ptr) {',
                        '        void* given = ptr;\n        ptr = sharedPtr.get();\n        if (owner == NULL || owner == ptr || owner == given) {')
    open(sources[0], 'w').write(text)
    # each header the bindings name stands for the one stand-in header
    for header in set(re.findall(r'^#include "([^"]+\.h)"', open(sources[0]).read(), re.M)):
        path = os.path.join(include, header)
        os.makedirs(os.path.dirname(path), exist_ok=True)
        open(path, 'w').write('#include "semailkit.h"\n')
    jdk = java_home()
    cmd = ['g++', '-shared', '-fPIC', '-O1', '-std=c++17', '-w', '-I' + os.path.join(jdk, 'include'),
           '-I' + os.path.join(jdk, 'include', 'linux'), '-I' + include, '-I' + HERE] + sources + ['-o', lib, '-ldl']
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode:
        sys.stderr.write(r.stderr[-20000:])
        sys.exit('libsemailkit stand-in: g++ failed')
    open(stamp, 'w').write(key)


if __name__ == '__main__':
    main()
