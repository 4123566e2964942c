package app.storage;

/**
 * The device side of the support SDK: storage, files and downloads. DownloadComponent provides it.
 */
public interface ComponentProvider {
}
