package unnamed;

import java.util.HashMap;

public class ViewModelStore {
    private final HashMap<String, ViewModelBase> viewModels = new HashMap<>();

    final void putViewModel(String key, ViewModelBase viewModel){
        // Replacing a key clears the view model it displaced. Putting the same instance again also
        // clears that instance.
        ViewModelBase oldViewModel = viewModels.put(key, viewModel);
        if (oldViewModel != null){
            oldViewModel.onCleared();
        }
    }

    final ViewModelBase getViewModel(String key){
        return viewModels.get(key);
    }

    /**
     * Every stored view model is cleared first, then the map is emptied.
     */
    public final void clear(){
        for (ViewModelBase viewModelBase : viewModels.values()){
            viewModelBase.onCleared();
        }
        viewModels.clear();
    }

}
