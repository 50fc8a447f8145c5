package com.lanratra.ordersystem;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class anim {
        public static final int in_from_right=0x7f040000;
        public static final int out_to_left=0x7f040001;
        public static final int push_left_in=0x7f040002;
        public static final int push_left_out=0x7f040003;
        public static final int push_right_in=0x7f040004;
        public static final int push_right_out=0x7f040005;
    }
    public static final class array {
        public static final int tastespinnerarr=0x7f090000;
    }
    public static final class attr {
        /**  自定义右边滑出框的宽度大小 
         */
        public static final int right_width=0x7f010000;
    }
    public static final class color {
        public static final int focused=0x7f050005;
        public static final int pressed=0x7f050004;
        public static final int selected=0x7f050003;
        public static final int transparent=0x7f050001;
        public static final int unfocused=0x7f050002;
        public static final int white=0x7f050000;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
    }
    public static final class drawable {
        public static final int background_login=0x7f020000;
        public static final int background_login_div_bg=0x7f020001;
        public static final int blue_button=0x7f020002;
        public static final int btn1=0x7f020003;
        public static final int buttonstyle=0x7f020004;
        public static final int changepsd=0x7f020005;
        public static final int chujin=0x7f020006;
        public static final int del_icon_normal=0x7f020007;
        public static final int diancai=0x7f020008;
        public static final int diancaibtnstyle=0x7f020009;
        public static final int dot=0x7f02000a;
        public static final int failse=0x7f02000b;
        public static final int gallery_button_right=0x7f02000c;
        public static final int gray_defaultforecasticon=0x7f02000d;
        public static final int history=0x7f02000e;
        public static final int ic_launcher=0x7f02000f;
        public static final int image1=0x7f020010;
        public static final int image2=0x7f020011;
        public static final int image3=0x7f020012;
        public static final int image4=0x7f020013;
        public static final int image5=0x7f020014;
        public static final int image6=0x7f020015;
        public static final int image_login=0x7f020016;
        public static final int listitem_divide=0x7f020017;
        public static final int login_personal_style=0x7f020018;
        public static final int middle_1=0x7f020019;
        public static final int middle_2=0x7f02001a;
        public static final int middle_3=0x7f02001b;
        public static final int middle_4=0x7f02001c;
        public static final int middle_5=0x7f02001d;
        public static final int middle_6=0x7f02001e;
        public static final int middle_7=0x7f02001f;
        public static final int middle_8=0x7f020020;
        public static final int middle_9=0x7f020021;
        public static final int opentable_btnshape=0x7f020022;
        public static final int order_picture=0x7f020023;
        public static final int selecttable_textview_style=0x7f020024;
        public static final int setting=0x7f020025;
        public static final int table_green_btnshape=0x7f020026;
        public static final int table_red_btnshape=0x7f020027;
        public static final int tablepos=0x7f020028;
        public static final int user_logo=0x7f020029;
        public static final int xiadan=0x7f02002a;
    }
    public static final class id {
        /**  Menu items ids 
        定义菜单的ID 
         */
        public static final int action_settings=0x7f0b0066;
        public static final int back=0x7f0b0024;
        public static final int btn_add=0x7f0b0054;
        public static final int btn_login=0x7f0b0015;
        public static final int btn_main_cookerbook=0x7f0b001b;
        public static final int btn_main_orders=0x7f0b001d;
        public static final int btn_main_personalcentrol=0x7f0b001a;
        public static final int btn_main_selection=0x7f0b001c;
        public static final int btn_nextstep=0x7f0b000c;
        public static final int btn_ok=0x7f0b001e;
        public static final int btn_opentable_cancel=0x7f0b0060;
        public static final int btn_opentable_open=0x7f0b0061;
        public static final int btn_orders_sure=0x7f0b0039;
        public static final int btn_personalcentrol_exitlogin=0x7f0b0042;
        public static final int btn_personalcentrol_historyorders=0x7f0b003f;
        public static final int btn_personalcentrol_menbercenter=0x7f0b003e;
        public static final int btn_personalcentrol_setting=0x7f0b0040;
        public static final int btn_personalcentrol_updatepassword=0x7f0b0041;
        public static final int btn_reduce=0x7f0b0053;
        public static final int btn_regist_registbtn=0x7f0b0022;
        public static final int btn_setting_about=0x7f0b002c;
        public static final int btn_setting_help=0x7f0b0027;
        public static final int btn_setting_phone=0x7f0b0028;
        public static final int btn_setting_update=0x7f0b002a;
        public static final int btn_table_diancai=0x7f0b0063;
        public static final int btn_updatapassword_updata=0x7f0b0030;
        public static final int colorlayout=0x7f0b004f;
        public static final int et_advices_contact=0x7f0b0006;
        public static final int et_advices_context=0x7f0b0005;
        public static final int et_forget_inputnumber=0x7f0b0009;
        public static final int et_forget_inputpassword=0x7f0b000a;
        public static final int et_forget_inputpasswordagain=0x7f0b000b;
        public static final int et_opentable_personnumber=0x7f0b005e;
        public static final int et_opentable_remarks=0x7f0b005f;
        public static final int et_opentable_tableno=0x7f0b005d;
        public static final int et_regist_inputnumber=0x7f0b001f;
        public static final int et_regist_inputpassword=0x7f0b0020;
        public static final int et_regist_inputpasswordagain=0x7f0b0021;
        public static final int et_updatapassword_nenumber=0x7f0b002d;
        public static final int et_updatapassword_newpassword=0x7f0b002e;
        public static final int et_updatapassword_newpasswordtwo=0x7f0b002f;
        public static final int forgetpassword=0x7f0b0017;
        public static final int gridview=0x7f0b0035;
        public static final int imageButton1=0x7f0b005a;
        public static final int imageview=0x7f0b0055;
        public static final int img_uesrimage=0x7f0b003a;
        public static final int imgv_goodpicture=0x7f0b0056;
        public static final int item_left=0x7f0b0057;
        public static final int item_right=0x7f0b0058;
        public static final int item_right_text=0x7f0b0059;
        public static final int iv_foodintroduce_foodimage=0x7f0b0007;
        public static final int iv_start_weibo=0x7f0b0065;
        public static final int layout=0x7f0b005b;
        public static final int linearlayout=0x7f0b0032;
        public static final int listview=0x7f0b0033;
        public static final int ll=0x7f0b0048;
        public static final int ll_layout=0x7f0b0037;
        public static final int ll_tabs=0x7f0b0019;
        public static final int llay=0x7f0b000e;
        public static final int login_div=0x7f0b0010;
        public static final int login_password_input=0x7f0b0013;
        public static final int login_user_input=0x7f0b0011;
        public static final int lv_orderlist=0x7f0b0036;
        public static final int lv_seletedlist=0x7f0b0044;
        public static final int miniTwitter_logo=0x7f0b000f;
        public static final int password_edit=0x7f0b0014;
        public static final int progress=0x7f0b0062;
        public static final int register_link=0x7f0b0016;
        public static final int rlay=0x7f0b0046;
        public static final int scrollView1=0x7f0b0002;
        public static final int scrollview=0x7f0b0045;
        public static final int select_linearlayout=0x7f0b0043;
        public static final int subListView=0x7f0b0034;
        public static final int tablelayout=0x7f0b0047;
        public static final int textView=0x7f0b0003;
        public static final int textview=0x7f0b0050;
        public static final int title=0x7f0b0023;
        public static final int tv_back=0x7f0b0001;
        public static final int tv_centrol_username=0x7f0b003b;
        public static final int tv_commit=0x7f0b0004;
        public static final int tv_completedordres_adddate=0x7f0b004a;
        public static final int tv_completedordres_ordernum=0x7f0b0049;
        public static final int tv_completedordres_totalmoney=0x7f0b004b;
        public static final int tv_control_integral=0x7f0b003d;
        public static final int tv_control_member=0x7f0b003c;
        public static final int tv_foodcount=0x7f0b004e;
        public static final int tv_foodintroduce_foodcontent=0x7f0b0008;
        public static final int tv_fresh=0x7f0b000d;
        public static final int tv_goodname=0x7f0b004c;
        public static final int tv_menberprice=0x7f0b0051;
        public static final int tv_nonmenberprice=0x7f0b0052;
        public static final int tv_opentable=0x7f0b0031;
        public static final int tv_opentable_back=0x7f0b005c;
        public static final int tv_orders_totalmoney=0x7f0b0038;
        public static final int tv_price=0x7f0b004d;
        public static final int tv_selecttable_boxtable=0x7f0b0026;
        public static final int tv_selecttable_lobbytable=0x7f0b0025;
        public static final int tv_setting_phone=0x7f0b0029;
        public static final int tv_setting_update=0x7f0b002b;
        public static final int tv_table_number=0x7f0b0064;
        public static final int tv_title=0x7f0b0000;
        public static final int username_edit=0x7f0b0012;
        public static final int viewpager=0x7f0b0018;
    }
    public static final class layout {
        public static final int activity_about=0x7f030000;
        public static final int activity_advices=0x7f030001;
        public static final int activity_foodintroduce=0x7f030002;
        public static final int activity_forgetpassword=0x7f030003;
        public static final int activity_historyorders=0x7f030004;
        public static final int activity_login=0x7f030005;
        public static final int activity_main=0x7f030006;
        public static final int activity_ordersresult=0x7f030007;
        public static final int activity_register=0x7f030008;
        public static final int activity_selecttable=0x7f030009;
        public static final int activity_setting=0x7f03000a;
        public static final int activity_updatapassword=0x7f03000b;
        public static final int fragment_cookerbook=0x7f03000c;
        public static final int fragment_lobby=0x7f03000d;
        public static final int fragment_orders=0x7f03000e;
        public static final int fragment_personalcentrol=0x7f03000f;
        public static final int fragment_personalcentrol1=0x7f030010;
        public static final int fragment_selection=0x7f030011;
        public static final int fragment_selecttable=0x7f030012;
        public static final int guide=0x7f030013;
        public static final int item_expandlist=0x7f030014;
        public static final int item_expandlist_sublist=0x7f030015;
        public static final int item_mylist=0x7f030016;
        public static final int item_orderslist=0x7f030017;
        public static final int item_personalcenter=0x7f030018;
        public static final int item_selectlist=0x7f030019;
        public static final int item_sublist=0x7f03001a;
        public static final int item_swipeorderslist=0x7f03001b;
        public static final int networkerror=0x7f03001c;
        public static final int no_use_fragment_selecttable=0x7f03001d;
        public static final int opentable=0x7f03001e;
        public static final int progress=0x7f03001f;
        public static final int splash=0x7f030020;
        public static final int table=0x7f030021;
        public static final int what_new_four=0x7f030022;
        public static final int what_new_one=0x7f030023;
        public static final int what_new_three=0x7f030024;
        public static final int what_new_two=0x7f030025;
    }
    public static final class menu {
        public static final int main=0x7f0a0000;
    }
    public static final class string {
        public static final int about=0x7f070003;
        public static final int about_btn=0x7f07001d;
        public static final int action_settings=0x7f070002;
        /**  Main activity labels 
        定义使用的字符串值 
         */
        public static final int app_name=0x7f070000;
        public static final int back=0x7f070005;
        public static final int boxtable_text=0x7f070019;
        public static final int cencelopentable_text=0x7f070039;
        public static final int clickrefresh_text=0x7f070034;
        public static final int daysrecommention_text=0x7f07002b;
        public static final int delete_text=0x7f070033;
        public static final int diancai_text=0x7f07000e;
        public static final int ensureopentable_text=0x7f07003a;
        public static final int ensuretable_text=0x7f070035;
        public static final int exitlogin_btn_txt=0x7f07002a;
        public static final int finish=0x7f070015;
        public static final int finishedorders_text=0x7f070029;
        public static final int foodbook_text=0x7f070010;
        public static final int foodintroduce=0x7f070006;
        public static final int foodname_text=0x7f07002e;
        public static final int forgetpsd_text=0x7f070007;
        public static final int fresh_text=0x7f07000c;
        public static final int hello_world=0x7f070001;
        public static final int help_text=0x7f07001b;
        public static final int historyorder_text=0x7f07000d;
        public static final int increase_btn_text=0x7f070032;
        public static final int inputnewpsd=0x7f070009;
        public static final int inputnewpsdagain=0x7f07000a;
        public static final int inputphone_text=0x7f070008;
        public static final int integral_content_text=0x7f070027;
        public static final int integral_text=0x7f070026;
        public static final int level_text=0x7f070024;
        public static final int lobbytable_text=0x7f070018;
        public static final int loginorregist_text=0x7f070023;
        public static final int membercenter_btn=0x7f070028;
        public static final int memberprice_text=0x7f07002f;
        public static final int nonmemberprice_text=0x7f070030;
        public static final int nonmenber_text=0x7f070025;
        public static final int oerders_text=0x7f070012;
        public static final int orderedtime_text=0x7f07002d;
        public static final int ordermanager_text=0x7f070020;
        public static final int ordernumber_text=0x7f07002c;
        public static final int peoplenumber_text=0x7f070037;
        public static final int personal_text=0x7f070013;
        public static final int reduce_btn_text=0x7f070031;
        public static final int regist_btn_text=0x7f070017;
        public static final int registaccount_text=0x7f070016;
        public static final int selectedfood_text=0x7f070011;
        public static final int selecttable_text=0x7f07001f;
        public static final int setting_text=0x7f07001a;
        public static final int sure_btn=0x7f07000b;
        public static final int sureorder_text=0x7f070022;
        public static final int tableNo=0x7f07000f;
        public static final int tablenumber_text=0x7f070036;
        public static final int tablestate=0x7f070004;
        public static final int taste_text=0x7f070038;
        public static final int tip_addordersuccess_text=0x7f070014;
        public static final int totalmoney_text=0x7f070021;
        public static final int update_btn=0x7f07001c;
        public static final int updatepsd=0x7f07001e;
    }
    public static final class style {
        /** 
        Base application theme.
         */
        public static final int AppBaseTheme=0x7f080000;
        /** 
        Application theme.
         */
        public static final int AppTheme=0x7f080001;
    }
    public static final class styleable {
        /**  Attributes that can be used with a swipelistviewstyle 
                 <p>Includes the following attributes:</p>
                 <table>
                 <colgroup align="left" />
                 <colgroup align="left" />
                 <tr><th>Attribute</th><th>Description</th></tr>
                 <tr><td><code>{@link #swipelistviewstyle_right_width com.lanratra.ordersystem:right_width}</code></td><td>自定义右边滑出框的宽度大小</td></tr>
                 </table>
                 @see #swipelistviewstyle_right_width
         */
        public static final int[] swipelistviewstyle={
            0x7f010000
        };
        /**
          *自定义右边滑出框的宽度大小 
         * @attr name com.lanratra.ordersystem:right_width
         */
        public static final int swipelistviewstyle_right_width=0;
    }
}
