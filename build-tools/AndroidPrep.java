/*
 * Builds, under the project's target directory, the generated inputs that plain Java compilers and
 * Robolectric need for an Android app. main fills the static base and target paths first, and
 * every other method resolves its inputs and outputs against them, so no method works before main
 * has set them. The steps feed each other in order. unpack builds the map that copyClasses,
 * prepareResources and writeRClasses all read. runAapt takes the directories that prepareResources
 * returns, and writeRClasses reads the R.txt that aapt writes. Several steps keep a stamp file or
 * compare size and time, so unchanged input is not redone on the next run.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.nio.file.attribute.FileTime;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.tools.*;

/**
 * The Android part of the Maven build (run in the initialize phase by exec-maven-plugin):
 * 1. copies src/main/java less the exclude list to target/main-src (the compilers' source root);
 * 2. unpacks the AARs that maven-dependency-plugin listed and puts their classes on the class paths
 *    (main AARs into target/classes, test-only ones into target/test-classes);
 * 3. links the app's and the libraries' resources with Debian's aapt (API 29 framework), after the
 *    fix-ups aapt v1 needs, into target/resources.ap_ and target/R.txt;
 * 4. writes and compiles the R classes of the app, of each library package and of -Dprep.extraRPackages;
 * 5. writes Robolectric's com/android/tools/test_config.properties.
 * Arguments: the project directory, then --leave-out=GLOB (never compiled) and --exclude=GLOB (not compiled
 * yet; -Dprep.all=true ignores these), repeated, with paths relative to src/main/java.
 */
