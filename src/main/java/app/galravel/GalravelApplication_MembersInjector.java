/*
 * Assigns an AppGraph taken from its provider to a GalravelApplication instance when members
 * injection runs.
 */
package app.galravel;

import dagger.MembersInjector;
import dagger.internal.Provider;
import dagger.internal.Providers;

/**
 * Sets GalravelApplication.graph. The field must stay non-private, because injectGraph assigns it
 * directly.
 */
public final class GalravelApplication_MembersInjector implements MembersInjector<GalravelApplication> {
  private final Provider<AppGraph> graphProvider;

  public GalravelApplication_MembersInjector(Provider<AppGraph> graphProvider) {
    this.graphProvider = graphProvider;
  }

  public static MembersInjector<GalravelApplication> create(Provider<AppGraph> graphProvider) {
    return new GalravelApplication_MembersInjector(graphProvider);
  }

  /**
   * Overload for javax.inject providers; it adapts them to Dagger's Provider type so both factory
   * methods share one field type.
   */
  public static MembersInjector<GalravelApplication> create(
      javax.inject.Provider<AppGraph> graphProvider) {
    return new GalravelApplication_MembersInjector(Providers.asDaggerProvider(graphProvider));
  }

  @Override
  public void injectMembers(GalravelApplication instance) {
    // The provider is queried on every call, so whether the same graph is reused depends on how
    // that provider is scoped.
    injectGraph(instance, graphProvider.get());
  }

  public static void injectGraph(GalravelApplication instance, AppGraph graph) {
    instance.graph = graph;
  }
}
