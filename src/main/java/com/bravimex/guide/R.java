package com.bravimex.guide;

public final class R {
  private R() {}

  public static final class attr {
    private attr() {}

    public static final int coordinatorLayoutStyle = 2130968706;

    public static final int font = 2130968753;

    public static final int fontProviderAuthority = 2130968755;

    public static final int fontProviderCerts = 2130968756;

    public static final int fontProviderFetchStrategy = 2130968757;

    public static final int fontProviderFetchTimeout = 2130968758;

    public static final int fontProviderPackage = 2130968759;

    public static final int fontProviderQuery = 2130968760;

    public static final int fontStyle = 2130968761;

    public static final int fontWeight = 2130968762;

    public static final int keylines = 2130968799;

    public static final int layout_anchor = 2130968802;

    public static final int layout_anchorGravity = 2130968803;

    public static final int layout_behavior = 2130968804;

    public static final int layout_dodgeInsetEdges = 2130968841;

    public static final int layout_insetEdge = 2130968850;

    public static final int layout_keyline = 2130968851;

    public static final int statusBarBackground = 2130968982;
  }

  public static final class bool {
    private bool() {}

    public static final int abc_action_bar_embed_tabs = 2131034112;
  }

  public static final class color {
    private color() {}

    public static final int dark_blue = 2131099777;

    public static final int notification_action_color_filter = 2131099859;

    public static final int notification_icon_bg_color = 2131099860;

    public static final int notification_material_background_media_default_color = 2131099861;

    public static final int primary_text_default_material_dark = 2131099873;

    public static final int ripple_material_light = 2131099882;

    public static final int secondary_text_default_material_dark = 2131099959;

    public static final int secondary_text_default_material_light = 2131099960;

    public static final int white = 2131099991;
  }

  public static final class dimen {
    private dimen() {}

    public static final int compat_button_inset_horizontal_material = 2131165274;

    public static final int compat_button_inset_vertical_material = 2131165275;

    public static final int compat_button_padding_horizontal_material = 2131165276;

    public static final int compat_button_padding_vertical_material = 2131165277;

    public static final int compat_control_corner_material = 2131165278;

    public static final int notification_action_icon_size = 2131165439;

    public static final int notification_action_text_size = 2131165440;

    public static final int notification_big_circle_margin = 2131165441;

    public static final int notification_content_margin_start = 2131165442;

    public static final int notification_large_icon_height = 2131165443;

    public static final int notification_large_icon_width = 2131165444;

    public static final int notification_main_column_padding_top = 2131165445;

    public static final int notification_media_narrow_margin = 2131165446;

    public static final int notification_right_icon_size = 2131165447;

    public static final int notification_right_side_padding_top = 2131165448;

    public static final int notification_small_icon_background_padding = 2131165449;

    public static final int notification_small_icon_size_as_large = 2131165450;

    public static final int notification_subtext_size = 2131165451;

    public static final int notification_top_pad = 2131165452;

    public static final int notification_top_pad_large_text = 2131165453;

    public static final int sp_12 = 2131165467;
  }

  public static final class drawable {
    private drawable() {}

    public static final int artistry_1 = 2131230846;

    public static final int artistry_2 = 2131230847;

    public static final int artistry_3 = 2131230848;

    public static final int artistry_4 = 2131230849;

    public static final int artistry_5 = 2131230850;

    public static final int athome_1 = 2131230851;

    public static final int athome_2 = 2131230852;

    public static final int athome_3 = 2131230853;

    public static final int athome_4 = 2131230854;

    public static final int bathbody_1 = 2131230862;

    public static final int bathbody_2 = 2131230863;

    public static final int home_2x = 2131231049;

    public static final int home_2x_press = 2131231050;

    public static final int nutrilite_1 = 2131231133;

    public static final int nutrilite_2 = 2131231134;

    public static final int nutrilite_3 = 2131231135;

    public static final int nutrilite_4 = 2131231136;

    public static final int nutrilite_5 = 2131231137;

    public static final int nutrilite_6 = 2131231138;

    public static final int notification_action_background = 2131231119;

    public static final int notification_bg = 2131231120;

    public static final int notification_bg_low = 2131231121;

    public static final int notification_bg_low_normal = 2131231122;

    public static final int notification_bg_low_pressed = 2131231123;

    public static final int notification_bg_normal = 2131231124;

    public static final int notification_bg_normal_pressed = 2131231125;

