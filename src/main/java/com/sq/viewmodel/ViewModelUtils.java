/*
 * Static helpers that fetch a ViewModel from a ViewModelProvider built over a chosen
 * ViewModelStore and factory. The two convenience methods pick the factory from the model class
 * and then delegate to obtainViewModel, which decides which store to use.
 */
package com.sq.viewmodel;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.quavovo.hsing.HSingApplication;

public class ViewModelUtils {

    public static <T extends ViewModel> T obtainViewModel(@NonNull ViewModelStoreOwner storeOwner,
                                                              @NonNull ViewModelProvider.Factory factory,
                                                                @NonNull Class<T> modelClass,boolean shareWithActivity){

        //Fragment on FragmentActivity
        if(storeOwner instanceof Fragment && !shareWithActivity){
            return new ViewModelProvider(((Fragment)
                    storeOwner).getActivity().getViewModelStore(),factory).get(modelClass);
        }
        // ViewModelProvider.get returns the instance already held in that store for modelClass,
        // and uses factory to create one only when none is held yet.
        return new ViewModelProvider(storeOwner.getViewModelStore(),factory).get(modelClass);
    }


    public static <T extends ViewModel> T obtainViewModelDefault(@NonNull ViewModelStoreOwner storeOwner,
                                                              @NonNull Class<T> modelClass){
        ViewModelProvider.Factory factory;

        // AndroidViewModel subclasses take an Application in their constructor, so they get the
        // application-backed factory. Other classes use NewInstanceFactory, which calls a
        // no-argument constructor.
        if(AndroidViewModel.class.isAssignableFrom(modelClass)){
            factory = ViewModelProvider.AndroidViewModelFactory.getInstance(
                    HSingApplication.getInstance()
            );
        }else {
            factory = new ViewModelProvider.NewInstanceFactory();
        }
        // Passes false for shareWithActivity and is otherwise identical to
        // obtainViewModelOptional.
        return obtainViewModel(storeOwner, factory, modelClass, false);
    }


    public static <T extends ViewModel> T obtainViewModelOptional(@NonNull ViewModelStoreOwner storeOwner,
                                                              @NonNull Class<T> modelClass,boolean shareWithActivity){
        ViewModelProvider.Factory factory;

        if(AndroidViewModel.class.isAssignableFrom(modelClass)){
            factory = ViewModelProvider.AndroidViewModelFactory.getInstance(
                    HSingApplication.getInstance()
            );
        }else {
            factory = new ViewModelProvider.NewInstanceFactory();
        }
        // The caller's shareWithActivity flag is passed through unchanged.
        return obtainViewModel(storeOwner, factory, modelClass, shareWithActivity);
    }

}
