package app.galravel;

public final class GalravelViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static GalravelViewModel keepFieldType;

  /**
   * Must equal GalravelViewModel's fully qualified name, and must follow any rename of that class.
   */
  public static String lazyClassKeyName = "app.galravel.GalravelViewModel";
}
