package delegate;

import java.io.File;

/** The game's side of the SDK: told when the SDK's data changed and handed files the SDK made for it. */
public interface HostDelegate {
    void notifyUpdated();

    void handleFile(File file);
}
