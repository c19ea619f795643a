package app.galravel;

public final class GalravelViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static GalravelViewModel keepFieldType;

  /**
   * Must match GalravelViewModel's qualified name and the key string used by BindsModule.
   */
  public static String lazyClassKeyName = "app.galravel.GalravelViewModel";
}