    public static final int notification_icon_background = 2131231126;

    public static final int notification_template_icon_bg = 2131231127;

    public static final int notification_template_icon_low_bg = 2131231128;

    public static final int notification_tile_bg = 2131231129;

    public static final int notify_panel_notification_icon_bg = 2131231130;

    public static final int ol_btn_blue = 2131231140;

    public static final int ol_btn_gold = 2131231141;

    public static final int ol_btn_green = 2131231142;

    public static final int ol_guide_home_selector_blue = 2131231144;

    public static final int ol_guide_home_selector_gold = 2131231145;

    public static final int ol_guide_home_selector_green = 2131231146;

    public static final int ol_guide_point_selector_blue = 2131231147;

    public static final int ol_guide_point_selector_gold = 2131231148;

    public static final int ol_guide_point_selector_green = 2131231149;

    public static final int ol_home_blue = 2131231150;

    public static final int ol_home_gold = 2131231151;

    public static final int ol_home_green = 2131231152;

    public static final int ol_on_select_blue = 2131231153;

    public static final int ol_on_select_gold = 2131231154;

    public static final int ol_on_select_green = 2131231155;

    public static final int ol_page_unselect = 2131231156;

    public static final int ol_start_siting_page_btn = 2131231158;

    public static final int os_back_img_n = 2131231159;

    public static final int os_back_img_p = 2131231160;

    public static final int os_bar_back_btn = 2131231161;

    public static final int os_common_red_btn_bg = 2131231162;

    public static final int os_guide_home_selector = 2131231163;

    public static final int os_guide_point_selector = 2131231164;

    public static final int page_control_invisible = 2131231165;

    public static final int page_control_visible = 2131231166;
  }

  public static final class id {
    private id() {}

    public static final int action0 = 2131296265;

    public static final int action_container = 2131296273;

    public static final int action_divider = 2131296275;

    public static final int action_image = 2131296276;

    public static final int action_text = 2131296283;

    public static final int actions = 2131296285;

    public static final int async = 2131296328;

    public static final int blocking = 2131296340;

    public static final int bottom = 2131296344;

    public static final int btn_go_online_shopping = 2131296354;

    public static final int cancel_action = 2131296369;

    public static final int chronometer = 2131296385;

    public static final int dotGroupButton = 2131296533;

    public static final int end = 2131296540;

    public static final int end_padder = 2131296545;

    public static final int forever = 2131296587;

    public static final int icon = 2131296679;

    public static final int icon_group = 2131296682;

    public static final int info = 2131296704;

    public static final int italic = 2131296712;

    public static final int iv_guide_back = 2131296725;

    public static final int left = 2131296735;

    public static final int line1 = 2131296741;

    public static final int line3 = 2131296742;

    public static final int media_actions = 2131296779;

    public static final int none = 2131296812;

    public static final int normal = 2131296813;

    public static final int notification_background = 2131296814;

    public static final int notification_main_column = 2131296815;

    public static final int notification_main_column_container = 2131296816;

    public static final int ol_promotion = 2131296823;

    public static final int ol_siting_promotion_content = 2131296824;

    public static final int ol_siting_show_webview = 2131296825;

    public static final int right = 2131296949;

    public static final int right_icon = 2131296952;

    public static final int right_side = 2131296954;

    public static final int start = 2131297228;

    public static final int status_bar_latest_event_content = 2131297231;

    public static final int tag_transition_group = 2131297246;

    public static final int text = 2131297248;

    public static final int text2 = 2131297249;

    public static final int time = 2131297262;

    public static final int title = 2131297264;

    public static final int top = 2131297273;

    public static final int viewpager_guide_view = 2131297343;
  }

  public static final class integer {
    private integer() {}

    public static final int cancel_button_image_alpha = 2131361796;

    public static final int status_bar_notification_info_maxnum = 2131361804;
  }

  public static final class layout {
    private layout() {}

    public static final int notification_action = 2131427505;

    public static final int notification_action_tombstone = 2131427506;

    public static final int notification_media_action = 2131427507;

    public static final int notification_media_cancel_action = 2131427508;

    public static final int notification_template_big_media = 2131427509;

    public static final int notification_template_big_media_custom = 2131427510;

    public static final int notification_template_big_media_narrow = 2131427511;

    public static final int notification_template_big_media_narrow_custom = 2131427512;

    public static final int notification_template_custom_big = 2131427513;

