/*
 * Plain holder of six providers and a scheduler object, all null until assigned; it has no
 * behaviour.
 */
package upload;

import provider.ValueProvider;

/** Parts of the transport's uploader. */
public final class UploadFactory {
    public ValueProvider contextFactory;
    public ValueProvider creationProvider;
    public ValueProvider storeProvider;
    public Object workScheduler;
    public ValueProvider executorProvider;
    public ValueProvider guardProvider;
    public ValueProvider healthProvider;
}
