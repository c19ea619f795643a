/*
 * Builds GalravelViewModel instances for Dagger, passing each one the AppGraph taken from the
 * injected provider.
 */
package app.galravel;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

/**
 * Every get() builds a new GalravelViewModel; nothing is cached in this factory.
 */
public final class GalravelViewModel_Factory implements Factory<GalravelViewModel> {
  private final Provider<AppGraph> graphProvider;

  public GalravelViewModel_Factory(Provider<AppGraph> graphProvider) {
    this.graphProvider = graphProvider;
  }

  @Override
  public GalravelViewModel get() {
    // Resolves the graph at call time, not when the factory is built, so the provider is consulted
    // once per view model.
    return newInstance(graphProvider.get());
  }

  public static GalravelViewModel_Factory create(javax.inject.Provider<AppGraph> graphProvider) {
    return new GalravelViewModel_Factory(Providers.asDaggerProvider(graphProvider));
  }

  public static GalravelViewModel_Factory create(Provider<AppGraph> graphProvider) {
    return new GalravelViewModel_Factory(graphProvider);
  }

  /**
   * Static path for callers that already hold an AppGraph and need no provider.
   */
  public static GalravelViewModel newInstance(AppGraph graph) {
    return new GalravelViewModel(graph);
  }
}