    public static final int notification_template_icon_group = 2131427514;

    public static final int notification_template_lines_media = 2131427515;

    public static final int notification_template_media = 2131427516;

    public static final int notification_template_media_custom = 2131427517;

    public static final int notification_template_part_chronometer = 2131427518;

    public static final int notification_template_part_time = 2131427519;

    public static final int ol_guide_view = 2131427524;

    public static final int ol_siting_layout = 2131427525;
  }

  public static final class string {
    private string() {}

    public static final int app_name = 2131689535;

    public static final int os_go_to_shopping = 2131689812;

    public static final int ol_siting_label = 2131689806;

    public static final int status_bar_notification_info_overflow = 2131690028;
  }

  public static final class style {
    private style() {}

    public static final int TextAppearance_Compat_Notification = 2131755273;

    public static final int TextAppearance_Compat_Notification_Info = 2131755274;

    public static final int TextAppearance_Compat_Notification_Info_Media = 2131755275;

    public static final int TextAppearance_Compat_Notification_Line2 = 2131755276;

    public static final int TextAppearance_Compat_Notification_Line2_Media = 2131755277;

    public static final int TextAppearance_Compat_Notification_Media = 2131755278;

    public static final int TextAppearance_Compat_Notification_Time = 2131755279;

    public static final int TextAppearance_Compat_Notification_Time_Media = 2131755280;

    public static final int TextAppearance_Compat_Notification_Title = 2131755281;

    public static final int TextAppearance_Compat_Notification_Title_Media = 2131755282;

    public static final int Widget_Compat_NotificationActionContainer = 2131755400;

    public static final int Widget_Compat_NotificationActionText = 2131755401;

    public static final int Widget_Support_CoordinatorLayout = 2131755414;
  }

  public static final class styleable {
    private styleable() {}

    public static final int[] CoordinatorLayout = {
      2130968799, 2130968982 };

    public static final int CoordinatorLayout_keylines = 0;

    public static final int CoordinatorLayout_statusBarBackground = 1;

    /**
     * Per-child attributes for {@link android.support.design.widget.CoordinatorLayout}
     * layouts.
     */
    public static final int[] CoordinatorLayout_Layout = {
      16842931, 2130968802, 2130968803, 2130968804, 2130968841, 2130968850,
      2130968851 };

    /**
     * The android:layout_gravity attribute as used on the child view.
     */
    public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;

    /**
     * The {@link android.support.design.widget.CoordinatorLayout.LayoutParams#setAnchorId(int) id of
     * another view to set as an anchor} for this child view.
     */
    public static final int CoordinatorLayout_Layout_layout_anchor = 1;

    /**
     * Specifies how an object should position relative to an {@link R.styleable#CoordinatorLayout_Layout_layout_anchor anchor}
     * view.
     */
    public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;

    /**
     * The {@link android.support.design.widget.CoordinatorLayout.Behavior Behavior} that the
     * child view should use.
     */
    public static final int CoordinatorLayout_Layout_layout_behavior = 3;

    /**
     * Specifies which inset edges of the CoordinatorLayout this child view should dodge.
     */
    public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;

    /**
     * Specifies the inset edge of the CoordinatorLayout that this child view occupies.
     */
    public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;

    /**
     * Specifies the key line for this child.
     */
    public static final int CoordinatorLayout_Layout_layout_keyline = 6;

    public static final int[] FontFamily = {
      2130968755, 2130968756, 2130968757, 2130968758, 2130968759, 2130968760 };

    public static final int FontFamily_fontProviderAuthority = 0;

    public static final int FontFamily_fontProviderCerts = 1;

    public static final int FontFamily_fontProviderFetchStrategy = 2;

    public static final int FontFamily_fontProviderFetchTimeout = 3;

    public static final int FontFamily_fontProviderPackage = 4;

    public static final int FontFamily_fontProviderQuery = 5;

    public static final int[] FontFamilyFont = {
      16844082, 16844083, 16844095, 2130968753, 2130968761, 2130968762 };

    public static final int FontFamilyFont_android_font = 0;

    public static final int FontFamilyFont_android_fontWeight = 1;

    public static final int FontFamilyFont_android_fontStyle = 2;

    public static final int FontFamilyFont_font = 3;

    public static final int FontFamilyFont_fontStyle = 4;

    public static final int FontFamilyFont_fontWeight = 5;
  }
}
