package com.galvalia.hhsg.bt.guopan;

public final class R {
    public static final class anim {
    }
    public static final class array {
    }
    public static final class attr {
    }
    public static final class color {
        public static final int fuse19_color_black=0x7f060002;
        public static final int fuse19_color_gray_light=0x7f060000;
        public static final int fuse19_color_orange=0x7f060003;
        public static final int fuse19_color_white=0x7f060001;
    }
    public static final class dimen {
    }
    public static final class drawable {
        public static final int app_icon=0x7f020000;
        public static final int fuse19_img_login_et=0x7f020001;
        public static final int fuse19_img_logo_l=0x7f020002;
        public static final int fuse19_img_logo_p=0x7f020003;
        public static final int fuse19_pay_title_back=0x7f020004;
        public static final int fuse19_selector_btn_left=0x7f020005;
        public static final int fuse19_selector_btn_right=0x7f020006;
        public static final int ic_launcher=0x7f020007;
        public static final int logo_l=0x7f020008;
    }
    public static final class id {
        public static final int bofang_bt=0x7f0a0065;
        public static final int btnCancel=0x7f0a0060;
        public static final int btnFinish=0x7f0a005f;
        public static final int btnPlay=0x7f0a005e;
        public static final int btnStart=0x7f0a005d;
        public static final int btn_ceshi=0x7f0a0000;
        public static final int btn_change=0x7f0a000e;
        public static final int btn_createRole=0x7f0a000c;
        public static final int btn_exit=0x7f0a000b;
        public static final int btn_exitSub=0x7f0a000f;
        public static final int btn_init=0x7f0a0007;
        public static final int btn_into=0x7f0a000d;
        public static final int btn_login=0x7f0a0009;
        public static final int btn_pay=0x7f0a000a;
        public static final int btn_set=0x7f0a0006;
        public static final int btn_sp=0x7f0a0008;
        public static final int cancel=0x7f0a0063;
        public static final int change=0x7f0a00d6;
        public static final int changesub=0x7f0a00dc;
        public static final int createsub=0x7f0a00da;
        public static final int entersub=0x7f0a00db;
        public static final int et_aid=0x7f0a0001;
        public static final int et_channelid=0x7f0a0004;
        public static final int et_gameid=0x7f0a0003;
        public static final int et_pid=0x7f0a0002;
        public static final int et_sbid=0x7f0a0005;
        public static final int exit=0x7f0a00d8;
        public static final int exitsub=0x7f0a00dd;
        public static final int fuse19_btn_cancel=0x7f0a001a;
        public static final int fuse19_btn_ok=0x7f0a001b;
        public static final int fuse19_btn_oneok=0x7f0a0018;
        public static final int fuse19_double_btn=0x7f0a0019;
        public static final int fuse19_ll_msg=0x7f0a0012;
        public static final int fuse19_msg=0x7f0a0013;
        public static final int fuse19_pay_black=0x7f0a001e;
        public static final int fuse19_pay_llTitle=0x7f0a001c;
        public static final int fuse19_pay_progressBar=0x7f0a0020;
        public static final int fuse19_pay_title=0x7f0a001d;
        public static final int fuse19_pay_webView=0x7f0a001f;
        public static final int fuse19_single_btn=0x7f0a0017;
        public static final int fuse19_title=0x7f0a0011;
        public static final int keyboard_back=0x7f0a005a;
        public static final int login=0x7f0a00d5;
        public static final int luXiang_bt=0x7f0a0066;
        public static final int lv_update_progress=0x7f0a0014;
        public static final int notification_large_icon1=0x7f0a00ce;
        public static final int notification_large_icon2=0x7f0a00d2;
        public static final int notification_text=0x7f0a00d0;
        public static final int notification_title=0x7f0a00cf;
        public static final int pay=0x7f0a00d7;
        public static final int queren=0x7f0a0064;
        public static final int selectsub=0x7f0a00d9;
        public static final int spiner_text=0x7f0a0061;
        public static final int surfaceview=0x7f0a0062;
        public static final int time=0x7f0a005c;
        public static final int tv_md5=0x7f0a0010;
        public static final int update_progress=0x7f0a0015;
        public static final int update_progress_text=0x7f0a0016;
        public static final int upush_notification1=0x7f0a00cd;
        public static final int upush_notification2=0x7f0a00d1;
    }
    public static final class integer {
    }
    public static final class layout {
        public static final int fuse19_down_dialog=0x7f030001;
        public static final int fuse19_init_dialog=0x7f030002;
        public static final int fuse19_layout_webview=0x7f030003;
        public static final int upush_notification=0x7f030035;
    }
    public static final class string {
        public static final int app_name=0x7f070000;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
        public static final int fuse19_style_Dialog=0x7f080002;
        public static final int fuse19_style_dialog_title=0x7f080003;
    }
    public static final class styleable {
    }
}
