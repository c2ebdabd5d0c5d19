/*
 * Prepares what Maven cannot do by itself for an Android build, as one fixed sequence in main.
 * Library archives are unpacked into class directories, assets are merged and fonts added, and
 * resource ids are pinned and compiled by aapt. TLS stores are then generated, and a properties
 * file ties the outputs together for tests. The static fields base and target are assigned first
 * in main and read by the later steps, so no helper can run before main sets them. pinResources
 * must come before aapt, because aapt compiles the public.xml and ids.xml that pinResources writes
 * into src/main/res.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step run by maven-antrun (generate-sources): Maven puts no AAR on a class path, and
 * the app's resources need aapt. This program
 *  1. unpacks each AAR's classes.jar and libs/*.jar into the build's classes (test AARs: test-classes),
 *  2. copies the fonts the app loads from assets/fonts out of Debian's Roboto packages,
 *  3. pins each resource of src/main/res to its id in the committed R.java (res/values/public.xml and
 *     ids.xml, rewritten from R.java and the resources present), compiles src/main/res with the AARs' res/ into target/resources.ap_ (ids pinned by public.xml)
 *     and writes the R classes of the libraries (not the app's own: the committed R.java stays),
 *  4. makes the TLS key and trust stores of the local server in stubs/ and Robolectric's test_config.properties.
 */
public class AndroidPrepare {
    /**
     * Absolute project root and build directory: assigned once at the start of main, then shared
     * by aapt, pinResources and makeStores.
     */
    static Path base, target;

    /**
     * Expects three arguments: the project root, the build directory, and the platform resource
     * package passed to aapt with -I. With fewer arguments it throws
     * ArrayIndexOutOfBoundsException before anything is written.
     */
    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = Paths.get(args[1]).toAbsolutePath();
        String frameworkRes = args[2];
        Path classes = Files.createDirectories(target.resolve("classes"));
        Path testClasses = Files.createDirectories(target.resolve("test-classes"));
        List<Path> mainAars = list(target.resolve("aar"));
        // Main AARs are unpacked first, so the test AARs below can skip anything already unpacked
        // into classes.
        for (Path aar : mainAars) unpackClasses(aar, classes, null);
        // Passing classes as alsoPresent keeps test-classes from holding a second copy of an entry
        // the main AARs already supplied.
        for (Path aar : list(target.resolve("aar-test"))) unpackClasses(aar, testClasses, classes);

        Path assets = target.resolve("merged-assets");
        // copyTree tolerates a missing src/main/assets; the fonts are then added on top, replacing
        // any file of the same name.
        copyTree(base.resolve("src/main/assets"), assets);
        copyFonts(assets.resolve("fonts"));

        Path res = base.resolve("src/main/res");
        Path apk = target.resolve("resources.ap_");
        // Without a res directory, neither public.xml nor resources.ap_ is produced, but
        // test_config.properties below still names the apk path.
        if (Files.isDirectory(res)) {
            pinResources(res);
            aapt(frameworkRes, res, assets, apk, mainAars);
        }

        makeStores();

