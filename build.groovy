// Resolves the AndroidX closure that the pom lists (Maven can't: their POMs name AARs without their
// type), unpacks each AAR, makes R with aapt over the library's and the AARs' resources, and hands
// the jars to kotlin-maven-plugin and surefire through properties that they read when they run.
import java.util.zip.ZipFile
import org.eclipse.aether.RepositorySystem
import org.eclipse.aether.artifact.DefaultArtifact
import org.eclipse.aether.resolution.ArtifactRequest

def system = session.container.lookup(RepositorySystem)
def target = new File(project.build.directory)
def resDirs = []
def packages = []

def resolve = { String list ->
    list.trim().split(/\s+/).collectMany { line ->
        def (group, version, names) = line.split(':')
        names.split(',').collectMany { name ->
            def jar = name.endsWith('(jar)')
            def artifact = new DefaultArtifact(group, name - '(jar)', jar ? 'jar' : 'aar', version)
            def file = system.resolveArtifact(session.repositorySession,
                    new ArtifactRequest(artifact, project.remoteProjectRepositories, null)).artifact.file
            if (jar) return [file]
            def dir = new File(target, "aar/${group}.${artifact.artifactId}")
            new ZipFile(file).withCloseable { zip ->
                zip.entries().findAll { !it.directory }.each {
                    def out = new File(dir, it.name)
                    out.parentFile.mkdirs()
                    out.bytes = zip.getInputStream(it).bytes
                }
            }
            def res = new File(dir, 'res')
            def rTxt = new File(dir, 'R.txt')
            if (res.directory) {
                // aapt (v1) reads neither aapt2's <id name="x"/> nor attributes newer than the
                // framework that it compiles against (API 29).
                res.eachFileRecurse { xml ->
                    if (xml.parentFile.name.startsWith('values') && xml.name.endsWith('.xml')) {
                        xml.text = xml.text.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item name="$1" type="id"/>')
                                .replaceAll(/\s*<attr name="android:lStar"\s*\/>/, '')
                    }
                }
                resDirs << res
            }
            if (rTxt.file && rTxt.length() > 0) {
                packages << (new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1]
            }
            [new File(dir, 'classes.jar')] + (new File(dir, 'libs').listFiles()?.toList() ?: [])
        }
    }
}

def main = resolve(project.properties.aars)
def test = resolve(project.properties.testAars)

def gen = new File(target, 'gen')
gen.mkdirs()
def aapt = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', 'src/main/AndroidManifest.xml',
            '-I', '/usr/share/android-framework-res/framework-res.apk', '-J', gen.path,
            '-F', new File(target, 'res.ap_').path, '-S', 'src/main/res',
            '--extra-packages', packages.unique().join(':')] + resDirs.collectMany { ['-S', it.path] }
def proc = aapt.execute(null, project.basedir)
def err = new StringBuffer()
proc.consumeProcessErrorStream(err)
proc.inputStream.text
if (proc.waitFor() != 0) throw new IllegalStateException("aapt failed:\n$err")
project.addCompileSourceRoot(gen.path)

project.properties['kotlin.classpath'] = (project.compileClasspathElements + main).join(',')
project.properties['kotlin.testClasspath'] = (project.testClasspathElements + main + test).join(',')
project.properties['maven.test.additionalClasspath'] = (main + test).join(',')
