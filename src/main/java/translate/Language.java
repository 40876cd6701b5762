package translate;

import java.util.Arrays;
import java.util.List;

/**
 * A language the user can translate from or to. The first entry of languages is automatic
 * detection, offered only as a source.
 */
public class Language {
    public static final Language AUTO = new Language("自动检测");
    public static final Language CHINESE = new Language("中文");
    public static final Language ENGLISH = new Language("英语");
    public static final List<Language> languages = Arrays.asList(AUTO, CHINESE, ENGLISH,
            new Language("日语"), new Language("韩语"), new Language("法语"), new Language("德语"),
            new Language("俄语"), new Language("西班牙语"));

    private final String name;

    public Language(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
