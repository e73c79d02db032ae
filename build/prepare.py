#!/usr/bin/env python3
"""Build step run by Maven at generate-sources (see pom.xml).

1. Unpacks each AAR that Maven copied to target/aars: its classes.jar and libs/*.jar go into target/aar-classes
   (the Kotlin compiler's class path) and target/classes (javac's and the tests'),
   its res/ and assets/ and its manifest package are collected.
2. Copies the sources of src/main/java to target/app-src.
3. Links the app's and the AARs' resources with aapt into target/app.ap_ and writes R for the app package, the
   AAR packages and the library packages of the tree.
4. Writes com/android/tools/test_config.properties so that Robolectric finds the resources, manifest and assets.
Before step 3, each src/main/sql/<name>.sql is run into the asset database databases/<name>, the folder
SQLiteAssetHelper copies from.
With the argument "kotlin" (run at process-sources) it compiles the Kotlin sources into target/classes with
kotlinc 1.9.25; javac then compiles the Java sources against them.
"""
import glob
import os
import re
import shutil
import sqlite3
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, "target")
CLASSES = os.path.join(TARGET, "classes")
AAR_CLASSES = os.path.join(TARGET, "aar-classes")
R_CLASSES = os.path.join(TARGET, "r-classes")
TEST_CLASSES = os.path.join(TARGET, "test-classes")
UNPACKED = os.path.join(TARGET, "aar-unpacked")
ASSETS = os.path.join(TARGET, "merged-assets")
APP_SRC = os.path.join(TARGET, "app-src")
R_SRC = os.path.join(TARGET, "generated-sources", "r")
MANIFEST = os.path.join(ROOT, "src", "main", "AndroidManifest.xml")
RES = os.path.join(ROOT, "src", "main", "res")
SQL = os.path.join(ROOT, "src", "main", "sql")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
# Packages of the tree that import an R of their own; aapt gives each one an R with all merged resources.
OWN_R_PACKAGES = ["org.pelvovan.oclapp", "com.galvonex.beacon.notify", "syreno.esound.com.sbeaconscanner"]


def extract_jar(jar, dest):
    with zipfile.ZipFile(jar) as z:
        for info in z.infolist():
            if info.is_dir() or info.filename.startswith("META-INF/"):
                continue
            z.extract(info, dest)


def unpack_aars():
    res_dirs, packages = [], []
    for aar in sorted(glob.glob(os.path.join(TARGET, "aars", "*.aar"))):
        name = os.path.basename(aar)[:-4]
        dest = os.path.join(UNPACKED, name)
        if not os.path.isdir(dest):
            with zipfile.ZipFile(aar) as z:
                z.extractall(dest)
            for jar in [os.path.join(dest, "classes.jar")] + glob.glob(os.path.join(dest, "libs", "*.jar")):
                if os.path.isfile(jar):
                    extract_jar(jar, AAR_CLASSES)
        res = os.path.join(dest, "res")
        if os.path.isdir(res) and os.listdir(res):
            res_dirs.append(res)
        assets = os.path.join(dest, "assets")
        if os.path.isdir(assets):
            shutil.copytree(assets, ASSETS, dirs_exist_ok=True)
        manifest = os.path.join(dest, "AndroidManifest.xml")
        if os.path.isfile(manifest):
            m = re.search(r'package="([^"]+)"', open(manifest, encoding="utf-8").read())
            if m:
                packages.append(m.group(1))
    return res_dirs, packages


def copy_sources():
    src = os.path.join(ROOT, "src", "main", "java")
    shutil.rmtree(APP_SRC, ignore_errors=True)
    for dirpath, _, files in os.walk(src):
        for f in files:
            path = os.path.join(dirpath, f)
            dest = os.path.join(APP_SRC, os.path.relpath(path, src))
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            shutil.copy2(path, dest)


def build_databases():
    dest_dir = os.path.join(ASSETS, "databases")
    os.makedirs(dest_dir, exist_ok=True)
    for sql in sorted(glob.glob(os.path.join(SQL, "*.sql"))):
        dest = os.path.join(dest_dir, os.path.basename(sql)[:-len(".sql")])
        if os.path.exists(dest):
            os.remove(dest)
        con = sqlite3.connect(dest)
        con.executescript(open(sql, encoding="utf-8").read())
        con.commit()
        con.close()


def link_resources(res_dirs, packages):
    app_assets = os.path.join(ROOT, "src", "main", "assets")
    if os.path.isdir(app_assets):
        shutil.copytree(app_assets, ASSETS, dirs_exist_ok=True)
    os.makedirs(ASSETS, exist_ok=True)
    shutil.rmtree(R_SRC, ignore_errors=True)
    os.makedirs(R_SRC)
    extra = sorted(set(packages + OWN_R_PACKAGES))
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", MANIFEST, "-S", RES]
    for r in res_dirs:
        cmd += ["-S", r]
    cmd += ["-A", ASSETS, "-I", FRAMEWORK, "-J", R_SRC, "--extra-packages", ":".join(extra),
            "-F", os.path.join(TARGET, "app.ap_")]
    subprocess.run(cmd, check=True)
    # R is compiled apart for the Kotlin compiler: it fails to resolve nested support-library classes
    # when the support packages' R is among its Java sources or in the folder of the support classes.
    r_files = [os.path.join(d, f) for d, _, fs in os.walk(R_SRC) for f in fs]
    subprocess.run(["javac", "-nowarn", "-d", R_CLASSES] + r_files, check=True)


def write_test_config():
    d = os.path.join(TEST_CLASSES, "com", "android", "tools")
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, "test_config.properties"), "w", encoding="utf-8") as f:
        f.write("android_resource_apk=%s\n" % os.path.join(TARGET, "app.ap_"))
        f.write("android_merged_manifest=%s\n" % MANIFEST)
        f.write("android_merged_assets=%s\n" % ASSETS)


def compile_kotlin():
    sources = [APP_SRC, os.path.join(ROOT, "stubs", "java")]
    kotlin = [os.path.join(d, f) for s in sources for d, _, fs in os.walk(s) for f in fs if f.endswith(".kt")]
    compiler = os.pathsep.join(sorted(glob.glob(os.path.join(TARGET, "kotlinc", "*.jar"))))
    classpath = open(os.path.join(TARGET, "compile-classpath.txt"), encoding="utf-8").read().strip()
    classpath = os.pathsep.join([AAR_CLASSES, R_CLASSES, classpath])
    cmd = ["java", "-cp", compiler, "org.jetbrains.kotlin.cli.jvm.K2JVMCompiler", "-no-stdlib", "-nowarn",
           # The code was written against an SDK without nullability annotations: they only warn.
           "-Xnullability-annotations=@android.annotation:warn",
           "-jvm-target", "11", "-module-name", "taichung", "-cp", classpath, "-d", CLASSES] + kotlin + sources
    subprocess.run(cmd, check=True)
    print("Compiled %d Kotlin files with kotlinc to %s" % (len(kotlin), CLASSES))


def main():
    os.makedirs(CLASSES, exist_ok=True)
    if sys.argv[1:] == ["kotlin"]:
        return compile_kotlin()
    res_dirs, packages = unpack_aars()
    shutil.copytree(AAR_CLASSES, CLASSES, dirs_exist_ok=True)
    copy_sources()
    build_databases()
    link_resources(res_dirs, packages)
    write_test_config()


if __name__ == "__main__":
    sys.exit(main())
