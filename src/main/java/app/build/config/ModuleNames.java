/*
 * Holds a fixed list of eleven module name strings, added in constructor order, so each new
 * instance starts with the same entries and can be changed like any ArrayList.
 */
package app.build.config;

import java.util.ArrayList;

public final class ModuleNames extends ArrayList<String> {

    public ModuleNames() {
        add("Line");

        add("Multidex");

        add("Yoozoo");

        add("Msdk");

        add("Midas");

        add("Facebook");

        add("GooglePAD");

        add("NewRenderer");

        add("OpenGLES3");

        add("BillingLibV3");

        add("GenericCmakeListsTxt");
    }
}
