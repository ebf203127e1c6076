import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step run by Maven (exec-maven-plugin) with `java src/build/AndroidBuild.java key=value...`.
 *
 * 1. Stages src/main/java into target/build-src, leaving out the files and folders that README.md's section "Left out of the build" names.
 * 2. Unzips each AAR of target/aar-files, copies its res with the fixes Debian's aapt (v1) needs,
 *    and puts its classes.jar (and libs/*.jar) into target/classes.
 * 3. Runs one aapt over the app's res and the AARs' res: target/app.ap_ and R for the app's packages.
 * 4. Writes a slim R for each AAR package from its R.txt, with the ids aapt gave.
 */
public class AndroidBuild {
    static Path base, target;

    public static void main(String[] args) throws Exception {
        Map<String, String> opt = new HashMap<>();
        for (String a : args) {
            int i = a.indexOf('=');
            opt.put(a.substring(0, i), a.substring(i + 1));
        }
        base = Path.of(opt.get("base"));
        target = Path.of(opt.get("target"));
        stageSources(Path.of(opt.get("stage")));
        List<Path> aars = new ArrayList<>();
        try (Stream<Path> s = Files.list(target.resolve("aar-files"))) {
            s.filter(p -> p.toString().endsWith(".aar")).sorted().forEach(aars::add);
        }
        Map<String, Path> unpacked = new LinkedHashMap<>();
        for (Path aar : aars) {
            unpacked.put(aar.getFileName().toString().replaceAll("\\.aar$", ""), unpackAar(aar));
        }
        List<Path> resDirs = new ArrayList<>();
        for (Map.Entry<String, Path> e : unpacked.entrySet()) {
            Path res = e.getValue().resolve("res");
            if (Files.isDirectory(res)) {
                Path fixed = target.resolve("aar-res").resolve(e.getKey()).resolve("res");
                fixRes(res, fixed);
                resDirs.add(fixed);
            }
        }
        runAapt(opt.get("framework"), opt.get("extraPackages"), resDirs);
        writeLibraryR(unpacked.values());
    }

    /**
     * The files and folders named in README.md's section "Left out of the build" stay out of the build. Each line
     * names a path, then maybe more files of its folder, then after "`:" why.
     */
    static void stageSources(Path stage) throws IOException {
        Set<String> excluded = new TreeSet<>();
        String readme = Files.readString(base.resolve("README.md"));
        String section = readme.substring(readme.indexOf("## Left out of the build"));
        int end = section.indexOf("\n## ", 1);
        if (end >= 0) section = section.substring(0, end);
        for (String line : section.split("\n")) {
            if (!line.startsWith("- `src/main/java/")) continue;
            Matcher m = Pattern.compile("`([^`]+)`").matcher(line.substring(0, line.indexOf("`:") + 1));
            String folder = "";
            while (m.find()) {
                String path = m.group(1).contains("/") ? m.group(1) : folder + m.group(1);
                folder = path.substring(0, path.lastIndexOf('/') + 1);
                excluded.add(path);
            }
        }
        deleteTree(stage);
        Path src = base.resolve("src/main/java");
        try (Stream<Path> s = Files.walk(src)) {
            for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                String rel = base.relativize(p).toString().replace('\\', '/');
                if (excluded.contains(rel) || excluded.stream().anyMatch(e -> e.endsWith("/") && rel.startsWith(e))) continue;
                Path to = stage.resolve(src.relativize(p));
                Files.createDirectories(to.getParent());
                Files.copy(p, to, StandardCopyOption.COPY_ATTRIBUTES);
            }
        }
    }

    static Path unpackAar(Path aar) throws IOException {
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = target.resolve("aar").resolve(name);
        Path stamp = dir.resolve(".unpacked");
        if (!Files.exists(stamp) || Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(aar)) < 0) {
            deleteTree(dir);
            unzip(Files.newInputStream(aar), dir, n -> true);
            Files.writeString(stamp, name);
            for (Path jar : jarsOf(dir)) {
                unzip(Files.newInputStream(jar), target.resolve("classes"),
                        n -> n.endsWith(".class") && !n.startsWith("META-INF/"));
            }
        }
        return dir;
    }

    static List<Path> jarsOf(Path dir) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        Path libs = dir.resolve("libs");
        if (Files.isDirectory(libs)) {
            try (Stream<Path> s = Files.list(libs)) {
                s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
            }
        }
        return jars;
    }

    interface NameFilter { boolean accept(String name); }

    static void unzip(InputStream in, Path dir, NameFilter filter) throws IOException {
        try (ZipInputStream zin = new ZipInputStream(in)) {
            ZipEntry e;
            while ((e = zin.getNextEntry()) != null) {
                if (e.isDirectory() || !filter.accept(e.getName())) continue;
                Path to = dir.resolve(e.getName()).normalize();
                if (!to.startsWith(dir)) continue;
                Files.createDirectories(to.getParent());
                Files.copy(zin, to, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*/>");
    static final Pattern ID_TAG_BODY = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*>[^<]*</id>");
    static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>([^<]*)</macro>");
    static final Pattern ANDROID_ATTR_FORMAT = Pattern.compile("(<attr\\s+name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"");
    static final Pattern ANDROID_ATTR_FORMAT2 = Pattern.compile("(<attr)\\s+format=\"[^\"]*\"(\\s+name=\"android:[^\"]+\")");
    static final Pattern FRACTION_DIMEN = Pattern.compile("<dimen\\s+name=\"([^\"]+)\"\\s*>([^<]*%)</dimen>");
    static final Pattern USED_ID = Pattern.compile("@\\+?id/([A-Za-z0-9_.]+)");

    /** aapt v1 does not read aapt2-era library res as it is: copy it with the rewrites it needs. */
    static void fixRes(Path res, Path fixed) throws IOException {
        deleteTree(fixed);
        Map<String, String> macros = new HashMap<>();
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            files = s.filter(Files::isRegularFile).collect(Collectors.toList());
        }
        for (Path p : files) {
            if (p.toString().endsWith(".xml")) {
                Matcher m = MACRO.matcher(Files.readString(p, StandardCharsets.UTF_8));
                while (m.find()) macros.put(m.group(1), m.group(2).trim());
            }
        }
        Set<String> ids = new TreeSet<>();
        for (Path p : files) {
            Path to = fixed.resolve(res.relativize(p));
            Files.createDirectories(to.getParent());
            if (!p.toString().endsWith(".xml")) {
                Files.copy(p, to);
                continue;
            }
            String x = Files.readString(p, StandardCharsets.UTF_8);
            x = ID_TAG.matcher(x).replaceAll("<item type=\"id\" name=\"$1\"/>");
            x = ID_TAG_BODY.matcher(x).replaceAll("<item type=\"id\" name=\"$1\"/>");
            x = MACRO.matcher(x).replaceAll("");
            for (Map.Entry<String, String> e : macros.entrySet()) {
                x = x.replace("@macro/" + e.getKey() + "<", e.getValue() + "<")
                        .replace("@macro/" + e.getKey() + "\"", e.getValue() + "\"");
            }
            x = ANDROID_ATTR_FORMAT.matcher(x).replaceAll("$1");
            x = ANDROID_ATTR_FORMAT2.matcher(x).replaceAll("$1$2");
            x = FRACTION_DIMEN.matcher(x).replaceAll("<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
            Matcher m = USED_ID.matcher(x);
            while (m.find()) ids.add(m.group(1));
            Files.writeString(to, x, StandardCharsets.UTF_8);
        }
        if (!ids.isEmpty()) {
            StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
            for (String id : ids) b.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
            Path values = fixed.resolve("values");
            Files.createDirectories(values);
            Files.writeString(values.resolve("aapt1_ids.xml"), b.append("</resources>\n").toString());
        }
    }

    static void runAapt(String framework, String extraPackages, List<Path> libRes) throws Exception {
        Path gen = target.resolve("generated-sources/r");
        deleteTree(gen);
        Files.createDirectories(gen);
        Path symbols = target.resolve("aapt-symbols");
        Files.createDirectories(symbols);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", framework,
                "-J", gen.toString(),
                "-F", target.resolve("app.ap_").toString(),
                "-S", base.resolve("src/main/res").toString()));
        for (Path r : libRes) {
            cmd.add("-S");
            cmd.add(r.toString());
        }
        if (extraPackages != null && !extraPackages.isBlank()) {
            cmd.add("--extra-packages");
            cmd.add(extraPackages);
        }
        cmd.add("--output-text-symbols");
        cmd.add(symbols.toString());
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
    }

    /** For each library package, an R holding only the symbols of its own R.txt, with the merged ids. */
    static void writeLibraryR(Iterable<Path> aarDirs) throws IOException {
        Map<String, String> merged = new HashMap<>();
        for (String line : Files.readAllLines(target.resolve("aapt-symbols/R.txt"))) {
            String[] f = line.split(" ", 4);
            if (f.length == 4) merged.put(f[1] + " " + f[2], line);
        }
        Set<String> done = new LinkedHashSet<>();
        for (Path dir : aarDirs) {
            Path rtxt = dir.resolve("R.txt");
            Path manifest = dir.resolve("AndroidManifest.xml");
            if (!Files.exists(rtxt) || Files.size(rtxt) == 0 || !Files.exists(manifest)) continue;
            Matcher pm = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
            if (!pm.find() || !done.add(pm.group(1))) continue;
            String pkg = pm.group(1);
            Map<String, List<String>> byType = new TreeMap<>();
            for (String line : Files.readAllLines(rtxt)) {
                String[] f = line.split(" ", 4);
                if (f.length < 4) continue;
                String m = merged.get(f[1] + " " + f[2]);
                if (m == null) continue;
                String[] g = m.split(" ", 4);
                String decl = g[0].equals("int[]")
                        ? "public static final int[] " + g[2] + " = " + g[3] + ";"
                        : "public static final int " + g[2] + " = " + g[3] + ";";
                byType.computeIfAbsent(f[1], k -> new ArrayList<>()).add(decl);
            }
            StringBuilder b = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
            for (Map.Entry<String, List<String>> e : byType.entrySet()) {
                b.append("  public static final class ").append(e.getKey()).append(" {\n");
                for (String d : new LinkedHashSet<>(e.getValue())) b.append("    ").append(d).append('\n');
                b.append("  }\n");
            }
            Path out = target.resolve("generated-sources/r").resolve(pkg.replace('.', '/')).resolve("R.java");
            if (Files.exists(out)) continue;
            Files.createDirectories(out.getParent());
            Files.writeString(out, b.append("}\n").toString());
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path p : s.sorted((a, b) -> b.getNameCount() - a.getNameCount()).collect(Collectors.toList())) {
                Files.delete(p);
            }
        }
    }
}
