package androidx.navigation.common;

public final class R {

    public static final class attr {
    }

    public static final class styleable {
        public static final int[] a = {16842960, 2130969005, 2130969074, 2130969087, 2130969290, 2130969622, 2130969623, 2130969624, 2130969625, 2130969626, 2130969679};
        public static final int[] b = {16842755, 16843245, 2130968647, 2130969575};
        public static final int[] c = {16844014, 2130968581, 2130969485, 2130970055};
        public static final int[] d = {2130969798};
        public static final int[] e = {16842753, 16842960, 2130969686};
    }
}
