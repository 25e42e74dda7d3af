// Build step: rewrites a library built on the old support library (AppIntro 4.1.0) to the androidx names, in place.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.util.Set;

public class Jetify {
    public static void main(String[] args) {
        File library = new File(args[0]);
        File jetified = new File(args[0] + ".jetified");
        Processor processor = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null);
        processor.transform2(Set.of(new FileMapping(library, jetified)), true, false);
        if (jetified.exists() && !jetified.renameTo(library)) {
            throw new IllegalStateException("cannot replace " + library);
        }
    }
}
