package app.galravel;

/**
 * SingletonC implements this interface, so GalravelApplication's fields are injected from the root
 * component.
 */
public interface GalravelApplication_GeneratedInjector {
  void injectGalravelApplication(GalravelApplication galravelApplication);
}
