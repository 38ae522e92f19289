/*
 * Rewrites every .class file under the folder given as the first argument in place, renaming
 * references to classes that sit directly inside two old support-library packages to the matching
 * AndroidX packages. Files.walk first collects the paths. Each file is then read by ASM, passed
 * through a ClassRemapper whose map override chooses the new name, and written back over itself.
 */
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.SimpleRemapper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/** Moves the classes under a folder from the old support library's names to AndroidX's. Argument: the folder. */
public class RemapSupport {
    private static final Map<String, String> PACKAGES = Map.of(
            "android/support/v4/view/", "androidx/viewpager/widget/",
            "android/support/v7/widget/", "androidx/recyclerview/widget/");

    public static void main(String[] args) throws IOException {
        List<Path> classes;
        try (Stream<Path> walk = Files.walk(Path.of(args[0]))) {
            classes = walk.filter(p -> p.toString().endsWith(".class")).toList();
        }
        for (Path file : classes) {
            ClassReader reader = new ClassReader(Files.readAllBytes(file));
            // ClassWriter(0) computes no frames or max sizes, because the remapper only renames
            // and the frames and sizes the reader visits are copied as they are.
            ClassWriter writer = new ClassWriter(0);
            // The empty map given to SimpleRemapper is never consulted because map is overridden,
            // and returning null keeps a name unchanged. A name moves only when it has no dot and
            // no further slash after the prefix. For example,
            // android/support/v7/widget/RecyclerView becomes
            // androidx/recyclerview/widget/RecyclerView, while android/support/v7/widget/helper/X
            // stays where it is.
            reader.accept(new ClassRemapper(writer, new SimpleRemapper(Map.of()) {
                @Override
                public String map(String name) {
                    for (Map.Entry<String, String> e : PACKAGES.entrySet()) {
                        if (name.indexOf('.') < 0 && name.startsWith(e.getKey())
                                && name.indexOf('/', e.getKey().length()) < 0) {
                            return e.getValue() + name.substring(e.getKey().length());
                        }
                    }
                    return null;
                }
            }), 0);
            Files.write(file, writer.toByteArray());
        }
    }
}
