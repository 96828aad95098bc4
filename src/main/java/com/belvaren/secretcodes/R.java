package com.belvaren.secretcodes;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int apic1=0x7f020000;
        public static final int apic10=0x7f020001;
        public static final int apic11=0x7f020002;
        public static final int apic12=0x7f020003;
        public static final int apic13=0x7f020004;
        public static final int apic14=0x7f020005;
        public static final int apic15=0x7f020006;
        public static final int apic16=0x7f020007;
        public static final int apic17=0x7f020008;
        public static final int apic18=0x7f020009;
        public static final int apic19=0x7f02000a;
        public static final int apic2=0x7f02000b;
        public static final int apic20=0x7f02000c;
        public static final int apic21=0x7f02000d;
        public static final int apic22=0x7f02000e;
        public static final int apic23=0x7f02000f;
        public static final int apic24=0x7f020010;
        public static final int apic25=0x7f020011;
        public static final int apic26=0x7f020012;
        public static final int apic27=0x7f020013;
        public static final int apic28=0x7f020014;
        public static final int apic29=0x7f020015;
        public static final int apic3=0x7f020016;
        public static final int apic30=0x7f020017;
        public static final int apic31=0x7f020018;
        public static final int apic32=0x7f020019;
        public static final int apic33=0x7f02001a;
        public static final int apic34=0x7f02001b;
        public static final int apic35=0x7f02001c;
        public static final int apic36=0x7f02001d;
        public static final int apic37=0x7f02001e;
        public static final int apic38=0x7f02001f;
        public static final int apic39=0x7f020020;
        public static final int apic4=0x7f020021;
        public static final int apic40=0x7f020022;
        public static final int apic41=0x7f020023;
        public static final int apic42=0x7f020024;
        public static final int apic43=0x7f020025;
        public static final int apic44=0x7f020026;
        public static final int apic45=0x7f020027;
        public static final int apic46=0x7f020028;
        public static final int apic47=0x7f020029;
        public static final int apic48=0x7f02002a;
        public static final int apic49=0x7f02002b;
        public static final int apic5=0x7f02002c;
        public static final int apic50=0x7f02002d;
        public static final int apic6=0x7f02002e;
        public static final int apic7=0x7f02002f;
        public static final int apic8=0x7f020030;
        public static final int apic9=0x7f020031;
        public static final int checkbutton=0x7f020032;
        public static final int firstpagebg=0x7f020033;
        public static final int ic_launcher=0x7f020034;
        public static final int icon=0x7f020035;
        public static final int numpadbackground=0x7f020036;
        public static final int numpadbutton=0x7f020037;
        public static final int placeforcodebackground=0x7f020038;
        public static final int playbutton=0x7f020039;
    }
    public static final class id {
        public static final int button1=0x7f060006;
        public static final int button10=0x7f060011;
        public static final int button11=0x7f060012;
        public static final int button12=0x7f060013;
        public static final int button2=0x7f060007;
        public static final int button3=0x7f060008;
        public static final int button4=0x7f060009;
        public static final int button5=0x7f06000a;
        public static final int button6=0x7f06000b;
        public static final int button7=0x7f06000c;
        public static final int button8=0x7f06000d;
        public static final int button9=0x7f06000e;
        public static final int buttonC=0x7f060010;
        public static final int buttonCheck=0x7f060014;
        public static final int buttonR=0x7f06000f;
        public static final int editText=0x7f060005;
        public static final int imageView1=0x7f060003;
        public static final int keyLayout=0x7f060004;
        public static final int mainLayout=0x7f060002;
        public static final int play=0x7f060001;
        public static final int startLayout=0x7f060000;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int game=0x7f030001;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int check=0x7f040002;
        public static final int play=0x7f040001;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f050000;
        public static final int AppTheme=0x7f050001;
    }
}
