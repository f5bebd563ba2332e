package pkg.carpoweranalyzer;

public final class R {
    public static final class array {
        public static final int accuracyArray=0x7f050004;
        public static final int levelArray=0x7f050000;
        public static final int oneTwoArray=0x7f050003;
        public static final int powerArray=0x7f050002;
        public static final int unitsArray=0x7f050001;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int carbonfiber=0x7f020000;
        public static final int ic_menu_add=0x7f020001;
        public static final int ic_menu_info_details=0x7f020002;
        public static final int ic_menu_more=0x7f020003;
        public static final int ic_menu_preferences=0x7f020004;
        public static final int ic_menu_refresh=0x7f020005;
        public static final int ic_menu_results=0x7f020006;
        public static final int icon=0x7f020007;
        public static final int metal=0x7f020008;
    }
    public static final class id {
        public static final int Label0100=0x7f080013;
        public static final int Label0160=0x7f080016;
        public static final int Label0400=0x7f080019;
        public static final int LabelPower=0x7f08001c;
        public static final int Label_Distance=0x7f08000c;
        public static final int Label_Power=0x7f080022;
        public static final int Label_Speed=0x7f080006;
        public static final int Label_SpeedUnit=0x7f08001e;
        public static final int Label_Time=0x7f080009;
        public static final int Label_TopSpeed=0x7f080021;
        public static final int TextPower=0x7f08001d;
        public static final int TextRes0100=0x7f080014;
        public static final int TextRes0160=0x7f080017;
        public static final int TextRes0400=0x7f08001a;
        public static final int about=0x7f080030;
        public static final int button1=0x7f080010;
        public static final int button2=0x7f08000f;
        public static final int buttonReset=0x7f08002c;
        public static final int buynow=0x7f08002f;
        public static final int checkBox1=0x7f080025;
        public static final int checkBox2=0x7f080026;
        public static final int checkBox3=0x7f080027;
        public static final int checkBox4=0x7f08002a;
        public static final int graphLinLayout=0x7f080024;
        public static final int labelResults=0x7f080011;
        public static final int labelTopScores=0x7f080029;
        public static final int limit=0x7f080031;
        public static final int linearLayout1=0x7f080001;
        public static final int preferences=0x7f08002d;
        public static final int reset_data=0x7f08002e;
        public static final int tableLayout1=0x7f080004;
        public static final int tableRow1=0x7f080005;
        public static final int tableRow2=0x7f080008;
        public static final int tableRow3=0x7f08000b;
        public static final int tableRow4=0x7f08000e;
        public static final int tableRow5=0x7f080012;
        public static final int tableRow6=0x7f080015;
        public static final int tableRow7=0x7f080018;
        public static final int tableRow8=0x7f08001b;
        public static final int tableRow9=0x7f08002b;
        public static final int textGPS=0x7f080002;
        public static final int textView1=0x7f08001f;
        public static final int textView2=0x7f080028;
        public static final int text_Countdown=0x7f080003;
        public static final int text_Distance=0x7f08000d;
        public static final int text_Speed=0x7f080007;
        public static final int text_Time=0x7f08000a;
        public static final int text_TopSpeed=0x7f080023;
        public static final int top_results=0x7f080032;
        public static final int view1=0x7f080020;
        public static final int widget27=0x7f080000;
    }
    public static final class layout {
        public static final int countdown=0x7f030000;
        public static final int main=0x7f030001;
        public static final int preference=0x7f030002;
        public static final int splash=0x7f030003;
        public static final int testdrive=0x7f030004;
        public static final int topscores=0x7f030005;
    }
    public static final class menu {
        public static final int mainmenu=0x7f070000;
        public static final int mainmenu1=0x7f070001;
    }
    public static final class raw {
        public static final int countdown=0x7f040000;
        public static final int endtest=0x7f040001;
        public static final int speedalert=0x7f040002;
    }
    public static final class string {
        public static final int abort=0x7f060010;
        public static final int about=0x7f060012;
        public static final int about_text=0x7f060027;
        public static final int app_name=0x7f060000;
        public static final int cancel=0x7f060023;
        public static final int distance=0x7f060002;
        public static final int end=0x7f06001d;
        public static final int false_start=0x7f060026;
        public static final int free=0x7f060015;
        public static final int free_text=0x7f060016;
        public static final int go=0x7f06000d;
        public static final int graph=0x7f060017;
        public static final int hp=0x7f06001f;
        public static final int limit_alert=0x7f06001c;
        public static final int parameters=0x7f060005;
        public static final int poor_gps=0x7f060001;
        public static final int power=0x7f060020;
        public static final int power_units=0x7f06001b;
        public static final int preferences=0x7f060014;
        public static final int quit=0x7f060024;
        public static final int ready=0x7f06000e;
        public static final int record=0x7f060025;
        public static final int reset=0x7f060013;
        public static final int reset_question=0x7f060021;
        public static final int reset_sure=0x7f060022;
        public static final int restart=0x7f06001e;
        public static final int results=0x7f06000b;
        public static final int speed=0x7f060003;
        public static final int stop=0x7f06000f;
        public static final int test_select=0x7f060004;
        public static final int time=0x7f06000a;
        public static final int timeout=0x7f060018;
        public static final int top_results=0x7f06000c;
        public static final int top_speed=0x7f060019;
        public static final int units_sel=0x7f06001a;
        public static final int upgrade=0x7f060011;
        public static final int wait_gps=0x7f060009;
        public static final int warn_racing=0x7f060008;
        public static final int warn_select=0x7f060006;
        public static final int warning=0x7f060007;
    }
}
