package com.torvolia.kite.fun.version.one;

public final class R {
    public static final class anim {
        public static final int bird1=0x7f040000;
        public static final int bird2=0x7f040001;
        public static final int bird3=0x7f040002;
        public static final int bird4=0x7f040003;
        public static final int rotate_kite=0x7f040004;
        public static final int scale_sun=0x7f040005;
        public static final int translate_airplane=0x7f040006;
        public static final int translate_cloud1=0x7f040007;
        public static final int translate_cloud2=0x7f040008;
        public static final int translate_house=0x7f040009;
        public static final int translate_levelup=0x7f04000a;
        public static final int translate_mountain1=0x7f04000b;
        public static final int translate_mountain2=0x7f04000c;
        public static final int translate_tp101=0x7f04000d;
        public static final int translate_tree=0x7f04000e;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int airplane=0x7f020000;
        public static final int bg=0x7f020001;
        public static final int bg2=0x7f020002;
        public static final int bird1=0x7f020003;
        public static final int bird2=0x7f020004;
        public static final int bt=0x7f020005;
        public static final int cloud=0x7f020006;
        public static final int facebook_icon=0x7f020007;
        public static final int gameover=0x7f020008;
        public static final int house=0x7f020009;
        public static final int icon=0x7f02000a;
        public static final int kite=0x7f02000b;
        public static final int levelup=0x7f02000c;
        public static final int main=0x7f02000d;
        public static final int moon=0x7f02000e;
        public static final int mountain1=0x7f02000f;
        public static final int now1=0x7f020010;
        public static final int now2=0x7f020011;
        public static final int now3=0x7f020012;
        public static final int now4=0x7f020013;
        public static final int now5=0x7f020014;
        public static final int now6=0x7f020015;
        public static final int now7=0x7f020016;
        public static final int sun=0x7f020017;
        public static final int t101=0x7f020018;
        public static final int t102=0x7f020019;
        public static final int t103=0x7f02001a;
        public static final int t104=0x7f02001b;
        public static final int t105=0x7f02001c;
        public static final int t106=0x7f02001d;
        public static final int t201=0x7f02001e;
        public static final int t202=0x7f02001f;
        public static final int t203=0x7f020020;
        public static final int t204=0x7f020021;
        public static final int t205=0x7f020022;
        public static final int t206=0x7f020023;
        public static final int t301=0x7f020024;
        public static final int t302=0x7f020025;
        public static final int t303=0x7f020026;
        public static final int t304=0x7f020027;
        public static final int t305=0x7f020028;
        public static final int t306=0x7f020029;
        public static final int t401=0x7f02002a;
        public static final int t402=0x7f02002b;
        public static final int t403=0x7f02002c;
        public static final int t404=0x7f02002d;
        public static final int t405=0x7f02002e;
        public static final int t406=0x7f02002f;
        public static final int tp101=0x7f020030;
        public static final int tree=0x7f020031;
        public static final int welcome=0x7f020032;
        public static final int win=0x7f020033;
    }
    public static final class id {
        public static final int airplane=0x7f070009;
        public static final int bird1=0x7f070012;
        public static final int bird2=0x7f07000f;
        public static final int bird3=0x7f070011;
        public static final int bird4=0x7f070010;
        public static final int cloud1=0x7f07000a;
        public static final int cloud2=0x7f07000b;
        public static final int cloud3=0x7f07000c;
        public static final int exitbutton=0x7f070005;
        public static final int gameover=0x7f070001;
        public static final int house=0x7f070014;
        public static final int instructionbutton=0x7f070004;
        public static final int iv=0x7f07001e;
        public static final int kite=0x7f07000d;
        public static final int levelupword=0x7f070007;
        public static final int mountain1=0x7f070016;
        public static final int mountain2=0x7f070017;
        public static final int now1=0x7f070013;
        public static final int now2=0x7f07001c;
        public static final int now3=0x7f07000e;
        public static final int now4=0x7f07001a;
        public static final int now5=0x7f070015;
        public static final int now6=0x7f070006;
        public static final int now7=0x7f070018;
        public static final int playbutton=0x7f070003;
        public static final int postbt=0x7f070002;
        public static final int score=0x7f070000;
        public static final int sun=0x7f070019;
        public static final int textView=0x7f070008;
        public static final int tp101=0x7f07001b;
        public static final int tree=0x7f07001d;
        public static final int tv=0x7f07001f;
        public static final int win=0x7f070020;
        public static final int winpostbt=0x7f070021;
    }
    public static final class layout {
        public static final int fail=0x7f030000;
        public static final int main=0x7f030001;
        public static final int main_airplane=0x7f030002;
        public static final int main_bird=0x7f030003;
        public static final int main_house=0x7f030004;
        public static final int main_mountain=0x7f030005;
        public static final int main_sun=0x7f030006;
        public static final int main_tp101=0x7f030007;
        public static final int main_tree=0x7f030008;
        public static final int mybutton=0x7f030009;
        public static final int welcome=0x7f03000a;
        public static final int win=0x7f03000b;
    }
    public static final class raw {
        public static final int fall=0x7f050000;
        public static final int levelup=0x7f050001;
        public static final int win=0x7f050002;
    }
    public static final class string {
        public static final int airplane=0x7f06000a;
        public static final int alishan=0x7f060009;
        public static final int app_name=0x7f060001;
        public static final int bird=0x7f060007;
        public static final int exit_message=0x7f060003;
        public static final int head=0x7f060004;
        public static final int hello=0x7f060000;
        public static final int house=0x7f060005;
        public static final int instruction=0x7f060002;
        public static final int sun=0x7f06000b;
        public static final int tp101=0x7f060008;
        public static final int tree=0x7f060006;
    }
}
