/*
 * Maps string keys to view models and calls onCleared on each one when it is replaced under the
 * same key or when clear empties the store.
 */
package unnamed;

import android.arch.lifecycle.ViewModel;

import java.lang.reflect.Method;
import java.util.HashMap;

public class ViewModelStore {
    private final HashMap<String, ViewModel> viewModels = new HashMap<>();

    final void putViewModel(String key, ViewModel viewModel){
        // put returns the previous model for the key; it is cleared even if the same instance is
        // stored again.
        ViewModel oldViewModel = viewModels.put(key, viewModel);
        if (oldViewModel != null){
            clearViewModel(oldViewModel);
        }
    }

    final ViewModel getViewModel(String key){
        return viewModels.get(key);
    }

    public final void clear(){
        for (ViewModel viewModelBase : viewModels.values()){
            clearViewModel(viewModelBase);
        }
        // Models are cleared before the map is emptied, so each gets onCleared once per clear.
        viewModels.clear();
    }

    /**
     * onCleared is protected in the library's ViewModel, whose own store shares its package, so
     * this store reaches it by reflection.
     */
    private static void clearViewModel(ViewModel viewModel) {
        try {
            Method onCleared = ViewModel.class.getDeclaredMethod("onCleared");
            onCleared.setAccessible(true);
            onCleared.invoke(viewModel);
        } catch (ReflectiveOperationException e) {
            // Any reflection failure is rethrown unchecked, wrapping the cause.
            throw new IllegalStateException(e);
        }
    }

}
