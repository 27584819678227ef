/*
 * Returns one ViewModel per key from a ViewModelStore. The Factory creates a new instance only
 * when the store has nothing of the requested class under that key. The created model is then
 * stored, so later calls with the same key and class receive the same object.
 */
package unnamed;

import android.arch.lifecycle.ViewModel;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;

public class ViewModelProvider {
    private final Factory factory;
    private final ViewModelStore store;

    public ViewModelProvider(@NonNull ViewModelStore store, @NonNull Factory factory) {
        this.factory = factory;
        this.store = store;
    }

    @MainThread
    @NonNull
    public <T extends ViewModel> T get(@NonNull Class<T> modelClass) {
        // Local and anonymous classes have no canonical name, so they cannot form a stable key.
        String canonicalName = modelClass.getCanonicalName();
        if (canonicalName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        // For example, a class a.b.C maps to the key
        // "android.arch.lifecycle.ViewModelProvider.DefaultKey:a.b.C", so every get(a.b.C.class)
        // on this store shares one instance.
        return get("android.arch.lifecycle.ViewModelProvider.DefaultKey:" + canonicalName, modelClass);
    }

    @MainThread
    @NonNull
    public <T extends ViewModel> T get(@NonNull String key, @NonNull Class<T> model) {
        ViewModel viewModel = store.getViewModel(key);
        // isInstance is false both for null and for a stored model of another class under the same
        // key. In either case a new model is created, and putViewModel replaces the old entry.
        if (model.isInstance(viewModel)) {
            //noinspection unchecked
            return (T) viewModel;
        }

        viewModel = factory.create(model);
        store.putViewModel(key, viewModel);

        //noinspection unchecked
        return (T) viewModel;
    }

    /**
     * Builds a new ViewModel of the requested class whenever the store lacks a matching one.
     */
    public interface Factory {
        @NonNull
        <T extends ViewModel> T create(@NonNull Class<T> modelClass);
    }
}
