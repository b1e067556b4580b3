package com.dorronex.xblnumberutil;

public final class R {

    private R() {
    }

    public static final class id {
        private id() {
        }

        public static final int info = 2131165253;
        public static final int btn_exit = 2131165218;
        public static final int btn_exit_privacy = 2131165219;
        public static final int ll_buttons = 2131165260;
        public static final int rl_dialog_content = 2131165280;
        public static final int tv_left_button = 2131165326;
        public static final int tv_prompt_info = 2131165327;
        public static final int tv_prompt_title = 2131165328;
        public static final int tv_right_button = 2131165329;
        public static final int view_above_button = 2131165333;
        public static final int view_below_button = 2131165335;
        public static final int layout_privacy = 2131165255;
        public static final int view_loading = 2131165337;
        public static final int web_view_pay = 2131165340;
        public static final int web_view_privacy = 2131165341;
        public static final int tv_dialog_title = 2131165325;
        public static final int view_qrcode_loading = 2131165338;
        public static final int btn_exit_qrcode_login = 2131165220;
        public static final int text_qrcode_login_title = 2131165313;
        public static final int web_view_qrcode_login = 2131165342;
        public static final int qrcode_login_title=2131165276;
        public static final int text_webview_title = 2131165317;
        public static final int common_webview_title = 2131165227;
        public static final int action_container = 2131165197;
        public static final int action_divider = 2131165199;
        public static final int action_image = 2131165200;
        public static final int action_text = 2131165206;
        public static final int actions = 2131165207;
        public static final int async = 2131165212;
        public static final int blocking = 2131165214;
        public static final int chronometer = 2131165225;
        public static final int container = 2131165228;
        public static final int forever = 2131165241;
        public static final int icon = 2131165247;
        public static final int icon_group = 2131165248;
        public static final int italic = 2131165254;
        public static final int line1 = 2131165256;
        public static final int line3 = 2131165257;
        public static final int normal = 2131165267;
        public static final int notification_background = 2131165268;
        public static final int notification_main_column = 2131165269;
        public static final int notification_main_column_container = 2131165270;
        public static final int right_icon = 2131165278;
        public static final int right_side = 2131165279;
        public static final int text = 2131165309;
        public static final int text2 = 2131165310;
        public static final int time = 2131165318;
        public static final int title = 2131165319;
        public static final int view_divider = 2131165336;
        public static final int view_split = 2131165339;
    }

    public static final class layout {
        private layout() {
        }

        public static final int pay_view = 2131296297;
        public static final int dialog_common_layout = 2131296287;
        public static final int qrcode_login_view = 2131296298;

        public static final int take_photo = 2131296303;

        public static final int common_webview = 2131296284;
        public static final int downloadfile=2131296288;
        public static final int notification_action = 2131296291;
        public static final int notification_action_tombstone = 2131296292;
        public static final int notification_template_custom_big = 2131296293;
        public static final int notification_template_icon_group = 2131296294;
        public static final int notification_template_part_chronometer = 2131296295;
        public static final int notification_template_part_time = 2131296296;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int btn_exit = 2131099733;
        public static final int btn_normal = 2131099734;
        public static final int rect_blbr_corner = 2131099770;
        public static final int rect_br_corner = 2131099771;

        public static final int anim_loading = 2131099731;

        public static final int rect_bl_corner = 2131099769;
        public static final int rect_white_corner = 2131099772;
        public static final int title_bg=2131099773;
        public static final int download_selecter=2131099741;
        public static final int juhualoading020001=2131099745;
        public static final int juhualoading020002=2131099746;
        public static final int juhualoading020003=2131099747;
        public static final int juhualoading020004=2131099748;
        public static final int juhualoading020005=2131099749;
        public static final int juhualoading020006=2131099750;
        public static final int juhualoading020007=2131099751;
        public static final int juhualoading020008=2131099752;
        public static final int juhualoading020009=2131099753;
        public static final int juhualoading020010=2131099754;
        public static final int juhualoading020011=2131099755;
        public static final int juhualoading020012=2131099756;
        public static final int notification_action_background = 2131099757;
        public static final int notification_bg = 2131099758;
        public static final int notification_bg_low = 2131099759;
        public static final int notification_bg_low_normal = 2131099760;
        public static final int notification_bg_low_pressed = 2131099761;
        public static final int notification_bg_normal = 2131099762;
        public static final int notification_bg_normal_pressed = 2131099763;
        public static final int notification_icon_background = 2131099764;
        public static final int notification_template_icon_bg = 2131099765;
        public static final int notification_template_icon_low_bg = 2131099766;
        public static final int notification_tile_bg = 2131099767;
        public static final int notify_panel_notification_icon_bg = 2131099768;
    }

    public static final class color {
        private color() {
        }

