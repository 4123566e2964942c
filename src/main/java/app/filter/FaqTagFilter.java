package app.filter;

import app.helpshift.Choice;

import com.helpshift.support.Faq;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the FAQs whose tags pass the filter: "and" needs every tag, "or" any of them, "not" none
 * of them. An "undefined" operator or no tags keeps every FAQ.
 */
public final class FaqTagFilter {
    public static ArrayList<Faq> filterByTags(ArrayList<Faq> faqs, Choice choice) {
        if (choice == null || choice.options == null || choice.options.length == 0 || "undefined".equals(choice.value)) {
            return faqs;
        }
        List<String> wanted = Arrays.asList(choice.options);
        ArrayList<Faq> kept = new ArrayList<>();
        for (Faq faq : faqs) {
            List<String> tags = faq.n == null ? new ArrayList<String>() : faq.n;
            boolean any = false;
            boolean all = true;
            for (String tag : wanted) {
                boolean has = tags.contains(tag);
                any |= has;
                all &= has;
            }
            if ("and".equals(choice.value) ? all : "or".equals(choice.value) ? any : !any) {
                kept.add(faq);
            }
        }
        return kept;
    }
}
