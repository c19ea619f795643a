/*
 * Dagger factory for the KeyModule map entry, returning the constant value from KeyModule.provide.
 */
package app.galravel;

import dagger.internal.Factory;

public final class GalravelViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static GalravelViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The factory is stateless, so one shared instance is returned; the holder defers creating it
    // until first use.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return GalravelViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final GalravelViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new GalravelViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
