package app.input;

import auth.AuthInfo;

/**
 * What the bot asks the person to type: keyboardType 1 text, 2 e-mail, 3 number, 4 date; dates are
 * read in the platform's language.
 */
public final class InputSpec {
    public final int keyboardType;
    public final AuthInfo platform;

    public InputSpec(int keyboardType, AuthInfo platform) {
        this.keyboardType = keyboardType;
        this.platform = platform;
    }
}