        public static final int transparent = 2130968698;
        public static final int viewcolor = 2130968699;
        public static final int yb_color_f1f2f3 = 2130968706;
        public static final int yb_color_989898 = 2130968704;
        public static final int transl = 2130968693;
        public static final int transl2 = 2130968694;
        public static final int transl5 = 2130968697;
        public static final int yb_color_11000000 = 2130968703;
        public static final int yellow = 2130968709;
        public static final int checknewversiontextcolor=2130968616;
        public static final int bangdingziti=2130968606;
        public static final int brown = 2130968613;
        public static final int countdownTimer = 2130968617;
        public static final int diancolor = 2130968622;
        public static final int downloadingbg = 2130968627;
        public static final int lightgraw = 2130968633;
        public static final int lightgray = 2130968634;
        public static final int lightorange = 2130968635;
        public static final int line = 2130968636;
        public static final int modulebg = 2130968649;
        public static final int msgcolor = 2130968650;
        public static final int no_back = 2130968662;
        public static final int notification_action_color_filter = 2130968663;
        public static final int notification_icon_bg_color = 2130968664;
        public static final int primary_text_default_material_dark = 2130968669;
        public static final int red = 2130968673;
        public static final int ripple_material_light = 2130968675;
        public static final int secondary_text_default_material_dark = 2130968676;
        public static final int secondary_text_default_material_light = 2130968677;
        public static final int textcolor = 2130968686;
        public static final int titlebg = 2130968687;
        public static final int titlebg_v665 = 2130968688;
        public static final int titlecolor = 2130968689;
        public static final int trans = 2130968692;
        public static final int transl3 = 2130968695;
        public static final int transl4 = 2130968696;
        public static final int viewfinder_mask = 2130968700;
        public static final int white = 2130968701;
        public static final int xiaomiziti = 2130968702;
        public static final int yb_color_b8b8b8 = 2130968705;
        public static final int yb_color_ff6100 = 2130968707;
        public static final int yb_color_ff7c00 = 2130968708;
        public static final int youbantextcolor = 2130968710;
        public static final int ziticolor = 2130968711;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int mainTextsize = 2131034203;

        public static final int secondTextsize = 2131034219;
        public static final int titleTextsize = 2131034220;
        public static final int compat_button_inset_horizontal_material = 2131034188;
        public static final int compat_button_inset_vertical_material = 2131034189;
        public static final int compat_button_padding_horizontal_material = 2131034190;
        public static final int compat_button_padding_vertical_material = 2131034191;
        public static final int compat_control_corner_material = 2131034192;
        public static final int notification_action_icon_size = 2131034204;
        public static final int notification_action_text_size = 2131034205;
        public static final int notification_big_circle_margin = 2131034206;
        public static final int notification_content_margin_start = 2131034207;
        public static final int notification_large_icon_height = 2131034208;
        public static final int notification_large_icon_width = 2131034209;
        public static final int notification_main_column_padding_top = 2131034210;
        public static final int notification_media_narrow_margin = 2131034211;
        public static final int notification_right_icon_size = 2131034212;
        public static final int notification_right_side_padding_top = 2131034213;
        public static final int notification_small_icon_background_padding = 2131034214;
        public static final int notification_small_icon_size_as_large = 2131034215;
        public static final int notification_subtext_size = 2131034216;
        public static final int notification_top_pad = 2131034217;
        public static final int notification_top_pad_large_text = 2131034218;

    }

    public static final class string {
        private string() {
        }

        public static final int wechat_or = 2131558462;
        public static final int app_name = 2131558431;
        public static final int privacy = 2131558449;
        public static final int status_bar_notification_info_overflow = 2131558452;
        public static final int wechat_bind = 2131558461;
    }

    public static final class attr {
        private attr() {
        }

        public static final int font = 2130837616;
        public static final int fontProviderAuthority = 2130837618;
        public static final int fontProviderCerts = 2130837619;
        public static final int fontProviderFetchStrategy = 2130837620;
        public static final int fontProviderFetchTimeout = 2130837621;
        public static final int fontProviderPackage = 2130837622;
        public static final int fontProviderQuery = 2130837623;
        public static final int fontStyle = 2130837624;
        public static final int fontWeight = 2130837625;
    }

    public static final class bool {
        private bool() {
        }

        public static final int abc_action_bar_embed_tabs = 2130903040;
    }

    public static final class integer {
        private integer() {
        }

        public static final int cancel_button_image_alpha = 2131230722;
        public static final int status_bar_notification_info_maxnum = 2131230724;
    }

    public static final class style {
        private style() {
        }

        public static final int TextAppearance_Compat_Notification = 2131624185;
        public static final int TextAppearance_Compat_Notification_Info = 2131624186;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131624187;
        public static final int TextAppearance_Compat_Notification_Time = 2131624188;
        public static final int TextAppearance_Compat_Notification_Title = 2131624189;
        public static final int Widget_Compat_NotificationActionContainer = 2131624295;
        public static final int Widget_Compat_NotificationActionText = 2131624296;
        public static final int trans_style = 2131624297;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] FontFamily = {
                2130837618, 2130837619, 2130837620, 2130837621,
                2130837622, 2130837623
        };

        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int[] FontFamilyFont = {
                16844082, 16844083, 16844095, 2130837616,
                2130837624, 2130837625
        };

        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
    }

    public static final class raw {
        private raw() {
        }
        public static final int jquery_min=2131492864;
    }
}
