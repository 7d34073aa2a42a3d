// Run by gmavenplus in phase initialize (pom.xml). Maven puts no AAR on a class path, so each AAR
// is unpacked to target/aar/ and its artifact then points at its classes.jar; jars under an AAR's
// libs/ join as artifacts of their own. Then Debian's aapt links src/main/res with the AARs'
// resources into target/resources.ap_ (read by Robolectric) and writes the libraries' R classes.
import java.util.zip.ZipFile
import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler

def target = new File(project.build.directory)
def jarHandler = new DefaultArtifactHandler('aar')
jarHandler.addedToClasspath = true
jarHandler.extension = 'jar'

def unzip = { File zip, File dir ->
    new ZipFile(zip).withCloseable { z ->
        z.entries().findAll { !it.directory }.each { e ->
            def out = new File(dir, e.name)
            out.parentFile.mkdirs()
            out.withOutputStream { o -> o << z.getInputStream(e) }
        }
    }
}

def resDirs = []
def packages = []
def extra = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(target, "aar/${a.groupId}_${a.artifactId}")
    if (!new File(dir, 'AndroidManifest.xml').exists()) {
        unzip(a.file, dir)
        // aapt 10 reads neither aapt2's <id name="x"/> shorthand nor the API 31 attribute lStar.
        new File(dir, 'res').listFiles()?.findAll { it.name.startsWith('values') }*.eachFile { f ->
            if (f.name.endsWith('.xml')) {
                f.text = f.text.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item name="$1" type="id"/>')
                    .readLines().findAll { !it.contains('"android:lStar"') }.join('\n')
            }
        }
    }
    def res = new File(dir, 'res')
    if (res.list()) resDirs << res
    def rTxt = new File(dir, 'R.txt')
    if (rTxt.exists() && rTxt.length() > 0) {
        packages << (new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1]
    }
    new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.each { jar ->
        def lib = new DefaultArtifact(a.groupId, "${a.artifactId}-${jar.name - '.jar'}", a.version,
            a.scope, 'jar', null, jarHandler)
        lib.file = jar
        extra << lib
    }
    a.file = new File(dir, 'classes.jar')
    a.artifactHandler = jarHandler
}
if (extra) project.resolvedArtifacts = new LinkedHashSet(project.resolvedArtifacts + extra)

// dataExtractionRules is an API 31 attribute that aapt 10 does not know: linked from a copy without it.
def manifest = new File(target, 'AndroidManifest.xml')
manifest.text = new File(project.basedir, 'src/main/AndroidManifest.xml').text
    .replaceAll(/\s*android:dataExtractionRules="[^"]*"/, '')
def gen = new File(target, 'generated-sources/r')
gen.mkdirs()
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', manifest.path, '-S', new File(project.basedir, 'src/main/res').path]
resDirs.each { cmd += ['-S', it.path] }
cmd += ['-I', '/usr/share/android-framework-res/framework-res.apk',
        '--extra-packages', packages.unique().join(':'),
        '-F', new File(target, 'resources.ap_').path, '-J', gen.path]
def proc = cmd.execute()
def err = new StringBuilder()
proc.waitForProcessOutput(new StringBuilder(), err)
if (proc.exitValue() != 0) throw new IllegalStateException("aapt failed:\n$err")
// The app's own R.java is hand-written and keeps its ids (res/values/public.xml pins them).
new File(gen, 'com/veltemex/app/R.java').delete()
