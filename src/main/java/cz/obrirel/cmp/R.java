package cz.obrirel.cmp;

public final class R {
  private R() {
  }

  public static final class id {
    public static final int cmpWebview = 0x7f0b0174;

    private id() {
    }
  }

  public static final class layout {
    public static final int dialog_cmp_layout = 0x7f0e006b;

    private layout() {
    }
  }

  public static final class style {
    public static final int CmpActivityTheme = 0x7f160148;

    public static final int CmpDialog = 0x7f160149;

    private style() {
    }
  }
}
