package com.pritebex.androidphonelauncherpro;

public final class R {
  public static final class anim {
  }

  public static final class array {
  }

  public static final class attr {
  }

  public static final class color {
  }

  public static final class dimen {
  }

  public static final class drawable {
  }

  public static final class font {
  }

  public static final class id {
  }

  public static final class layout {
  }

  public static final class mipmap {
  }

  public static final class raw {
  }

  public static final class string {
  }

  public static final class style {
  }

  public static final class styleable {
    public static final int[] alternateAttrIds = { 0x7f04044e };

    public static final int[] multiAttrIds = { 0x7f0401a0, 0x7f0401a1, 0x7f040383, 0x7f040393, 0x7f040566, 0x7f04056d };

    public static final int[] singleAttrIds = { 0x7f0403db };
  }

  public static final class xml {
  }
}
