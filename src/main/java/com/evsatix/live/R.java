package com.evsatix.live;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int circle=0x7f020000;
        public static final int glow=0x7f020001;
        public static final int ic_launcher=0x7f020002;
        public static final int left_triangle=0x7f020003;
        public static final int right_triangle=0x7f020004;
    }
    public static final class id {
        public static final int glowC=0x7f060006;
        public static final int glowL=0x7f060002;
        public static final int glowR=0x7f060008;
        public static final int imageButtonC=0x7f060003;
        public static final int imageButtonL=0x7f060001;
        public static final int imageButtonR=0x7f060007;
        public static final int instrumentColorText=0x7f060005;
        public static final int okgo_title=0x7f060004;
        public static final int relativeLayout1=0x7f060000;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class raw {
        public static final int a_4=0x7f040000;
        public static final int a_5=0x7f040001;
        public static final int a_flat_4=0x7f040002;
        public static final int b_flat_4=0x7f040003;
        public static final int b_flat_5=0x7f040004;
        public static final int c_5=0x7f040005;
        public static final int d_5=0x7f040006;
        public static final int e_flat_4=0x7f040007;
        public static final int e_flat_5=0x7f040008;
        public static final int f_4=0x7f040009;
        public static final int f_5=0x7f04000a;
        public static final int g_4=0x7f04000b;
        public static final int g_5=0x7f04000c;
        public static final int g_flat_4=0x7f04000d;
        public static final int g_flat_5=0x7f04000e;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int bg=0x7f050001;
        public static final int buttonC=0x7f050002;
        public static final int buttonL=0x7f050003;
        public static final int buttonR=0x7f050004;
        public static final int glow=0x7f050005;
        public static final int hello=0x7f050006;
        public static final int okgo=0x7f050007;
    }
}