public class AndroidPrep {
    /**
     * Package of the app's own R class, which receives every symbol aapt linked; it is also the
     * custom package written for Robolectric.
     */
    static final String APP_PACKAGE = "app.pellavia.tv";
    /**
     * Framework resource APK given to aapt with -I; copyRes drops resource folders qualified above
     * API 29 to match it.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * Absolute project directory and its target directory; main sets both before any other method
     * runs.
     */
    static Path base, target;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = base.resolve("target");
        List<String> excludes = new ArrayList<>();
        boolean all = Boolean.getBoolean("prep.all");
        for (int i = 1; i < args.length; i++) {
            // 12 is the length of "--leave-out=" and 10, on the next line, that of "--exclude=",
            // so only the glob text is kept.
            if (args[i].startsWith("--leave-out=")) excludes.add(args[i].substring(12));
            if (args[i].startsWith("--exclude=") && !all) excludes.add(args[i].substring(10));
        }
        long t0 = System.currentTimeMillis();
        copySources(excludes);
        List<Path> mainAars = readList(target.resolve("aars-main.txt"));
        List<Path> allAars = readList(target.resolve("aars-all.txt"));
        // Test-only AARs are those in the full list but not in the main one; removeAll drops every
        // copy of a main path.
        List<Path> testAars = new ArrayList<>(allAars);
        testAars.removeAll(mainAars);
        Map<Path, Path> unpacked = new LinkedHashMap<>();
        // Every AAR is unpacked, test-only ones included, because their classes go to
        // test-classes; the LinkedHashMap keeps list order.
        for (Path aar : allAars) unpacked.put(aar, unpack(aar));
        copyClasses(mainAars, unpacked, target.resolve("classes"));
        copyClasses(testAars, unpacked, target.resolve("test-classes"));
        // Resources and R classes come from main AARs only; test-only AARs contribute classes
        // alone.
        List<Path> resDirs = prepareResources(mainAars, unpacked);
        // aapt writes target/R.txt through --output-text-symbols, and writeRClasses reads that
        // file next, so these calls must stay in this order.
        runAapt(resDirs);
        writeRClasses(mainAars, unpacked);
        writeTestConfig();
        log("done in " + (System.currentTimeMillis() - t0) + " ms");
    }

    static void log(String s) { System.out.println("[AndroidPrep] " + s); }

    /**
     * Reads one line of paths joined by the platform path separator (':' on Unix); a missing or
     * blank file gives an empty list.
     */
    static List<Path> readList(Path file) throws IOException {
        if (!Files.exists(file)) return List.of();
        String s = Files.readString(file).trim();
        if (s.isEmpty()) return List.of();
        return Arrays.stream(s.split(File.pathSeparator)).map(Paths::get).collect(Collectors.toList());
    }

    // ---- 1. sources ----------------------------------------------------------------------------------

    static void copySources(List<String> excludes) throws IOException {
        // Copies a file only when its size or modification time differs from the existing copy.
        // COPY_ATTRIBUTES keeps the source's time on the copy, so the next run sees the two as
        // equal.
        Path src = base.resolve("src/main/java"), dst = target.resolve("main-src");
        // Globs are matched against paths relative to src/main/java with the platform's glob
        // rules, where * stays inside one directory and ** crosses directories.
        List<PathMatcher> matchers = excludes.stream()
                .map(g -> FileSystems.getDefault().getPathMatcher("glob:" + g)).collect(Collectors.toList());
        Set<Path> wanted = new HashSet<>();
        int skipped = 0;
        try (Stream<Path> files = Files.walk(src)) {
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                Path rel = src.relativize(f);
                // An excluded file never enters wanted, so a copy left from an earlier run is
                // deleted by the sweep below.
                if (matchers.stream().anyMatch(m -> m.matches(rel))) { skipped++; continue; }
                wanted.add(rel);
                Path out = dst.resolve(rel);
                if (Files.exists(out) && Files.size(out) == Files.size(f)
                        && Files.getLastModifiedTime(out).equals(Files.getLastModifiedTime(f))) continue;
                Files.createDirectories(out.getParent());
                Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
            }
        }
        // Deletes every file in main-src that has no source counterpart on this run, whether from
        // a rename, a deletion or a new exclude; empty directories stay in place.
        if (Files.exists(dst)) try (Stream<Path> files = Files.walk(dst)) {
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator)
                if (!wanted.contains(dst.relativize(f))) Files.delete(f);
        }
        log("sources: " + wanted.size() + " files, " + skipped + " excluded");
    }

    // ---- 2. AARs ---------------------------------------------------------------------------------------

    static String aarName(Path aar) {
        // Builds the name from the Maven repository layout group/artifact/version/file.aar, using
        // only the last group segment. Example: .../com/example/lib/2.0/lib-2.0.aar gives
        // example.lib-2.0.
        Path version = aar.getParent(), artifact = version.getParent(), group = artifact.getParent();
        return group.getFileName() + "." + artifact.getFileName() + "-" + version.getFileName();
    }

    /**
     * Extracts an AAR into target/aars/<name>, or reuses the existing tree when its .stamp holds
     * the same path and byte size.
     */
    static Path unpack(Path aar) throws IOException {
        Path dir = target.resolve("aars").resolve(aarName(aar));
        Path stamp = dir.resolve(".stamp");
        String id = aar + " " + Files.size(aar);
        if (Files.exists(stamp) && Files.readString(stamp).equals(id)) return dir;
        // Wiping the directory first keeps files from an older AAR from surviving the new
        // extraction.
        deleteTree(dir);
        Files.createDirectories(dir);
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(aar)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory()) continue;
                Path out = dir.resolve(e.getName()).normalize();
                // An entry whose normalized path lands outside dir, such as ../x, is skipped
                // instead of written.
                if (!out.startsWith(dir)) continue;
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // The stamp is written last, so an extraction that stops partway leaves no matching stamp
        // and is redone on the next run.
        Files.writeString(stamp, id);
        return dir;
    }

    static void copyClasses(List<Path> aars, Map<Path, Path> unpacked, Path dest) throws IOException {
        Path stamp = dest.resolve("META-INF/aar-classes.stamp");
        String id = aars.toString();
        if (Files.exists(stamp) && Files.readString(stamp).equals(id)) return;
        Files.createDirectories(dest);
        // Service files are collected across all jars, sorted by name and written after the loop,
        // so one jar's file does not overwrite another's.
        Map<String, ByteArrayOutputStream> services = new TreeMap<>();
        Set<String> seen = new HashSet<>();
        int count = 0;
        for (Path aar : aars) {
            Path dir = unpacked.get(aar);
            List<Path> jars = new ArrayList<>();
            if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
            if (Files.isDirectory(dir.resolve("libs")))
                try (Stream<Path> s = Files.list(dir.resolve("libs"))) { s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add); }
            for (Path jar : jars) try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(jar)))) {
                for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                    String n = e.getName();
                    // Module descriptors, multi-release entries, the manifest and jar signature
                    // files are left out of the merged tree.
                    if (e.isDirectory() || n.endsWith("module-info.class") || n.startsWith("META-INF/versions/")
                            || n.equals("META-INF/MANIFEST.MF") || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA)")) continue;
                    if (n.startsWith("META-INF/services/")) {
                        ByteArrayOutputStream b = services.computeIfAbsent(n, k -> new ByteArrayOutputStream());
                        // A newline follows each jar's service list, so two lists that lack a
                        // trailing newline still land on separate lines.
                        in.transferTo(b);
                        b.write('\n');
                        continue;
                    }
                    // Kotlin module files get a per-AAR name so that files with the same name do
                    // not clash; substring(9) drops "META-INF/". Example:
                    // META-INF/foo.kotlin_module in example.lib-2.0 becomes
                    // META-INF/example.lib-2.0__foo.kotlin_module.
                    if (n.startsWith("META-INF/") && n.endsWith(".kotlin_module"))
                        n = "META-INF/" + aarName(aar) + "__" + n.substring(9).replace('/', '_');
                    // A class already copied from an earlier jar is logged and then overwritten,
                    // so the last jar in list order wins.
                    if (n.endsWith(".class") && !seen.add(n)) log("duplicate class " + n + " in " + aarName(aar));
                    Path out = dest.resolve(n);
                    Files.createDirectories(out.getParent());
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                    count++;
                }
            }
        }
        for (Map.Entry<String, ByteArrayOutputStream> s : services.entrySet()) {
            Path out = dest.resolve(s.getKey());
            Files.createDirectories(out.getParent());
            Files.write(out, s.getValue().toByteArray());
        }
        // The stamp sits in dest/META-INF and is written only after every file is in place.
        Files.createDirectories(stamp.getParent());
        Files.writeString(stamp, id);
        log(aars.size() + " AARs, " + count + " files into " + base.relativize(dest));
    }

    // ---- 3. resources ------------------------------------------------------------------------------------

    static final Pattern HIGH_API = Pattern.compile("-v(\\d+)");
    /**
     * PLUS_ID captures names created with @+id/. MACRO captures a macro's name and its body across
     * lines; DOTALL lets the body span lines, and the non-greedy body ends at the macro's own
     * closing tag.
     */
    static final Pattern PLUS_ID = Pattern.compile("@\\+id/([A-Za-z0-9_.]+)");
    static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);

    /**
     * Copies the res tree of the app and of each main AAR into target with rewrites, collecting
     * every @+id name along the way. Returns the directories for aapt with the app's first.
     */
    static List<Path> prepareResources(List<Path> mainAars, Map<Path, Path> unpacked) throws IOException {
        List<Path> dirs = new ArrayList<>();
        Set<String> ids = new TreeSet<>();
        Path appRes = target.resolve("app-res");
        copyRes(base.resolve("src/main/res"), appRes, ids);
        dirs.add(appRes);
        for (Path aar : mainAars) {
            Path res = unpacked.get(aar).resolve("res");
            if (!Files.isDirectory(res)) continue;
            // An AAR whose res directory is empty adds no directory for aapt.
            try (Stream<Path> s = Files.list(res)) { if (s.findAny().isEmpty()) continue; }
            Path out = target.resolve("aar-res").resolve(aarName(aar));
            copyRes(res, out, ids);
            dirs.add(out);
        }
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        // The TreeSet holds each id once, in sorted order, so the file is identical across runs
        // with the same inputs; ids found in library resources are declared here too.
        for (String id : ids) sb.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
        sb.append("</resources>\n");
        Files.createDirectories(appRes.resolve("values"));
        // The file is written after the copies because copyRes wipes app-res first and would
        // remove it.
        Files.writeString(appRes.resolve("values/zz_prep_ids.xml"), sb);
        return dirs;
    }

    /**
     * Rebuilds out from res in two passes. The first pass picks the files and collects every macro
     * defined in values XML. The second rewrites the files, so a macro used in a file that comes
     * earlier in walk order is still replaced.
     */
    static void copyRes(Path res, Path out, Set<String> ids) throws IOException {
        // Clearing first drops output from earlier runs; out is deleted even when res is missing.
        deleteTree(out);
        if (!Files.isDirectory(res)) return;
        Map<String, String> macros = new HashMap<>();
        List<Path[]> files = new ArrayList<>();
        try (Stream<Path> s = Files.walk(res)) {
            for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                String dir = f.getParent().getFileName().toString();
                Matcher m = HIGH_API.matcher(dir);
                // Folders qualified above API 29 are dropped to match the framework given to aapt.
                // Example: values-v31 is skipped because 31 > 29, while drawable-v21 is kept.
                if (m.find() && Integer.parseInt(m.group(1)) > 29) continue;
                // navigation folders become xml folders and keep their qualifiers; 10 is the
                // length of "navigation". Example: navigation-v21 becomes xml-v21, and
                // @navigation/ references are rewritten to @xml/ below.
                if (dir.startsWith("navigation")) dir = "xml" + dir.substring(10);
                files.add(new Path[]{f, out.resolve(dir).resolve(f.getFileName())});
                if (f.toString().endsWith(".xml") && dir.startsWith("values")) {
                    Matcher mm = MACRO.matcher(Files.readString(f));
                    while (mm.find()) macros.put(mm.group(1), mm.group(2).trim());
                }
            }
        }
        for (Path[] p : files) {
            Files.createDirectories(p[1].getParent());
            // Non-XML files are copied byte for byte; only XML text is rewritten.
            if (!p[0].toString().endsWith(".xml")) { Files.copy(p[0], p[1]); continue; }
            String text = Files.readString(p[0]);
            Matcher m = PLUS_ID.matcher(text);
            while (m.find()) ids.add(m.group(1));
            text = text.replace("@navigation/", "@xml/");
            // Macros belong to one res tree, so app macros do not apply to a library's files. Each
            // macro definition is removed, and each @macro/name reference is replaced by the
            // trimmed body.
            if (!macros.isEmpty()) {
                text = MACRO.matcher(text).replaceAll("");
                // The lookahead keeps @macro/foo from matching inside @macro/foo_bar, and
                // quoteReplacement keeps any $ or \ in the body literal.
                for (Map.Entry<String, String> e : macros.entrySet())
                    text = text.replaceAll("@macro/" + Pattern.quote(e.getKey()) + "(?![A-Za-z0-9_.])",
                            Matcher.quoteReplacement(e.getValue()));
            }
            // Only files in values folders go through fixValues, judged by the output folder name.
            if (p[1].getParent().getFileName().toString().startsWith("values")) text = fixValues(text);
            Files.writeString(p[1], text);
        }
    }

    /**
     * Rewrites values XML into forms aapt accepts. Example: <id name="a"/> becomes <item type="id"
     * name="a"/>, and <dimen name="w">50%</dimen> becomes a dimen item of format fraction that
     * holds 50%.
     */
    static String fixValues(String text) {
        text = text.replaceAll("<id\\s+name=", "<item type=\"id\" name=");
        // Declarations of android:lStar are removed; writeRClasses aliases its styleable index
        // instead.
        text = text.replaceAll("<attr\\s+name=\"android:lStar\"\\s*/>", "");
        // format= on an android: attr inside a declare-styleable redefines the framework attr
        text = text.replaceAll("<attr\\s+format=\"[^\"]*\"\\s+name=\"(android:[^\"]+)\"", "<attr name=\"$1\"");
        // This handles name before format, and the line above handles format before name; both
        // leave a bare reference to the android: attr.
        text = text.replaceAll("(<attr\\s+name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
        text = text.replaceAll("<dimen\\s+name=\"([^\"]+)\"\\s*>([^<]*%)</dimen>",
                "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
        return text;
    }

    /**
     * Runs aapt package once over all resource directories. -J writes R.java files under
     * target/aapt-r, -F writes the resources.ap_ archive, and --output-text-symbols writes
     * target/R.txt.
     */
    static void runAapt(List<Path> resDirs) throws Exception {
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", FRAMEWORK,
                "-J", target.resolve("aapt-r").toString(), "-F", target.resolve("resources.ap_").toString(),
                "--output-text-symbols", target.toString()));
        for (Path d : resDirs) { cmd.add("-S"); cmd.add(d.toString()); }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        Files.createDirectories(target.resolve("aapt-r"));
        // The exact command is saved before the run, so a failing run can be repeated by hand.
        Files.writeString(target.resolve("aapt-command.txt"), String.join(" ", cmd));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // stderr is merged into stdout and the whole output is read before waitFor, so the process
        // cannot stall on a full pipe; the output is printed only on failure.
        String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            System.out.println(output);
            throw new IllegalStateException("aapt failed (command in target/aapt-command.txt)");
        }
        log("aapt linked " + resDirs.size() + " resource directories");
    }

    // ---- 4. R classes ------------------------------------------------------------------------------------

    record Sym(String javaType, String type, String name, String value) {}

    /**
     * Parses lines of the form javaType type name value into a map keyed type/name, kept in file
     * order. The limit of 4 keeps an array value with spaces whole. Example: "int[] styleable Foo
     * { 0x1, 0x2 }" gives key styleable/Foo with value "{ 0x1, 0x2 }". Lines with fewer parts are
     * skipped.
     */
    static Map<String, Sym> readSymbols(Path rTxt) throws IOException {
        Map<String, Sym> map = new LinkedHashMap<>();
        for (String line : Files.readAllLines(rTxt)) {
            String[] parts = line.split(" ", 4);
            if (parts.length == 4) map.put(parts[1] + "/" + parts[2], new Sym(parts[0], parts[1], parts[2], parts[3]));
        }
        return map;
    }

    /**
     * Writes one R.java per package and compiles them all into target/classes. A package mapped to
     * null gets the full table. A library package gets only those keys from its own R.txt that
     * aapt also linked.
     */
    static void writeRClasses(List<Path> mainAars, Map<Path, Path> unpacked) throws Exception {
        Path rTxt = target.resolve("R.txt");
        Map<String, Sym> table = readSymbols(rTxt);
        // The stamp id combines a hash of R.txt's text, the main AAR list and prep.extraRPackages,
        // so a change in any of them regenerates the classes.
        String id = Files.readString(rTxt).hashCode() + " " + mainAars + " " + System.getProperty("prep.extraRPackages");
        Path stamp = target.resolve("r-src/.stamp");
        if (Files.exists(stamp) && Files.readString(stamp).equals(id)) return;
        Map<String, Set<String>> packages = new TreeMap<>();
        packages.put(APP_PACKAGE, null);
        // Extra packages are comma separated; blank entries are ignored, and each remaining
        // package gets the full table like the app.
        for (String p : System.getProperty("prep.extraRPackages", "").split(","))
            if (!p.isBlank()) packages.put(p.trim(), null);
        List<String> missing = new ArrayList<>();
        for (Path aar : mainAars) {
            Path dir = unpacked.get(aar), libR = dir.resolve("R.txt"), manifest = dir.resolve("AndroidManifest.xml");
            if (!Files.exists(libR) || !Files.exists(manifest) || Files.size(libR) == 0) continue;
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
            // A library is skipped when its manifest has no package attribute or when its package
            // already takes the full table. Two AARs with the same package share one key set.
            if (!m.find() || packages.containsKey(m.group(1)) && packages.get(m.group(1)) == null) continue;
            Set<String> keys = packages.computeIfAbsent(m.group(1), k -> new HashSet<>());
            for (String key : readSymbols(libR).keySet()) {
                // Symbols that aapt did not link go into r-missing.txt instead of the class. The
                // lStar styleable entry is the one exception and is aliased below.
                if (table.containsKey(key) || key.equals("styleable/ColorStateListItem_android_lStar")) keys.add(key);
                else missing.add(aarName(aar) + " " + key);
            }
        }
        Files.write(target.resolve("r-missing.txt"), missing);
        Path srcDir = target.resolve("r-src");
        // Clearing r-src also removes the stamp, so the stamp exists only after a successful
        // compile.
        deleteTree(srcDir);
        List<File> sources = new ArrayList<>();
        for (Map.Entry<String, Set<String>> e : packages.entrySet()) {
            Set<String> keys = e.getValue() == null ? table.keySet() : e.getValue();
            Map<String, StringBuilder> classes = new TreeMap<>();
            for (String key : keys) {
                Sym s = table.get(key);
                if (s == null) { // aapt v1 drops android:lStar (API 31): alias it to the app attr's index
                    Sym alias = table.get("styleable/ColorStateListItem_lStar");
                    if (alias == null) continue;
                    s = new Sym("int", "styleable", "ColorStateListItem_android_lStar", alias.value());
                }
                // Symbols are grouped into nested classes by type, ordered by the TreeMap, and
                // dots in names become underscores. Example: a.b is written as a_b.
                classes.computeIfAbsent(s.type(), k -> new StringBuilder())
                        .append("    public static final ").append(s.javaType()).append(' ').append(s.name().replace('.', '_'))
                        .append(" = ").append(s.value()).append(";\n");
            }
            StringBuilder sb = new StringBuilder("package " + e.getKey() + ";\n\npublic final class R {\n");
            for (Map.Entry<String, StringBuilder> c : classes.entrySet())
                sb.append("  public static final class ").append(c.getKey()).append(" {\n").append(c.getValue()).append("  }\n");
            sb.append("}\n");
            Path file = srcDir.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(file.getParent());
            Files.writeString(file, sb);
            sources.add(file.toFile());
        }
        // The JDK's own compiler builds the sources. -implicit:none stops it from writing classes
        // for other sources it finds, and --release 17 sets the target level.
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        try (StandardJavaFileManager fm = javac.getStandardFileManager(null, null, StandardCharsets.UTF_8)) {
            boolean ok = javac.getTask(null, fm, null, List.of("-nowarn", "-d", target.resolve("classes").toString(),
                    "--release", "17", "-implicit:none"), null, fm.getJavaFileObjectsFromFiles(sources)).call();
            if (!ok) throw new IllegalStateException("R classes did not compile");
        }
        // The stamp is written only after a successful compile, so a failed compile runs again
        // next time.
        Files.writeString(stamp, id);
        log("R classes for " + packages.size() + " packages (" + missing.size() + " library symbols absent, see target/r-missing.txt)");
    }

    // ---- 5. Robolectric ----------------------------------------------------------------------------------

    static void writeTestConfig() throws IOException {
        // Points Robolectric at the source manifest, the aapt resource archive and the app
        // package; the file is rewritten on every run.
        Path file = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n");
    }

    /**
     * Reverse path order puts each directory's children before the directory itself, so every
     * directory is empty by the time it is deleted.
     */
    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path p : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(p);
        }
    }
}
