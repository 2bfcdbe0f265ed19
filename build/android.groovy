// The Android steps of the build, run by gmavenplus in generate-sources (see pom.xml and README.md):
// 1. each AAR dependency is unpacked and its classes (classes.jar + libs/*.jar) put on the class paths;
// 2. the sources of src/main/java less the pom's android.excluded list, with stubs/lib, become the compile roots;
// 3. Debian's aapt compiles src/main/res with the AARs' res/ against the framework table into the app's R and
//    target/android/resources.ap_; the libraries' R classes get the app's values (as the Android Gradle plugin does);
// 4. Robolectric's test_config.properties and the stand-in servers' key and hosts file are written.
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import java.security.MessageDigest
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

def base = project.basedir
def target = new File(project.build.directory)
def android = new File(target, 'android')
def props = project.properties + session.userProperties
def ns = props['android.namespace']
def genR = new File(target, 'generated-sources/android-r')
android.mkdirs()

// ---- 1. AAR classes onto the class paths
def aars = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(android, "aar/${a.groupId}/${a.artifactId}")
    def jar = new File(dir, 'classpath.jar')
    if (!jar.exists() || jar.lastModified() < a.file.lastModified()) {
        dir.deleteDir(); dir.mkdirs()
        def zip = new ZipFile(a.file)
        zip.entries().each { e ->
            if (e.directory) return
            def out = new File(dir, e.name); out.parentFile.mkdirs()
            out.withOutputStream { os -> os << zip.getInputStream(e) }
        }
        zip.close()
        def names = new HashSet()
        new ZipOutputStream(new FileOutputStream(jar)).withCloseable { zos ->
            def inner = [new File(dir, 'classes.jar')] + (new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') } ?: [])
            inner.findAll { it.exists() }.each { j ->
                def z = new ZipFile(j)
                z.entries().each { e -> if (!e.directory && names.add(e.name)) { zos.putNextEntry(new ZipEntry(e.name)); zos << z.getInputStream(e); zos.closeEntry() } }
                z.close()
            }
        }
    }
    def handler = new DefaultArtifactHandler('aar'); handler.addedToClasspath = true; handler.extension = 'jar'
    a.artifactHandler = handler
    a.file = jar
    aars << [artifact: a, dir: dir]
}

// ---- 2. compile roots: src/main/java less the excluded files, plus stubs/lib
def excluded = (props['android.excluded'] ?: '').readLines()*.trim().findAll { it && !it.startsWith('#') } as Set
def srcMain = new File(base, 'src/main/java')
def filtered = new File(android, 'src')
filtered.deleteDir()
srcMain.eachFileRecurse(groovy.io.FileType.FILES) { f ->
    def rel = srcMain.toPath().relativize(f.toPath()).toString()
    if (excluded.any { rel == it || rel.startsWith(it.endsWith('/') ? it : it + '/') }) return
    def out = new File(filtered, rel); out.parentFile.mkdirs(); out.bytes = f.bytes
}
project.compileSourceRoots.remove(srcMain.path)
project.compileSourceRoots.remove(srcMain.absolutePath)
[filtered, new File(base, 'stubs/lib'), genR].each { if (it.exists() || it == genR) project.addCompileSourceRoot(it.path) }
project.addTestCompileSourceRoot(new File(base, 'stubs/server').path)

// ---- 3. resources
def appRes = new File(base, 'src/main/res')
def assets = new File(base, 'src/main/assets')
def manifestIn = new File(base, 'src/main/AndroidManifest.xml')
def framework = new File(props['android.framework'])
def digest = MessageDigest.getInstance('SHA-256')
def feed = { File f -> if (f.directory) f.eachFileRecurse(groovy.io.FileType.FILES) { digest.update(it.path.bytes); digest.update(it.bytes) } else if (f.exists()) digest.update(f.bytes) }
aars.each { digest.update(it.artifact.toString().bytes) }
[appRes, assets, manifestIn, new File(base, 'build/android.groovy')].each(feed)
digest.update((props['android.extraRPackages'] ?: '').bytes)
def stamp = digest.digest().encodeHex().toString()
def stampFile = new File(android, 'resources.stamp')