        // It is written under test-classes so that it sits on the test class path as
        // com/android/tools/test_config.properties, where Robolectric looks for it.
        Path cfg = Files.createDirectories(testClasses.resolve("com/android/tools")).resolve("test_config.properties");
        // Every path is absolute because base and target were made absolute in main.
        // android_custom_package names the package whose R class the resources map to.
        String props = "android_resource_apk=" + apk + "\n"
                + "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_merged_assets=" + assets + "\n"
                + "android_custom_package=com.app.touchtalent\n";
        Files.write(cfg, props.getBytes("UTF-8"));
    }

    /**
     * Returns only the .aar files directly inside dir, sorted, so the unpacking order is the same
     * on every run (and with it, which AAR wins a duplicate class). A missing directory gives an
     * empty list.
     */
    static List<Path> list(Path dir) throws IOException {
        List<Path> out = new ArrayList<>();
        if (!Files.isDirectory(dir)) return out;
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir, "*.aar")) { for (Path p : ds) out.add(p); }
        Collections.sort(out);
        return out;
    }

    /** Unpacks classes.jar and libs/*.jar of one AAR; skips META-INF and files already there. */
    static void unpackClasses(Path aar, Path dest, Path alsoPresent) throws IOException {
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                String n = entry.getName();
                // Only classes.jar and .jar files under libs/ are unpacked; the AAR's other
                // entries are left to aapt or ignored.
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    // The nested jar is read as a stream straight from the AAR, with no temporary
                    // copy on disk.
                    try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(entry))) {
                        ZipEntry je;
                        while ((je = jar.getNextEntry()) != null) {
                            String jn = je.getName();
                            // META-INF is skipped because every jar brings its own manifest and
                            // possibly signature files, and these have no place in a merged class
                            // directory.
                            if (je.isDirectory() || jn.startsWith("META-INF/")) continue;
                            // For test AARs, an entry that the main classes directory already
                            // holds is not copied, so only the main artifact's copy exists.
                            if (alsoPresent != null && Files.exists(alsoPresent.resolve(jn))) continue;
                            Path out = dest.resolve(jn);
                            // The first writer wins: a class found in two jars keeps the copy from
                            // the earlier jar in sorted order. Without this check, Files.copy
                            // would throw FileAlreadyExistsException. A file left by an earlier
                            // build is likewise kept.
                            if (Files.exists(out)) continue;
                            Files.createDirectories(out.getParent());
                            // Files.copy consumes only the current entry, because ZipInputStream
                            // reports end of stream at the end of each entry.
                            Files.copy(jar, out);
                        }
                    }
                }
            }
        }
    }

    /**
     * Mirrors from into to, replacing files but never deleting files that from lacks. Files.walk
     * lists each directory before its contents, so every directory is created before its files are
     * copied.
     */
    static void copyTree(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) return;
        try (java.util.stream.Stream<Path> s = Files.walk(from)) {
            for (Path p : (Iterable<Path>) s::iterator) {
                Path out = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(out);
                else Files.copy(p, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** The eight fonts TTLAppController loads: copies of Debian's fonts-roboto-unhinted and fonts-roboto-slab. */
    static void copyFonts(Path dir) throws IOException {
        Files.createDirectories(dir);
        String roboto = "/usr/share/fonts/truetype/roboto/unhinted/RobotoTTF/";
        String slab = "/usr/share/fonts/opentype/roboto/slab/";
        // The six Roboto weights keep their names. The two slab fonts below are copied under a
        // .ttf name in the destination.
        for (String w : new String[] {"Black", "Bold", "Light", "Medium", "Regular", "Thin"})
            copyFont(Paths.get(roboto + "Roboto-" + w + ".ttf"), dir.resolve("Roboto-" + w + ".ttf"));
        for (String w : new String[] {"Bold", "Regular"})
            copyFont(Paths.get(slab + "RobotoSlab-" + w + ".otf"), dir.resolve("RobotoSlab-" + w + ".ttf"));
    }

    static void copyFont(Path from, Path to) throws IOException {
        // Fails the build at once and names the packages to install, rather than leaving a bare
        // NoSuchFileException from Files.copy.
        if (!Files.exists(from)) throw new FileNotFoundException(from + ": install fonts-roboto-unhinted and fonts-roboto-slab");
        Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Builds one aapt command: the app's res is the first -S, then comes the extracted res of each
     * main AAR. aapt gives precedence to the earlier -S directory, so the app's own resources win
     * over a library's, and --auto-add-overlay accepts resources that exist only in a library.
     */
    static void aapt(String frameworkRes, Path res, Path assets, Path apk, List<Path> aars) throws Exception {
        Path libRes = target.resolve("aar-res");
        List<String> packages = new ArrayList<>();
        // -m together with the -J added below writes R.java into package directories.
        // --non-constant-id emits R fields that are not compile-time constants.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--non-constant-id", "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", frameworkRes, "-A", assets.toString(), "-F", apk.toString(), "-S", res.toString()));
        for (Path aar : aars) {
            // An AAR named lib-1.0.aar is extracted to aar-res/lib-1.0, which gives
            // aar-res/lib-1.0/res for -S.
            String name = aar.getFileName().toString().replace(".aar", "");
            Path dir = libRes.resolve(name);
            String pkg = null;
            boolean hasRes = false;
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                    ZipEntry entry = e.nextElement();
                    String n = entry.getName();
                    if (n.equals("AndroidManifest.xml")) {
                        String m = new String(zip.getInputStream(entry).readAllBytes(), "UTF-8");
                        // The first package="..." in the manifest text gives the library's
                        // package; for example, package="x.y" yields x.y.
                        Matcher mm = Pattern.compile("package=\"([^\"]+)\"").matcher(m);
                        if (mm.find()) pkg = mm.group(1);
                    } else if (n.startsWith("res/") && !entry.isDirectory()) {
                        hasRes = true;
                        Path out = dir.resolve(n);
                        Files.createDirectories(out.getParent());
                        // Files are overwritten, so a rerun refreshes the extracted resources in
                        // place.
                        try (InputStream in = zip.getInputStream(entry)) { Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING); }
                    }
                }
            }
            // An AAR with no resources or no readable package adds nothing: its res is not passed
            // to aapt and no R class is produced for it.
            if (hasRes && pkg != null) {
                cmd.add("-S");
                cmd.add(dir.resolve("res").toString());
                // Two AARs can declare the same package; it is listed only once for
                // --extra-packages.
                if (!packages.contains(pkg)) packages.add(pkg);
            }
        }
        // The directory is cleared first, so only this run's R files are under aapt-r.
        Path rOut = target.resolve("aapt-r");
        deleteTree(rOut);
        Files.createDirectories(rOut);
        cmd.add("-J");
        cmd.add(rOut.toString());
        // --extra-packages makes aapt write an extra R.java with the same ids for each listed
        // package. For example, "a.b:c.d" adds a/b/R.java and c/d/R.java beside the manifest
        // package's own R.java.
        if (!packages.isEmpty()) {
            cmd.add("--extra-packages");
            cmd.add(String.join(":", packages));
        }
        // inheritIO sends aapt's messages to the build log; waitFor blocks until aapt exits.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed: " + String.join(" ", cmd));
        // the libraries' R classes; the app keeps its committed R.java
        Path gen = target.resolve("generated-sources/aapt");
        // Cleared so that the R class of a library no longer listed does not linger among the
        // compiled sources.
        deleteTree(gen);
        for (String pkg : packages) {
            // Package x.y is copied from aapt-r/x/y/R.java to generated-sources/aapt/x/y/R.java.
            Path r = rOut.resolve(pkg.replace('.', '/')).resolve("R.java");
            Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.copy(r, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Directory types in which each file is one resource, named after the file. pinResources
     * ignores any other directory apart from values, so mipmap files, for example, are never
     * pinned.
     */
    static final Set<String> FILE_TYPES = new HashSet<>(Arrays.asList("drawable", "layout", "anim", "xml", "raw", "menu", "color", "animator"));

    /** Writes res/values/public.xml (and ids.xml for the ids) so that aapt gives every resource the id R.java holds. */
    static void pinResources(Path res) throws IOException {
        // Maps each type to its field names and ids as read from R.java. TreeMaps and TreeSets
        // keep the output in a stable order, so public.xml changes only when its content does.
        Map<String, Map<String, Integer>> ids = new TreeMap<>();
        String type = null;
        // Each field belongs to the nearest class header above it. For example, "public static
        // final class layout" followed by "public static final int main = 2130903040;" records
        // layout/main as 2130903040.
        for (String line : Files.readAllLines(base.resolve("src/main/java/com/app/touchtalent/R.java"))) {
            Matcher c = Pattern.compile("public static final class (\\w+)").matcher(line);
            // continue stops a class header line from also being tried as a field.
            if (c.find()) { type = c.group(1); ids.put(type, new TreeMap<>()); continue; }
            Matcher f = Pattern.compile("public static final int (\\w+) = (\\d+);").matcher(line);
            // A field that appears before any class header is dropped, because type is still null
            // at that point.
            if (f.find() && type != null) ids.get(type).put(f.group(1), Integer.parseInt(f.group(2)));
        }
        Path publicXml = res.resolve("values/public.xml"), idsXml = res.resolve("values/ids.xml");
        Map<String, Set<String>> present = new TreeMap<>();
        Set<String> idNames = new TreeSet<>();
        Pattern idRef = Pattern.compile("@\\+?id/(\\w+)");
        Pattern nameAttr = Pattern.compile("\\bname=\"([^\"]+)\"");
        Pattern typeAttr = Pattern.compile("\\btype=\"([^\"]+)\"");
        List<Path> files = new ArrayList<>();
        // Files are collected first, then scanned. public.xml and ids.xml are skipped below
        // because they are this method's own output; reading them would feed the previous run's
        // names back in.
        try (java.util.stream.Stream<Path> s = Files.walk(res)) { s.filter(Files::isRegularFile).forEach(files::add); }
        for (Path file : files) {
            if (file.equals(publicXml) || file.equals(idsXml)) continue;
            // The type is the directory name up to its first qualifier (drawable-hdpi gives
            // drawable, values-v21 gives values). The name is the file name up to its first dot
            // (icon.9.png gives icon).
            String dir = file.getParent().getFileName().toString();
            String dirType = dir.contains("-") ? dir.substring(0, dir.indexOf('-')) : dir;
            String fname = file.getFileName().toString();
            String name = fname.contains(".") ? fname.substring(0, fname.indexOf('.')) : fname;
            boolean xml = fname.endsWith(".xml");
            // Only XML is read as text; binary files contribute just their name.
            String text = xml ? new String(Files.readAllBytes(file), "UTF-8") : "";
            // The same name found in several qualifier directories collapses into one set entry.
            if (FILE_TYPES.contains(dirType)) present.computeIfAbsent(dirType, k -> new TreeSet<>()).add(name);
            else if (dirType.equals("values")) {
                // Comments are removed first, so commented-out resources are not pinned.
                String body = text.replaceAll("(?s)<!--.*?-->", "");
                boolean inStyleable = false;
                // string-array and integer-array come before string and integer in the list.
                // Otherwise \b would let "string" match the start of <string-array, because a
                // hyphen is a word boundary.
                Matcher m = Pattern.compile("<(/?)(declare-styleable|string-array|integer-array|string|color|dimen|style|array|bool|integer|attr|item|plurals|fraction)\\b([^>]*)>").matcher(body);
                while (m.find()) {
                    String tag = m.group(2), attrs = m.group(3);
                    // An opening declare-styleable that is not self-closed sets inStyleable, and
                    // its closing tag clears it. The styleable itself is never recorded.
                    if (tag.equals("declare-styleable")) { inStyleable = m.group(1).isEmpty() && !attrs.endsWith("/"); continue; }
                    // Closing tags carry no names.
                    if (!m.group(1).isEmpty()) continue;
                    Matcher nm = nameAttr.matcher(attrs);
                    if (!nm.find()) continue;
                    String t = tag;
                    // For example, <item type="id" name="x"/> counts as the id x, and <item
                    // type="dimen" .../> as a dimen.
                    if (tag.equals("item")) {
                        Matcher tm = typeAttr.matcher(attrs);
                        if (!tm.find()) continue; // an item of a style or array
                        t = tm.group(1);
                    } else if (tag.endsWith("-array")) t = "array";
                    // Inside a styleable only attr children count; <attr name="foo"
                    // format="color"/> there is pinned as attr/foo.
                    if (inStyleable && !tag.equals("attr")) continue;
                    // An attr such as android:textSize belongs to the platform, so the app's R
                    // gives it no id.
                    if (t.equals("attr") && nm.group(1).startsWith("android:")) continue;
                    // Ids go to idNames, so they are merged with the ids found through @+id
                    // references below.
                    if (t.equals("id")) idNames.add(nm.group(1));
                    else present.computeIfAbsent(t, k -> new TreeSet<>()).add(nm.group(1));
                }
            }
            // Both @+id/x and @id/x in any XML file, values included, add x. An id that is only
            // referenced is still declared in ids.xml.
            if (xml) { Matcher im = idRef.matcher(text); while (im.find()) idNames.add(im.group(1)); }
        }
        present.computeIfAbsent("id", k -> new TreeSet<>()).addAll(idNames);
        StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- Made by build/AndroidPrepare.java: each resource keeps the id R.java gives it. -->\n<resources>\n");
        StringBuilder idx = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- Made by build/AndroidPrepare.java: the ids of the layouts, declared so that public.xml can pin them. -->\n<resources>\n");
        // A name is written only if it exists in res and also has a field in R.java. A resource
        // added after R.java was committed gets no public entry and aapt chooses its id; an R
        // field with no resource is dropped.
        for (Map.Entry<String, Set<String>> e : present.entrySet()) {
            Map<String, Integer> known = ids.getOrDefault(e.getKey(), Collections.emptyMap());
            for (String n : e.getValue()) {
                // R field names use underscores where resource names have dots, so the style
                // Theme.App is looked up as Theme_App.
                Integer id = known.get(n.replace('.', '_'));
                if (id == null) continue;
                // %08x pads the id to eight hex digits; for example, 2130903040 becomes
                // 0x7f030000.
                pub.append(String.format("    <public type=\"%s\" name=\"%s\" id=\"0x%08x\" />%n", e.getKey(), n, id));
                // Only ids that received a public entry are declared, so ids.xml and public.xml
                // always list the same id names.
                if (e.getKey().equals("id")) idx.append("    <item type=\"id\" name=\"").append(n).append("\" />\n");
            }
        }
        writeIfChanged(publicXml, pub.append("</resources>\n").toString());
        writeIfChanged(idsXml, idx.append("</resources>\n").toString());
    }

    static void writeIfChanged(Path p, String text) throws IOException {
        byte[] b = text.getBytes("UTF-8");
        // When the bytes are identical, nothing is written and the modification time stays as it
        // was, so aapt's inputs appear unchanged.
        if (Files.exists(p) && Arrays.equals(Files.readAllBytes(p), b)) return;
        Files.createDirectories(p.getParent());
        Files.write(p, b);
    }

    /**
     * Deletes children before parents. Files.walk lists each directory before its contents, so
     * reversing the list means every directory is already empty when its turn comes. A missing dir
     * is a no-op.
     */
    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (java.util.stream.Stream<Path> s = Files.walk(dir)) {
            List<Path> all = new ArrayList<>();
            s.forEach(all::add);
            Collections.reverse(all);
            for (Path p : all) Files.delete(p);
        }
    }

    /** Key store of the local server (a certificate for every host the app names) and the trust store of its clients. */
    static void makeStores() throws Exception {
        Path ks = target.resolve("stub-server-key.jks");
        Path ts = target.resolve("stub-server.jks");
        // Generated once and reused while both stores exist. If only one exists, both are removed
        // and remade, so the trust store always holds the certificate of the current key store.
        if (Files.exists(ks) && Files.exists(ts)) return;
        Files.deleteIfExists(ks);
        Files.deleteIfExists(ts);
        List<String> hosts = new ArrayList<>();
        for (String line : Files.readAllLines(base.resolve("stubs/hosts"))) {
            String[] f = line.trim().split("\\s+");
            if (f.length > 1 && !f[0].startsWith("#")) hosts.addAll(Arrays.asList(f).subList(1, f.length));
        }
        StringBuilder san = new StringBuilder("SAN=");
        for (int i = 0; i < hosts.size(); i++) san.append(i > 0 ? "," : "").append("DNS:").append(hosts.get(i));
        san.append(",IP:127.0.0.1");
        // keytool is taken from the JDK running this program, so it does not depend on PATH.
        String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
        run(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=stub-server", "-ext", san.toString(), "-keystore", ks.toString(),
                "-storepass", "changeit", "-keypass", "changeit", "-storetype", "JKS");
        Path cer = target.resolve("stub-server.cer");
        // The certificate is exported and imported into a separate store, so clients' trust store
        // holds the certificate without the private key.
        run(keytool, "-exportcert", "-alias", "stub", "-keystore", ks.toString(), "-storepass", "changeit", "-file", cer.toString());
        run(keytool, "-importcert", "-noprompt", "-alias", "stub", "-file", cer.toString(), "-keystore", ts.toString(),
                "-storepass", "changeit", "-storetype", "JKS");
    }

    /**
     * Same launch rule as for aapt: output goes to the build log, and a non-zero exit aborts the
     * build with the full command.
     */
    static void run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("failed: " + String.join(" ", cmd));
    }
}
