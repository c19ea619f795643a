package app.galravel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * Two map entries share one class key: KeyModule marks GalravelViewModel as available, and
 * BindsModule says how to build it.
 */
public final class GalravelViewModel_HiltModules {
  private GalravelViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(GalravelViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The true value is only a presence flag; the key carries the meaning.
      return true;
    }
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(GalravelViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(GalravelViewModel vm);
  }
}