if (stampFile.exists() && stampFile.text == stamp && new File(android, 'resources.ap_').exists()) {
    log.info('android: resources up to date')
} else {
    def resDirs = []
    aars.each { aar ->
        def res = new File(aar.dir, 'res')
        if (!res.exists() || !res.list()) return
        def out = new File(android, "res/${aar.artifact.groupId}/${aar.artifact.artifactId}")
        out.deleteDir()
        // aapt2-only forms that aapt 1 rejects, rewritten
        def macros = [:]
        res.eachFileRecurse(groovy.io.FileType.FILES) { f ->
            if (f.parentFile.name.startsWith('values') && f.name.endsWith('.xml'))
                (f.text =~ /<macro name="([^"]+)">([^<]*)<\/macro>/).each { m -> macros[m[1]] = m[2].trim() }
        }
        res.eachFileRecurse(groovy.io.FileType.FILES) { f ->
            def o = new File(out, res.toPath().relativize(f.toPath()).toString()); o.parentFile.mkdirs()
            if (!f.name.endsWith('.xml')) { o.bytes = f.bytes; return }
            def t = f.text
            t = t.replaceAll(/@macro\/([A-Za-z0-9_.]+)/) { all, n -> macros[n] ?: all }
            if (f.parentFile.name.startsWith('values')) {
                t = t.replaceAll(/<macro name="[^"]+">[^<]*<\/macro>/, '')
                t = t.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                t = t.replaceAll(/<dimen name="([^"]+)">([0-9.]+%)<\/dimen>/, '<item name="$1" type="dimen">$2</item>')
                t = t.replaceAll(/(<attr name="android:[^"]+") format="[^"]*"/, '$1').replaceAll(/<attr format="[^"]*" (name="android:[^"]+")/, '<attr $1')
            } else {
                t = t.replaceAll(/"@id\//, '"@+id/')
            }
            o.text = t
        }
        resDirs << out
    }
    def manifest = new File(android, 'AndroidManifest.xml')
    def mt = manifestIn.exists() ? manifestIn.text : "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\"><application/></manifest>"
    if (!(mt =~ /<manifest[^>]*package=/)) mt = mt.replaceFirst(/<manifest/, "<manifest package=\"${ns}\"")
    manifest.text = mt
    genR.deleteDir(); genR.mkdirs()
    def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest.path, '-I', framework.path,
               '-J', genR.path, '--output-text-symbols', android.path, '-F', new File(android, 'resources.ap_').path]
    if (appRes.exists()) cmd += ['-S', appRes.path]
    resDirs.each { cmd += ['-S', it.path] }
    if (assets.exists()) cmd += ['-A', assets.path]
    def p = cmd.execute()
    def err = new StringBuffer(); p.consumeProcessErrorStream(err); p.inputStream.text
    if (p.waitFor() != 0) throw new RuntimeException("aapt failed:\n${err}")
    if (err) log.warn(err.toString())

    // library R classes (and the extra packages) with the app's values
    def table = [:]
    new File(android, 'R.txt').eachLine { l -> def m = l.split(' ', 4); table["${m[1]} ${m[2]}"] = l }
    def writeR = { String pkg, Collection<String> lines ->
        def byType = new TreeMap()
        lines.each { l -> def m = l.split(' ', 4); byType.computeIfAbsent(m[1]) { [] } << m }
        def sb = new StringBuilder("package ${pkg};\n\npublic final class R {\n")
        byType.each { type, entries ->
            sb << "  public static final class ${type} {\n"
            entries.each { m -> sb << "    public static ${m[0] == 'int' ? 'final ' : ''}${m[0]} ${m[2]} = ${m[3]};\n" }
            sb << "  }\n"
        }
        sb << "}\n"
        def f = new File(genR, pkg.replace('.', '/') + '/R.java'); f.parentFile.mkdirs(); f.text = sb.toString()
    }
    aars.each { aar ->
        def rtxt = new File(aar.dir, 'R.txt')
        if (!rtxt.exists() || rtxt.length() == 0) return
        def pkg = (new File(aar.dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1]
        if (pkg == ns) return
        writeR(pkg, rtxt.readLines().findAll { it.trim() }.collect { l -> def m = l.split(' ', 4); table["${m[1]} ${m[2]}"] }.findAll { it })
    }
    (props['android.extraRPackages'] ?: '').split(/[\s,]+/).findAll { it }.each { writeR(it, table.values()) }
    stampFile.text = stamp
}

// ---- 4. Robolectric's config, and the stand-in servers' certificate and hosts file
def cfg = new File(target, 'test-classes/com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
def assetDir = assets.exists() ? assets : new File(android, 'assets')
assetDir.mkdirs()
cfg.text = """android_merged_manifest=${new File(android, 'AndroidManifest.xml').absolutePath}
android_merged_assets=${assetDir.absolutePath}
android_resource_apk=${new File(android, 'resources.ap_').absolutePath}
android_custom_package=${ns}
"""
def hostsFile = new File(base, 'stubs/hosts')
def standin = new File(target, 'standin')
def names = hostsFile.exists() ? hostsFile.readLines()*.trim().findAll { it && !it.startsWith('#') } : []
if (hostsFile.exists() && !new File(standin, 'address').exists()) {
    // a loopback address of this checkout's own, so that test runs of several checkouts can each hold port 443
    def h = base.canonicalPath.hashCode()
    def address = "127.${(h >>> 16) & 0x7f}.${(h >>> 8) & 0xff}.${(h & 0xfe) + 1}"
    standin.mkdirs()
    new File(standin, 'hosts').text = names.collect { "${address} ${it}" }.join('\n') + '\n'
    new File(standin, 'address').text = address
}
if (hostsFile.exists() && !new File(standin, 'trust.p12').exists()) {
    def keytool = new File(System.getProperty('java.home'), 'bin/keytool').path
    def run = { List c -> def p = c.execute(); p.waitForProcessOutput(System.out, System.err); if (p.exitValue()) throw new RuntimeException("failed: ${c}") }
    run([keytool, '-genkeypair', '-keystore', new File(standin, 'server.p12').path, '-storetype', 'PKCS12', '-storepass', 'standin',
         '-alias', 'standin', '-keyalg', 'RSA', '-keysize', '2048', '-validity', '3650', '-dname', 'CN=standin',
         '-ext', 'SAN=' + (names.collect { "dns:${it}" } + ['ip:127.0.0.1']).join(',')])
    run([keytool, '-exportcert', '-keystore', new File(standin, 'server.p12').path, '-storepass', 'standin', '-alias', 'standin',
         '-file', new File(standin, 'server.cer').path])
    run([keytool, '-importcert', '-noprompt', '-keystore', new File(standin, 'trust.p12').path, '-storetype', 'PKCS12',
         '-storepass', 'standin', '-alias', 'standin', '-file', new File(standin, 'server.cer').path])
}
