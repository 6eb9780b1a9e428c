#!/usr/bin/env python3
"""Build step (generate-sources): unpacks the AARs that Maven copied to target/aars, puts their classes
where javac and surefire see them, makes R and target/resources.ap_ with Debian's aapt, and writes the
test config that Robolectric reads."""
import glob, os, re, shutil, subprocess, zipfile

root = os.path.abspath(os.path.join(os.path.dirname(__file__), ".."))
os.chdir(root)
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
MANIFEST = os.path.join(root, "src/main/AndroidManifest.xml")
main_aars = {os.path.basename(p) for p in glob.glob("target/aars/main/*.aar")}
res_dirs, packages = [], []


def unpack_jar(data, dest):
    with zipfile.ZipFile(data) as jar:
        jar.extractall(dest, [n for n in jar.namelist() if n.endswith(".class") or not n.startswith("META-INF")])


def fix_res(res):
    # AAR resources are written for aapt2; aapt 1 rejects three forms of them.
    for path in glob.glob(res + "/*/*.xml"):
        with open(path, encoding="utf-8") as f:
            text = original = f.read()
        folder = os.path.basename(os.path.dirname(path))
        if folder.startswith("values"):
            text = re.sub(r'<id name="([^"]*)"\s*/>', r'<item type="id" name="\1"/>', text)
            text = re.sub(r'(<attr name="android:[^"]*")\s+format="[^"]*"', r"\1", text)
            text = re.sub(r'<attr format="[^"]*"\s+(name="android:)', r"<attr \1", text)
        if folder.startswith("layout"):
            text = text.replace('"@id/', '"@+id/')
        if text != original:
            with open(path, "w", encoding="utf-8") as f:
                f.write(text)


for aar in sorted(glob.glob("target/aars/all/*.aar")):
    name = os.path.basename(aar)
    is_main = name in main_aars
    out = "target/classes" if is_main else "target/test-classes"
    dest = "target/aar/" + name[:-4]
    with zipfile.ZipFile(aar) as z:
        z.extractall(dest)
    for jar in glob.glob(dest + "/classes.jar") + glob.glob(dest + "/libs/*.jar"):
        unpack_jar(jar, out)
    if is_main and os.path.isdir(dest + "/assets"):
        shutil.copytree(dest + "/assets", "target/assets", dirs_exist_ok=True)
    res = dest + "/res"
    if is_main and os.path.isdir(res) and os.listdir(res):
        fix_res(res)
        res_dirs += ["-S", res]
        with open(dest + "/AndroidManifest.xml", encoding="utf-8") as f:
            packages.append(re.search(r'package="([^"]+)"', f.read()).group(1))

os.makedirs("target/generated-sources/r", exist_ok=True)
os.makedirs("target/assets", exist_ok=True)
subprocess.run(["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", MANIFEST, "-I", FRAMEWORK,
                "-S", "src/main/res", *res_dirs, "--extra-packages", ":".join(sorted(set(packages))),
                "-A", "target/assets", "-J", "target/generated-sources/r", "-F", "target/resources.ap_"], check=True)

config = "target/test-classes/com/android/tools"
os.makedirs(config, exist_ok=True)
with open(config + "/test_config.properties", "w") as f:
    f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.renbetix.planogram\n"
            % (MANIFEST, os.path.join(root, "target/resources.ap_")))
