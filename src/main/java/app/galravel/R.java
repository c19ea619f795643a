package app.galravel;

public final class R {
  private R() {}

  public static final class color {
    public static int galravel_dusk = 2131099681;

    private color() {}
  }

  public static final class style {
    public static int Theme_Galravel = 2131755323;

    public static int Theme_Galravel_Splash = 2131755324;

    private style() {}
  }
}
