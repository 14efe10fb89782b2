package org.renvenor.aidialog;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class anim {
        public static final int fade_in=0x7f040000;
        public static final int fade_out=0x7f040001;
    }
    public static final class array {
        public static final int language=0x7f050002;
        public static final int language_value=0x7f050003;
        public static final int speed=0x7f050000;
        public static final int speed_value=0x7f050001;
    }
    public static final class attr {
        public static final int backgroundColor=0x7f010000;
        public static final int backgroundTransparent=0x7f010002;
        public static final int textColor=0x7f010001;
    }
    public static final class color {
        public static final int lines=0x7f060001;
        public static final int margin=0x7f060002;
        public static final int paper=0x7f060000;
        public static final int text_black=0x7f060004;
        public static final int text_white=0x7f060003;
    }
    public static final class dimen {
        public static final int large_font_size=0x7f070001;
        public static final int margin=0x7f070000;
    }
    public static final class drawable {
        public static final int about_bg=0x7f020000;
        public static final int backgroud_af=0x7f020001;
        public static final int backgroud_alice=0x7f020002;
        public static final int bt_af=0x7f020003;
        public static final int bt_af_down=0x7f020004;
        public static final int bt_alice=0x7f020005;
        public static final int bt_alice_down=0x7f020006;
        public static final int btn_blue_normal=0x7f020007;
        public static final int btn_blue_pressed=0x7f020008;
        public static final int btn_blue_selected=0x7f020009;
        public static final int button_drawable=0x7f02000a;
        public static final int chat_blue_bubble=0x7f02000b;
        public static final int chat_white_bubble=0x7f02000c;
        public static final int dia_left=0x7f02000d;
        public static final int dia_right=0x7f02000e;
        public static final int icon=0x7f02000f;
        public static final int list_line=0x7f020010;
        public static final int logo=0x7f020011;
        public static final int logo_bg=0x7f020012;
        public static final int name=0x7f020013;
        public static final int recycle=0x7f020014;
        public static final int speak=0x7f020015;
        public static final int tool=0x7f020016;
        public static final int trans_bg=0x7f020017;
        public static final int warning=0x7f020018;
    }
    public static final class id {
        public static final int about_info=0x7f090006;
        public static final int ad=0x7f09000b;
        public static final int afrobot=0x7f09000d;
        public static final int alice=0x7f09000c;
        public static final int content=0x7f090012;
        public static final int data_title=0x7f090002;
        public static final int dialog_list=0x7f090008;
        public static final int editText=0x7f09000f;
        public static final int img=0x7f090001;
        public static final int layout=0x7f090007;
        public static final int line=0x7f090004;
        public static final int linear=0x7f090000;
        public static final int message=0x7f090009;
        public static final int messageList=0x7f09000e;
        public static final int name=0x7f090011;
        public static final int progress=0x7f090015;
        public static final int scrollview=0x7f090005;
        public static final int send=0x7f09000a;
        public static final int sendButton=0x7f090010;
        public static final int speak=0x7f090014;
        public static final int renvenor=0x7f090003;
        public static final int tranContent=0x7f090016;
        public static final int tranfer=0x7f090013;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int dialog=0x7f030001;
        public static final int directory=0x7f030002;
        public static final int main=0x7f030003;
        public static final int metextview=0x7f030004;
        public static final int othertextview=0x7f030005;
    }
    public static final class string {
        public static final int about=0x7f080006;
        public static final int about_content=0x7f080011;
        public static final int about_title=0x7f08000f;
        public static final int afrobot=0x7f080004;
        public static final int alice=0x7f080003;
        public static final int app_name=0x7f080000;
        public static final int btn_send=0x7f080001;
        public static final int check_net_setting=0x7f080010;
        public static final int recycle=0x7f080007;
        public static final int setting=0x7f080005;
        public static final int speed=0x7f080008;
        public static final int t=0x7f080002;
        public static final int renvenor_org=0x7f08000e;
        public static final int transfer=0x7f080009;
        public static final int tts_fail=0x7f08000a;
        public static final int tts_install=0x7f08000c;
        public static final int tts_install_message=0x7f08000d;
        public static final int tts_play=0x7f08000b;
    }
    public static final class styleable {
        public static final int[] net_youmi_android_AdView={
        	0x7f010000, 0x7f010001, 0x7f010002
        };
        public static final int net_youmi_android_AdView_backgroundColor=0;
        public static final int net_youmi_android_AdView_backgroundTransparent=2;
        public static final int net_youmi_android_AdView_textColor=1;
    };
}
