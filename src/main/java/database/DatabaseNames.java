package database;

import java.util.HashMap;
import java.util.Map;

/** The databases the SDK keeps, by what they hold; a change of install credentials deletes them. */
public final class DatabaseNames {
    public static final Map<String, String> names = new HashMap<>();

    static {
        names.put("faq", "__hs__db_faq");
        names.put("logs", "__hs__db_error_reports");
        names.put("profiles", "Helpshift_LProfileDB");
    }
}
