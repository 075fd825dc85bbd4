package cz.obrirel.ads.ui;

public final class R {
    private R() {}

    public static final class color {
        public static final int advert_app_promo_install_text = 2131099683;
        public static final int advert_button_install = 2131099684;
        public static final int advert_divider_color = 2131099685;
        public static final int advert_footer_button_text = 2131099686;
        public static final int advert_frame = 2131099687;
        public static final int advert_header_text = 2131099688;
        public static final int advert_label = 2131099689;
        public static final int advert_sklik_advert_title = 2131099690;
        public static final int advert_sklik_border = 2131099691;
        public static final int advert_sklik_text = 2131099692;
        public static final int advert_sklik_title = 2131099693;
        public static final int advert_text = 2131099694;
        public static final int advert_text_highlight = 2131099695;
        public static final int advert_text_highlight_pressed = 2131099696;
        public static final int advert_text_secondary = 2131099697;
        public static final int advert_text_secondary_alpha = 2131099698;

        private color() {}
    }

    public static final class dimen {
        public static final int advert_app_promo_app_info_margin_bottom = 2131165297;
        public static final int advert_app_promo_app_info_text_size = 2131165298;
        public static final int advert_app_promo_app_name_margin_bottom = 2131165299;
        public static final int advert_app_promo_app_rating_text_margin_left = 2131165300;
        public static final int advert_app_promo_button_height = 2131165301;
        public static final int advert_app_promo_button_padding_horizontal = 2131165302;
        public static final int advert_app_promo_icon_size = 2131165303;
        public static final int advert_app_promo_info_text_size = 2131165304;
        public static final int advert_app_promo_install_text_size = 2131165305;
        public static final int advert_app_promo_margin_bottom = 2131165306;
        public static final int advert_app_promo_margin_horizontal = 2131165307;
        public static final int advert_app_promo_name_text_size = 2131165308;
        public static final int advert_app_promo_space_vertical = 2131165309;
        public static final int advert_divider_height = 2131165310;
        public static final int advert_frame_size = 2131165311;
        public static final int advert_label_margin_bottom = 2131165312;
        public static final int advert_label_size = 2131165313;
        public static final int advert_product_divider_space = 2131165315;
        public static final int advert_product_divider_space_bottom = 2131165316;
        public static final int advert_product_footer_margin_top = 2131165317;
        public static final int advert_product_footer_text_size = 2131165318;
        public static final int advert_product_image_height = 2131165319;
        public static final int advert_product_image_margin_right = 2131165320;
        public static final int advert_product_image_width = 2131165321;
        public static final int advert_product_list_header_text_size = 2131165322;
        public static final int advert_product_text2_size = 2131165323;
        public static final int advert_product_text_size = 2131165324;
        public static final int advert_product_text_space = 2131165325;
        public static final int advert_products_header_margin_bottom = 2131165326;
        public static final int advert_products_logo_height = 2131165327;
        public static final int advert_products_logo_width = 2131165328;
        public static final int advert_products_margin_horizontal = 2131165329;
        public static final int advert_products_margin_vertical = 2131165330;
        public static final int advert_products_name_margin_bottom = 2131165331;
        public static final int advert_sklik_text_size = 2131165332;
        public static final int advert_sklik_title_size = 2131165333;

        private dimen() {}
    }

    public static final class drawable {
        public static final int advert_install_button = 2131230913;
        public static final int advert_install_button_normal = 2131230914;
        public static final int advert_intext_bg = 2131230915;
        public static final int ic_gamble = 2131231688;
        public static final int ic_launcher = 2131231743;
        public static final int ic_mark_paw = 2131231759;
        public static final int sklik_border = 2131232554;
        public static final int star_empty = 2131232558;
        public static final int star_fill = 2131232559;

        private drawable() {}
    }

    public static final class id {
        public static final int ad_unit = 2131427444;
        public static final int advert_app_genre = 2131427461;
        public static final int advert_app_info_container = 2131427462;
        public static final int advert_app_name = 2131427463;
        public static final int advert_app_publisher = 2131427464;
        public static final int advert_box = 2131427465;
        public static final int advert_button = 2131427466;
        public static final int advert_button_center = 2131427467;
        public static final int advert_button_footer = 2131427468;
        public static final int advert_carousel = 2131427469;
        public static final int advert_divider = 2131427470;
        public static final int advert_header = 2131427471;
        public static final int advert_icon = 2131427472;
        public static final int advert_image = 2131427473;
        public static final int advert_info = 2131427474;
        public static final int advert_label = 2131427475;
        public static final int advert_loading = 2131427476;
        public static final int advert_logo = 2131427477;
        public static final int advert_product_image = 2131427478;
        public static final int advert_product_info = 2131427479;
        public static final int advert_product_name = 2131427480;
        public static final int advert_product_price = 2131427481;
        public static final int advert_products = 2131427482;
        public static final int advert_sklik_container = 2131427483;
        public static final int advert_sklik_text = 2131427484;
        public static final int advert_sklik_title = 2131427485;
        public static final int backImage = 2131427544;
        public static final int container = 2131427722;
        public static final int frontImage = 2131428095;
        public static final int fullscreen_holder = 2131428099;
        public static final int main_layout = 2131428376;
        public static final int native_ad_body = 2131428578;
        public static final int native_ad_call_to_action = 2131428579;
        public static final int native_ad_social_context = 2131428580;
        public static final int native_ad_title = 2131428581;
        public static final int native_adchoice_layout = 2131428582;
        public static final int native_text_layout = 2131428595;
        public static final int sklik_label = 2131429040;
        public static final int stars_empty = 2131429090;
        public static final int stars_fill = 2131429091;
        public static final int stars_reviewers = 2131429092;

        private id() {}
    }

    public static final class layout {
        public static final int advert_app_promo_view = 2131623987;
        public static final int advert_banner_view = 2131623988;
        public static final int advert_carousel = 2131623989;
        public static final int advert_drtg_item = 2131623990;
        public static final int advert_facebook_view = 2131623992;
        public static final int advert_fullscreen_view = 2131623993;
        public static final int advert_iframe_view = 2131623994;
        public static final int advert_intext_view = 2131623995;
        public static final int advert_layout = 2131623996;
        public static final int advert_overlay_full_view = 2131623997;
        public static final int advert_product_list_detail_view = 2131623998;
        public static final int advert_product_list_detail_view_item = 2131623999;
        public static final int advert_sklik = 2131624000;
        public static final int advert_sklik_item = 2131624001;
        public static final int advert_view = 2131624002;
        public static final int layout_google = 2131624194;
        public static final int star_layout_widget = 2131624455;

        private layout() {}
    }

    public static final class raw {
        public static final int isrgrootx1 = 2132017166;

        private raw() {}
    }

    public static final class string {
        public static final int advert_app_promo_install = 2132082750;
        public static final int advert_label = 2132082751;
        public static final int advert_reviewer_count = 2132082752;
        public static final int advert_sklik_label = 2132082753;
        public static final int advert_vast_label = 2132082754;
        public static final int app_name = 2132082772;
        public static final int szn_advert_gamble = 2132084762;
        public static final int szn_advert_source_appklik = 2132084763;
        public static final int szn_advert_source_beta = 2132084764;
        public static final int szn_advert_source_prod = 2132084765;
        public static final int szn_advert_source_test = 2132084766;

        private string() {}
    }

    public static final class style {
        public static final int AdvertLabelText = 2132148226;

        private style() {}
    }
}
