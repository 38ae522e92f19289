import android.databinding.tool.BaseDataBinder;
import android.databinding.tool.LayoutXmlProcessor;
import android.databinding.tool.store.LayoutInfoInput;
import android.databinding.tool.writer.JavaFileWriter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

/**
 * Does the data binding part of the Android Gradle plugin's work: strips the layouts for aapt, writes the layout
 * info files for the annotation processor and generates the binding base classes.
 * Arguments: package, res dir, stripped res out dir, generated dir.
 */
public class DataBindingLayouts {
    public static void main(String[] args) throws Exception {
        String pkg = args[0];
        File resIn = new File(args[1]).getAbsoluteFile();
        File resOut = new File(args[2]).getAbsoluteFile();
        File gen = new File(args[3]).getAbsoluteFile();
        File sources = new File(gen, "binding");
        JavaFileWriter writer = new JavaFileWriter() {
            @Override
            public void writeToFile(String canonicalName, String contents) {
                writeToFile(new File(sources, canonicalName.replace('.', '/') + ".java"), contents);
            }

            @Override
            public void deleteFile(String canonicalName) {
                new File(sources, canonicalName.replace('.', '/') + ".java").delete();
            }

            @Override
            public void writeToFile(File file, String contents) {
                try {
                    file.getParentFile().mkdirs();
                    Files.writeString(file.toPath(), contents);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        };
        File layoutInfo = new File(gen, "layout-info");
        LayoutXmlProcessor processor = new LayoutXmlProcessor(pkg, writer, f -> f, true);
        processor.processResources(new LayoutXmlProcessor.ResourceInput(false, resIn, resOut), false, true);
        processor.writeLayoutInfoFiles(layoutInfo);
        new BaseDataBinder(new LayoutInfoInput(new LayoutInfoInput.Args(List.of(), List.of(), layoutInfo, List.of(),
                new File(gen, "class-info"), new File(gen, "class-log"), pkg, false, null, true, false, true)),
                (p, r) -> pkg).generateAll(writer);
        // the annotation processor only runs over a module that holds a class marked with @BindingBuildInfo
        writer.writeToFile(pkg + ".DataBinderTrigger", "package " + pkg + ";\n\n"
                + "@androidx.databinding.BindingBuildInfo\npublic class DataBinderTrigger {\n}\n");
    }
}
