/*
 * Holds a flat table of named int values in an abstract class with no methods, so other code reads
 * each value as ViewIds.name and no logic runs here beyond class initialization. The 741 fields
 * take consecutive values from 2131296256 to 2131296996, assigned in the order of their names
 * sorted by character code, so each field is one above the field before it and no two share a
 * value. Every field is public, static and not final, so there is one class-wide copy of each that
 * any code can read or reassign. The first read of any field runs the static initializer, which
 * stores all 741 values together.
 */
package app.resources;

/**
 * Declared abstract and given no constructor, so the compiler adds an implicit no-argument one.
 * new ViewIds() does not compile, but a subclass may be declared, and it shares these static
 * fields rather than getting its own copies. The class holds no instance state, so referring to
 * the fields through the class name is the only meaningful use.
 */
public abstract class ViewIds {
    /**
     * Lowest value in the table: the field k positions after this one holds 2131296256 + k. Worked
     * check: above is 17 positions later and holds 2131296273, and wrap_content is 737 positions
     * later and holds 2131296993. The numbering is positional, so a new name placed at its sorted
     * position keeps both orders only if every later field is raised by one.
     */
    public static int ALT = 2131296256;
    /**
     * This field, like every other here, is not final, so it is not a constant expression. It
     * cannot serve as a switch case label or an annotation element value, and the compiler does
     * not copy its value into callers. Each use reads the field at run time and sees whatever
     * value was last stored in it.
     */
    public static int BOTTOM_END = 2131296257;
    public static int BOTTOM_START = 2131296258;
    public static int CTRL = 2131296259;
    public static int FUNCTION = 2131296260;
    /**
     * Names sort by character code, not alphabetically. LinearLayout1 comes before
     * LinearLayout_all because the digit 1 (code 49) is below the underscore (code 95), so the
     * pair holds 2131296261 and 2131296262 in that order.
     */
    public static int LinearLayout1 = 2131296261;
    public static int LinearLayout_all = 2131296262;
    public static int META = 2131296263;
    public static int NO_DEBUG = 2131296264;
    /**
     * All names that start with an uppercase letter come first, because uppercase codes are below
     * lowercase ones. Among them only the first differing character counts, so RelativeLayout_2
     * lands between NO_DEBUG and SHIFT by its R alone. The block ends with TOP_START at
     * 2131296272.
     */
    public static int RelativeLayout_2 = 2131296265;
    public static int SHIFT = 2131296266;
    public static int SHOW_ALL = 2131296267;
    public static int SHOW_PATH = 2131296268;
    public static int SHOW_PROGRESS = 2131296269;
    public static int SYM = 2131296270;
    public static int TOP_END = 2131296271;
    public static int TOP_START = 2131296272;
    /**
     * First name that begins with a lowercase letter, one above TOP_START. From here to the end,
     * order inside the lowercase block still follows character codes, so digits come before
     * uppercase letters, then the underscore, then lowercase letters.
     */
    public static int above = 2131296273;
    public static int accelerate = 2131296274;
    public static int accessibility_action_clickable_span = 2131296275;
    /**
     * The numbered names sort as text, not as numbers: after _1 come _10 through _19, then _2,
     * then _20 through _29, then _3, _30 and _31, and finally _4 through _9. So
     * accessibility_custom_action_2 holds 2131296288, twelve above accessibility_custom_action_0
     * at 2131296276. The value for index n therefore cannot be computed as the value for index 0
     * plus n.
     */
    public static int accessibility_custom_action_0 = 2131296276;
    public static int accessibility_custom_action_1 = 2131296277;
    public static int accessibility_custom_action_10 = 2131296278;
    public static int accessibility_custom_action_11 = 2131296279;
    public static int accessibility_custom_action_12 = 2131296280;
    public static int accessibility_custom_action_13 = 2131296281;
    public static int accessibility_custom_action_14 = 2131296282;
    public static int accessibility_custom_action_15 = 2131296283;
    public static int accessibility_custom_action_16 = 2131296284;
    public static int accessibility_custom_action_17 = 2131296285;
    public static int accessibility_custom_action_18 = 2131296286;
    public static int accessibility_custom_action_19 = 2131296287;
    public static int accessibility_custom_action_2 = 2131296288;
    public static int accessibility_custom_action_20 = 2131296289;
    public static int accessibility_custom_action_21 = 2131296290;
    public static int accessibility_custom_action_22 = 2131296291;
    public static int accessibility_custom_action_23 = 2131296292;
    public static int accessibility_custom_action_24 = 2131296293;
    public static int accessibility_custom_action_25 = 2131296294;
    public static int accessibility_custom_action_26 = 2131296295;
    public static int accessibility_custom_action_27 = 2131296296;
    public static int accessibility_custom_action_28 = 2131296297;
    public static int accessibility_custom_action_29 = 2131296298;
    public static int accessibility_custom_action_3 = 2131296299;
    public static int accessibility_custom_action_30 = 2131296300;
    public static int accessibility_custom_action_31 = 2131296301;
    public static int accessibility_custom_action_4 = 2131296302;
    public static int accessibility_custom_action_5 = 2131296303;
    public static int accessibility_custom_action_6 = 2131296304;
    public static int accessibility_custom_action_7 = 2131296305;
    public static int accessibility_custom_action_8 = 2131296306;
    public static int accessibility_custom_action_9 = 2131296307;
    /**
     * action0 (2131296308) precedes actionDown because 0 has code 48 and D has 68. actionUp
     * (2131296311) precedes action_back (2131296312) because U (85) sorts below the underscore
     * (95). The same rule places every action_ name after the camel-case action names.
     */
    public static int action0 = 2131296308;
    public static int actionDown = 2131296309;
    public static int actionDownUp = 2131296310;
    public static int actionUp = 2131296311;
    public static int action_back = 2131296312;
    public static int action_bar = 2131296313;
    public static int action_bar_activity_content = 2131296314;
    public static int action_bar_container = 2131296315;
    public static int action_bar_root = 2131296316;
    public static int action_bar_spinner = 2131296317;
    public static int action_bar_subtitle = 2131296318;
    public static int action_bar_title = 2131296319;
    public static int action_container = 2131296320;
    public static int action_context_bar = 2131296321;
    public static int action_divider = 2131296322;
    public static int action_exit = 2131296323;
    public static int action_image = 2131296324;
    public static int action_lock = 2131296325;
    public static int action_menu_divider = 2131296326;
    public static int action_menu_presenter = 2131296327;
    public static int action_mode_bar = 2131296328;
    public static int action_mode_bar_stub = 2131296329;
    public static int action_mode_close_button = 2131296330;
    public static int action_setting = 2131296331;
    public static int action_share = 2131296332;
    public static int action_text = 2131296333;
    public static int action_tts = 2131296334;
    public static int action_unlock = 2131296335;
    public static int actions = 2131296336;
    public static int activity_chooser_view_content = 2131296337;
    public static int ad_control_button = 2131296338;
    public static int ad_controls_view = 2131296339;
    public static int ad_presenter_view = 2131296340;
    public static int ad_view_container = 2131296341;
    public static int add = 2131296342;
    public static int adjust_height = 2131296343;
    public static int adjust_width = 2131296344;
    public static int advance = 2131296345;
    public static int alertTitle = 2131296346;
    public static int aligned = 2131296347;
    /**
     * Each value here is distinct, so an int taken from elsewhere matches at most one field in
     * this table. An int below 2131296256 or above 2131296996 matches none of them.
     */
    public static int all = 2131296348;
    public static int allStates = 2131296349;
    public static int always = 2131296350;
    public static int androidx_window_activity_scope = 2131296351;
    public static int animateToEnd = 2131296352;
    public static int animateToStart = 2131296353;
    public static int antiClockwise = 2131296354;
    public static int anticipate = 2131296355;
    public static int app_open_ad_control_button = 2131296356;
    public static int app_open_ad_control_view = 2131296357;
    public static int applovin_native_ad_content_linear_layout = 2131296358;
    public static int applovin_native_ad_view_container = 2131296359;
    public static int applovin_native_advertiser_text_view = 2131296360;
    public static int applovin_native_badge_text_view = 2131296361;
    public static int applovin_native_body_text_view = 2131296362;
    public static int applovin_native_cta_button = 2131296363;
    public static int applovin_native_icon_and_text_layout = 2131296364;
    public static int applovin_native_icon_image_view = 2131296365;
    public static int applovin_native_icon_view = 2131296366;
    public static int applovin_native_inner_linear_layout = 2131296367;
    public static int applovin_native_inner_parent_layout = 2131296368;
    public static int applovin_native_leader_icon_and_text_layout = 2131296369;
    public static int applovin_native_media_content_view = 2131296370;
    public static int applovin_native_options_view = 2131296371;
    public static int applovin_native_star_rating_view = 2131296372;
    public static int applovin_native_title_text_view = 2131296373;
    public static int arc = 2131296374;
    public static int asConfigured = 2131296375;
    public static int async = 2131296376;
    public static int auto = 2131296377;
    /**
     * autoComplete is followed by its longer forms autoCompleteToEnd and autoCompleteToStart
     * (2131296379 and 2131296380), and only then by autoHide at 2131296381. A name sorts ahead of
     * every name it is a prefix of, and after that the next character decides.
     */
    public static int autoComplete = 2131296378;
    public static int autoCompleteToEnd = 2131296379;
    public static int autoCompleteToStart = 2131296380;
    public static int autoHide = 2131296381;
    public static int autoLimit = 2131296382;
    public static int availableSpace = 2131296383;
    public static int axisRelative = 2131296384;
    public static int bannerAdView = 2131296385;
    public static int banner_ad_view_container = 2131296386;
    public static int banner_control_button = 2131296387;
    public static int banner_control_view = 2131296388;
    public static int banner_label = 2131296389;
    public static int barrier = 2131296390;
    public static int baseline = 2131296391;
    public static int beginOnFirstDraw = 2131296392;
    public static int beginning = 2131296393;
    public static int below = 2131296394;
    public static int bestChoice = 2131296395;
    public static int blocking = 2131296396;
    public static int bottom = 2131296397;
    public static int bounce = 2131296398;
    public static int bounceBoth = 2131296399;
    public static int bounceEnd = 2131296400;
    public static int bounceStart = 2131296401;
    public static int browser_actions_header_text = 2131296402;
    public static int browser_actions_menu_item_icon = 2131296403;
    public static int browser_actions_menu_item_text = 2131296404;
    public static int browser_actions_menu_items = 2131296405;
    public static int browser_actions_menu_view = 2131296406;
    public static int btn_audio = 2131296407;
    public static int btn_audio_stop = 2131296408;
    public static int btn_buy = 2131296409;
    public static int btn_goto_googlemap = 2131296410;
    public static int btn_goto_streetview = 2131296411;
    public static int btn_list = 2131296412;
    public static int btn_map = 2131296413;
    public static int btn_web_url = 2131296414;
    public static int buttonPanel = 2131296415;
    public static int cache_measures = 2131296416;
    public static int callMeasure = 2131296417;
    public static int cancel_action = 2131296418;
    public static int cancel_button = 2131296419;
    public static int carryVelocity = 2131296420;
    /**
     * center (2131296422 is centerCrop, one above it) sorts first because it is a prefix of the
     * names after it. centerInside precedes center_horizontal because I (73) is below the
     * underscore (95).
     */
    public static int center = 2131296421;
    public static int centerCrop = 2131296422;
    public static int centerInside = 2131296423;
    public static int center_horizontal = 2131296424;
    public static int center_vertical = 2131296425;
    public static int chain = 2131296426;
    /**
     * chain2 falls between chain and chains because the digit 2 (50) is below s (115), giving
     * 2131296426, 2131296427 and 2131296428.
     */
    public static int chain2 = 2131296427;
    public static int chains = 2131296428;
    public static int checkbox = 2131296429;
    public static int checked = 2131296430;
    public static int chronometer = 2131296431;
    public static int circle_center = 2131296432;
    public static int clear_text = 2131296433;
    public static int clip_horizontal = 2131296434;
    public static int clip_vertical = 2131296435;
    public static int clockwise = 2131296436;
    public static int closest = 2131296437;
    public static int collapseActionView = 2131296438;
    public static int compress = 2131296439;
    public static int confirm_button = 2131296440;
    public static int constraint = 2131296441;
    public static int container = 2131296442;
    public static int content = 2131296443;
    public static int contentPanel = 2131296444;
    public static int contiguous = 2131296445;
    public static int continuousVelocity = 2131296446;
    public static int coordinator = 2131296447;
    public static int cos = 2131296448;
    public static int counterclockwise = 2131296449;
    public static int cradle = 2131296450;
    public static int currentState = 2131296451;
    public static int custom = 2131296452;
    public static int customPanel = 2131296453;
    public static int cut = 2131296454;
    public static int dark = 2131296455;
    public static int date_picker_actions = 2131296456;
    public static int decelerate = 2131296457;
    public static int decelerateAndComplete = 2131296458;
    public static int decor_content_parent = 2131296459;
    public static int default_activity_button = 2131296460;
    public static int deltaRelative = 2131296461;
    public static int dependency_ordering = 2131296462;
    public static int design_bottom_sheet = 2131296463;
    public static int design_menu_item_action_area = 2131296464;
    public static int design_menu_item_action_area_stub = 2131296465;
    public static int design_menu_item_text = 2131296466;
    public static int design_navigation_view = 2131296467;
    public static int detailImageView = 2131296468;
    public static int dialog_button = 2131296469;
    public static int dimensions = 2131296470;
    public static int direct = 2131296471;
    public static int disableHome = 2131296472;
    public static int disableIntraAutoTransition = 2131296473;
    public static int disablePostScroll = 2131296474;
    public static int disableScroll = 2131296475;
    public static int disjoint = 2131296476;
    public static int dragAnticlockwise = 2131296477;
    public static int dragClockwise = 2131296478;
    public static int dragDown = 2131296479;
    public static int dragEnd = 2131296480;
    public static int dragLeft = 2131296481;
    public static int dragRight = 2131296482;
    public static int dragStart = 2131296483;
    public static int dragUp = 2131296484;
    public static int drawer_layout = 2131296485;
    public static int drawer_layout_welcome = 2131296486;
    public static int dropdown_menu = 2131296487;
    public static int easeIn = 2131296488;
    public static int easeInOut = 2131296489;
    public static int easeOut = 2131296490;
    public static int east = 2131296491;
    public static int edge = 2131296492;
    public static int edit_query = 2131296493;
    public static int edit_text_id = 2131296494;
    public static int elastic = 2131296495;
    public static int email_report_tv = 2131296496;
    public static int embed = 2131296497;
    /**
     * end, endToStart and end_padder hold 2131296498, 2131296499 and 2131296500. The camel-case
     * name precedes the underscore one because T (84) is below the underscore (95).
     */
    public static int end = 2131296498;
    public static int endToStart = 2131296499;
    public static int end_padder = 2131296500;
    public static int enterAlways = 2131296501;
    public static int enterAlwaysCollapsed = 2131296502;
    public static int entireSpace = 2131296503;
    public static int escape = 2131296504;
    public static int exitUntilCollapsed = 2131296505;
    public static int expand_activities_button = 2131296506;
    public static int expanded_menu = 2131296507;
    public static int fade = 2131296508;
    public static int fill = 2131296509;
    public static int fill_horizontal = 2131296510;
    public static int fill_vertical = 2131296511;
    public static int filled = 2131296512;
    public static int fitCenter = 2131296513;
    public static int fitEnd = 2131296514;
    public static int fitStart = 2131296515;
    public static int fitToContents = 2131296516;
    public static int fitXY = 2131296517;
    public static int fixed = 2131296518;
    public static int fl_listview = 2131296519;
    public static int fl_map = 2131296520;
    public static int flip = 2131296521;
    public static int floating = 2131296522;
    public static int follow_system = 2131296523;
    public static int forever = 2131296524;
    public static int fragment_container_view_tag = 2131296525;
    public static int fragment_map = 2131296526;
    public static int frost = 2131296527;
    public static int fullscreen_header = 2131296528;
    public static int ghost_view = 2131296529;
    public static int ghost_view_holder = 2131296530;
    public static int gone = 2131296531;
    public static int graph = 2131296532;
    public static int graph_wrap = 2131296533;
    public static int group_divider = 2131296534;
    public static int grouping = 2131296535;
    public static int groups = 2131296536;
    public static int header_title = 2131296537;
    public static int hidden = 2131296538;
    public static int hide_ime_id = 2131296539;
    public static int hideable = 2131296540;
    public static int home = 2131296541;
    public static int homeAsUp = 2131296542;
    public static int honorRequest = 2131296543;
    /**
     * horizontal_only (2131296545) directly follows horizontal as a prefix extension. hybrid comes
     * next at 2131296546 because o (111) is below y (121) in the second letter.
     */
    public static int horizontal = 2131296544;
    public static int horizontal_only = 2131296545;
    public static int hybrid = 2131296546;
    public static int icon = 2131296547;
    public static int icon_frame = 2131296548;
    public static int icon_group = 2131296549;
    public static int icon_only = 2131296550;
    public static int ifRoom = 2131296551;
    public static int ignore = 2131296552;
    public static int ignoreRequest = 2131296553;
    public static int image = 2131296554;
    /**
     * imageView and image_view are different identifiers with different values, 2131296555 and
     * 2131296556. Using one where the other is meant compiles without error and quietly yields the
     * neighbouring number.
     */
    public static int imageView = 2131296555;
    public static int image_view = 2131296556;
    /**
     * The eight img_photo fields have single-digit suffixes 0 to 7, so text order and numeric
     * order agree here and img_photoN equals 2131296557 + N; for example, img_photo5 is
     * 2131296562. This holds only while the suffix stays one digit: a name ending in 10 would sort
     * between img_photo1 and img_photo2.
     */
    public static int img_photo0 = 2131296557;
    public static int img_photo1 = 2131296558;
    public static int img_photo2 = 2131296559;
    public static int img_photo3 = 2131296560;
    public static int img_photo4 = 2131296561;
    public static int img_photo5 = 2131296562;
    public static int img_photo6 = 2131296563;
    public static int img_photo7 = 2131296564;
    public static int immediateStop = 2131296565;
    public static int included = 2131296566;
    public static int indeterminate = 2131296567;
    public static int info = 2131296568;
    public static int interstitial_control_button = 2131296569;
    public static int interstitial_control_view = 2131296570;
    public static int invisible = 2131296571;
    public static int inward = 2131296572;
    public static int is_pooling_container_tag = 2131296573;
    public static int italic = 2131296574;
    public static int item_touch_helper_previous_elevation = 2131296575;
    public static int iv = 2131296576;
    public static int iv0 = 2131296577;
    public static int iv1 = 2131296578;
    public static int iv2 = 2131296579;
    public static int iv3 = 2131296580;
    public static int iv_buy = 2131296581;
    public static int iv_expressway = 2131296582;
    public static int iv_forest = 2131296583;
    public static int iv_large = 2131296584;
    public static int iv_map_travel = 2131296585;
    public static int iv_news = 2131296586;
    public static int iv_radar = 2131296587;
    public static int iv_radar_activity = 2131296588;
    public static int iv_radar_restaurant = 2131296589;
    /**
     * iv_t1 through iv_t5 hold 2131296589 + N for suffix N, so iv_t3 is 2131296592. With one-digit
     * suffixes, text order and numeric order agree.
     */
    public static int iv_t1 = 2131296590;
    public static int iv_t2 = 2131296591;
    public static int iv_t3 = 2131296592;
    public static int iv_t4 = 2131296593;
    public static int iv_t5 = 2131296594;
    public static int iv_thumb = 2131296595;
    public static int iv_travelguide = 2131296596;
    public static int jumpToEnd = 2131296597;
    public static int jumpToStart = 2131296598;
    public static int labeled = 2131296599;
    public static int layout = 2131296600;
    public static int left = 2131296601;
    public static int leftToRight = 2131296602;
    public static int legacy = 2131296603;
    public static int light = 2131296604;
    /**
     * line1 and line3 hold 2131296605 and 2131296606 with nothing between them, because no line2
     * field exists here. Digits sort below letters, so both precede linear at 2131296607.
     */
    public static int line1 = 2131296605;
    public static int line3 = 2131296606;
    public static int linear = 2131296607;
    public static int linearlayout_people_count = 2131296608;
    public static int linearlayout_select = 2131296609;
    public static int list = 2131296610;
    public static int listMode = 2131296611;
    /**
     * listView (2131296612) and listview (2131296614) differ only in case, and Java treats them as
     * separate fields. They are not adjacent because list_item sorts between them: the underscore
     * (95) falls between V (86) and v (118).
     */
    public static int listView = 2131296612;
    public static int list_item = 2131296613;
    public static int listview = 2131296614;
    public static int ll = 2131296615;
    public static int ll_all = 2131296616;
    public static int ll_iv = 2131296617;
    public static int ll_review = 2131296618;
    public static int ll_top = 2131296619;
    public static int locale = 2131296620;
    public static int ltr = 2131296621;
    public static int lv_frag1 = 2131296622;
    public static int m3_side_sheet = 2131296623;
    public static int marquee = 2131296624;
    public static int masked = 2131296625;
    public static int match_constraint = 2131296626;
    public static int match_parent = 2131296627;
    public static int material_clock_display = 2131296628;
    public static int material_clock_display_and_toggle = 2131296629;
    public static int material_clock_face = 2131296630;
    public static int material_clock_hand = 2131296631;
    public static int material_clock_level = 2131296632;
    public static int material_clock_period_am_button = 2131296633;
    public static int material_clock_period_pm_button = 2131296634;
    public static int material_clock_period_toggle = 2131296635;
    public static int material_hour_text_input = 2131296636;
    public static int material_hour_tv = 2131296637;
    public static int material_label = 2131296638;
    public static int material_minute_text_input = 2131296639;
    public static int material_minute_tv = 2131296640;
    public static int material_textinput_timepicker = 2131296641;
    public static int material_timepicker_cancel_button = 2131296642;
    public static int material_timepicker_container = 2131296643;
    public static int material_timepicker_mode_button = 2131296644;
    public static int material_timepicker_ok_button = 2131296645;
    public static int material_timepicker_view = 2131296646;
    public static int material_value_index = 2131296647;
    public static int matrix = 2131296648;
    public static int media_actions = 2131296649;
    /**
     * The seventeen menu_ names run from 2131296650 to 2131296666 in text order. The menu_item_
     * group sits inside that run, between menu_home and menu_map, because i falls between h and m.
     */
    public static int menu_about = 2131296650;
    public static int menu_back = 2131296651;
    public static int menu_big5 = 2131296652;
    public static int menu_en = 2131296653;
    public static int menu_exit = 2131296654;
    public static int menu_gb = 2131296655;
    public static int menu_home = 2131296656;
    public static int menu_item_card_view = 2131296657;
    public static int menu_item_category = 2131296658;
    public static int menu_item_description = 2131296659;
    public static int menu_item_image = 2131296660;
    public static int menu_item_name = 2131296661;
    public static int menu_item_price = 2131296662;
    public static int menu_map_setting = 2131296663;
    public static int menu_report = 2131296664;
    public static int menu_share = 2131296665;
    public static int menu_update = 2131296666;
    public static int message = 2131296667;
    public static int middle = 2131296668;
    public static int mini = 2131296669;
    public static int mobile_navigation = 2131296670;
    public static int month_grid = 2131296671;
    public static int month_navigation_bar = 2131296672;
    public static int month_navigation_fragment_toggle = 2131296673;
    public static int month_navigation_next = 2131296674;
    public static int month_navigation_previous = 2131296675;
    public static int month_title = 2131296676;
    public static int motion_base = 2131296677;
    public static int mrec_ad_view_container = 2131296678;
    public static int mrec_control_button = 2131296679;
    public static int mrec_control_view = 2131296680;
    public static int mtrl_calendar_day_selector_frame = 2131296681;
    public static int mtrl_calendar_days_of_week = 2131296682;
    public static int mtrl_calendar_frame = 2131296683;
    public static int mtrl_calendar_main_pane = 2131296684;
    public static int mtrl_calendar_months = 2131296685;
    public static int mtrl_calendar_selection_frame = 2131296686;
    public static int mtrl_calendar_text_input_frame = 2131296687;
    public static int mtrl_calendar_year_selector_frame = 2131296688;
    public static int mtrl_card_checked_layer_id = 2131296689;
    public static int mtrl_child_content_container = 2131296690;
    public static int mtrl_internal_children_alpha_tag = 2131296691;
    public static int mtrl_motion_snapshot_view = 2131296692;
    public static int mtrl_picker_fullscreen = 2131296693;
    public static int mtrl_picker_header = 2131296694;
    public static int mtrl_picker_header_selection_text = 2131296695;
    public static int mtrl_picker_header_title_and_selection = 2131296696;
    public static int mtrl_picker_header_toggle = 2131296697;
    public static int mtrl_picker_text_input_date = 2131296698;
    public static int mtrl_picker_text_input_range_end = 2131296699;
    public static int mtrl_picker_text_input_range_start = 2131296700;
    public static int mtrl_picker_title_text = 2131296701;
    public static int mtrl_view_tag_bottom_padding = 2131296702;
    public static int multiply = 2131296703;
    public static int native_ad_view_container = 2131296704;
    public static int native_banner_switch = 2131296705;
    public static int native_control_button = 2131296706;
    public static int native_control_view = 2131296707;
    public static int native_mrec_switch = 2131296708;
    /**
     * The nav_ names precede navigation and every navigation_ name because the underscore (95) is
     * below i (105). nav_view is 2131296712 and navigation is 2131296713.
     */
    public static int nav_controller_view_tag = 2131296709;
    public static int nav_host_fragment = 2131296710;
    public static int nav_host_fragment_container = 2131296711;
    public static int nav_view = 2131296712;
    public static int navigation = 2131296713;
    public static int navigation_bar_item_active_indicator_view = 2131296714;
    public static int navigation_bar_item_content_container = 2131296715;
    public static int navigation_bar_item_icon_container = 2131296716;
    public static int navigation_bar_item_icon_view = 2131296717;
    public static int navigation_bar_item_inner_content_container = 2131296718;
    public static int navigation_bar_item_labels_group = 2131296719;
    public static int navigation_bar_item_large_label_view = 2131296720;
    public static int navigation_bar_item_small_label_view = 2131296721;
    public static int navigation_bitmap = 2131296722;
    public static int navigation_drawer = 2131296723;
    public static int navigation_drawer_fragment_welcome = 2131296724;
    public static int navigation_header_container = 2131296725;
    public static int navigation_list = 2131296726;
    public static int navigation_map = 2131296727;
    public static int navigation_menu_subheader_label = 2131296728;
    public static int navigation_place = 2131296729;
    public static int navigation_travel = 2131296730;
    public static int never = 2131296731;
    public static int neverCompleteToEnd = 2131296732;
    public static int neverCompleteToStart = 2131296733;
    public static int noScroll = 2131296734;
    public static int noState = 2131296735;
    public static int none = 2131296736;
    public static int normal = 2131296737;
    public static int north = 2131296738;
    public static int notification_background = 2131296739;
    public static int notification_main_column = 2131296740;
    public static int notification_main_column_container = 2131296741;
    public static int off = 2131296742;
    public static int on = 2131296743;
    public static int onInterceptTouchReturnSwipe = 2131296744;
    public static int open_search_bar_placeholder_text_view = 2131296745;
    public static int open_search_bar_text_view = 2131296746;
    public static int open_search_bar_text_view_container = 2131296747;
    public static int open_search_view_background = 2131296748;
    public static int open_search_view_clear_button = 2131296749;
    public static int open_search_view_content_container = 2131296750;
    public static int open_search_view_divider = 2131296751;
    public static int open_search_view_dummy_toolbar = 2131296752;
    public static int open_search_view_edit_text = 2131296753;
    public static int open_search_view_header_container = 2131296754;
    public static int open_search_view_root = 2131296755;
    public static int open_search_view_scrim = 2131296756;
    public static int open_search_view_search_prefix = 2131296757;
    public static int open_search_view_status_bar_spacer = 2131296758;
    public static int open_search_view_text_container = 2131296759;
    public static int open_search_view_toolbar = 2131296760;
    public static int open_search_view_toolbar_container = 2131296761;
    public static int outline = 2131296762;
    public static int outward = 2131296763;
    public static int overshoot = 2131296764;
    public static int packed = 2131296765;
    public static int pager = 2131296766;
    public static int parallax = 2131296767;
    /**
     * parent (2131296768) comes before parentPanel, parentRelative and parent_matrix (2131296771).
     * P (80) and R (82) both sort below the underscore, and P is below R.
     */
    public static int parent = 2131296768;
    public static int parentPanel = 2131296769;
    public static int parentRelative = 2131296770;
    public static int parent_matrix = 2131296771;
    public static int password_toggle = 2131296772;
    public static int path = 2131296773;
    public static int pathRelative = 2131296774;
    public static int peekHeight = 2131296775;
    public static int percent = 2131296776;
    public static int pin = 2131296777;
    public static int pooling_container_listener_holder_tag = 2131296778;
    public static int position = 2131296779;
    public static int postLayout = 2131296780;
    public static int preferences_detail = 2131296781;
    public static int preferences_header = 2131296782;
    public static int preferences_sliding_pane_layout = 2131296783;
    public static int pressed = 2131296784;
    public static int progressBar1 = 2131296785;
    public static int progress_circular = 2131296786;
    public static int progress_horizontal = 2131296787;
    public static int radio = 2131296788;
    public static int rating = 2131296789;
    public static int ratio = 2131296790;
    public static int rectangles = 2131296791;
    public static int recycler_view = 2131296792;
    public static int rel_all = 2131296793;
    public static int rel_loading = 2131296794;
    public static int rel_top = 2131296795;
    public static int relativeLayout_top = 2131296796;
    public static int report_ad_button = 2131296797;
    public static int report_drawn = 2131296798;
    public static int retreat = 2131296799;
    public static int reverseSawtooth = 2131296800;
    public static int rewarded_control_button = 2131296801;
    public static int rewarded_control_view = 2131296802;
    /**
     * right (2131296803) precedes rightToLeft (2131296804) because a prefix sorts first.
     * right_icon and right_side follow at 2131296805 and 2131296806, ordered by i before s after
     * the shared underscore.
     */
    public static int right = 2131296803;
    public static int rightToLeft = 2131296804;
    public static int right_icon = 2131296805;
    public static int right_side = 2131296806;
    public static int rounded = 2131296807;
    public static int row_index_key = 2131296808;
    public static int rtl = 2131296809;
    public static int satellite = 2131296810;
    public static int save_non_transition_alpha = 2131296811;
    public static int save_overlay_view = 2131296812;
    public static int sawtooth = 2131296813;
    public static int scale = 2131296814;
    public static int screen = 2131296815;
    public static int scroll = 2131296816;
    public static int scrollIndicatorDown = 2131296817;
    public static int scrollIndicatorUp = 2131296818;
    /**
     * scrollView (2131296819), scrollable (2131296820) and scrollview_home (2131296821) follow one
     * another because V (86) is below a (97), and a is below v (118).
     */
    public static int scrollView = 2131296819;
    public static int scrollable = 2131296820;
    public static int scrollview_home = 2131296821;
    public static int search_badge = 2131296822;
    public static int search_bar = 2131296823;
    public static int search_button = 2131296824;
    public static int search_close_btn = 2131296825;
    public static int search_edit_frame = 2131296826;
    public static int search_go_btn = 2131296827;
    public static int search_mag_icon = 2131296828;
    public static int search_plate = 2131296829;
    public static int search_src_text = 2131296830;
    public static int search_voice_btn = 2131296831;
    public static int section_label = 2131296832;
    public static int seekbar = 2131296833;
    public static int seekbar_value = 2131296834;
    public static int select_dialog_listview = 2131296835;
    public static int selected = 2131296836;
    public static int selection_type = 2131296837;
    public static int sharedValueSet = 2131296838;
    public static int sharedValueUnset = 2131296839;
    public static int shortcut = 2131296840;
    public static int showCustom = 2131296841;
    public static int showHome = 2131296842;
    public static int showTitle = 2131296843;
    public static int show_mrec_button = 2131296844;
    public static int show_native_button = 2131296845;
    public static int sin = 2131296846;
    public static int skipCollapsed = 2131296847;
    public static int skipped = 2131296848;
    public static int slide = 2131296849;
    public static int sliding_pane_detail_container = 2131296850;
    public static int sliding_pane_layout = 2131296851;
    public static int snackbar_action = 2131296852;
    public static int snackbar_text = 2131296853;
    public static int snap = 2131296854;
    public static int snapMargins = 2131296855;
    public static int south = 2131296856;
    public static int spacer = 2131296857;
    public static int special_effects_controller_view_tag = 2131296858;
    public static int spinner = 2131296859;
    public static int spline = 2131296860;
    public static int split_action_bar = 2131296861;
    public static int spread = 2131296862;
    public static int spread_inside = 2131296863;
    public static int spring = 2131296864;
    public static int square = 2131296865;
    public static int src_atop = 2131296866;
    public static int src_in = 2131296867;
    public static int src_over = 2131296868;
    public static int standard = 2131296869;
    /**
     * startHorizontal, startToEnd and startVertical are ordered by the capital after start (H, T,
     * V), and start_center follows them. staticLayout comes only after all of them, because in the
     * fourth letter r (114) is below t (116).
     */
    public static int start = 2131296870;
    public static int startHorizontal = 2131296871;
    public static int startToEnd = 2131296872;
    public static int startVertical = 2131296873;
    public static int start_center = 2131296874;
    public static int staticLayout = 2131296875;
    public static int staticPostLayout = 2131296876;
    public static int status_bar_latest_event_content = 2131296877;
    public static int status_textview = 2131296878;
    public static int stop = 2131296879;
    public static int stretch = 2131296880;
    public static int submenuarrow = 2131296881;
    public static int submit_area = 2131296882;
    public static int supportScrollUp = 2131296883;
    public static int switchWidget = 2131296884;
    public static int tabMode = 2131296885;
    public static int tag_accessibility_actions = 2131296886;
    public static int tag_accessibility_clickable_spans = 2131296887;
    public static int tag_accessibility_heading = 2131296888;
    public static int tag_accessibility_pane_title = 2131296889;
    public static int tag_compat_insets_dispatch = 2131296890;
    public static int tag_on_apply_window_listener = 2131296891;
    public static int tag_on_receive_content_listener = 2131296892;
    public static int tag_on_receive_content_mime_types = 2131296893;
    public static int tag_screen_reader_focusable = 2131296894;
    public static int tag_state_description = 2131296895;
    public static int tag_system_bar_state_monitor = 2131296896;
    public static int tag_transition_group = 2131296897;
    public static int tag_unhandled_key_event_manager = 2131296898;
    public static int tag_unhandled_key_listeners = 2131296899;
    public static int tag_window_insets_animation_callback = 2131296900;
    public static int terrain = 2131296901;
    public static int text = 2131296902;
    /**
     * Within the text names the order is digit, then uppercase, then underscore, then lowercase.
     * That gives text2 (2131296903), textEnd (2131296904), textView3 (2131296912),
     * text_input_end_icon (2131296913) and textinput_counter (2131296916).
     */
    public static int text2 = 2131296903;
    public static int textEnd = 2131296904;
    public static int textSpacerNoButtons = 2131296905;
    public static int textSpacerNoTitle = 2131296906;
    public static int textStart = 2131296907;
    public static int textTop = 2131296908;
    public static int textView = 2131296909;
    public static int textView1 = 2131296910;
    public static int textView2 = 2131296911;
    public static int textView3 = 2131296912;
    public static int text_input_end_icon = 2131296913;
    public static int text_input_error_icon = 2131296914;
    public static int text_input_start_icon = 2131296915;
    public static int textinput_counter = 2131296916;
    public static int textinput_error = 2131296917;
    public static int textinput_helper_text = 2131296918;
    public static int textinput_placeholder = 2131296919;
    public static int textinput_prefix_text = 2131296920;
    public static int textinput_suffix_text = 2131296921;
    public static int time = 2131296922;
    /**
     * title, titleDividerNoCustom and title_template hold 2131296923, 2131296924 and 2131296925,
     * following the same prefix, then uppercase, then underscore rule.
     */
    public static int title = 2131296923;
    public static int titleDividerNoCustom = 2131296924;
    public static int title_template = 2131296925;
    public static int toggle = 2131296926;
    public static int top = 2131296927;
    public static int topPanel = 2131296928;
    public static int top_center = 2131296929;
    public static int touch_outside = 2131296930;
    public static int transitionToEnd = 2131296931;
    public static int transitionToStart = 2131296932;
    public static int transition_clip = 2131296933;
    public static int transition_current_scene = 2131296934;
    public static int transition_image_transform = 2131296935;
    public static int transition_layout_save = 2131296936;
    public static int transition_pause_alpha = 2131296937;
    public static int transition_position = 2131296938;
    public static int transition_scene_layoutid_cache = 2131296939;
    public static int transition_transform = 2131296940;
    public static int triangle = 2131296941;
    /**
     * The tv_ names fill 29 consecutive values, from 2131296942 for tv_address to 2131296970 for
     * tv_weekday_text. Inside that run, tv_t1 to tv_t5 hold 2131296961 + N for suffix N, each 372
     * above the iv_t field with the same suffix; for example, tv_t1 is 2131296962 against
     * 2131296590 for iv_t1.
     */
    public static int tv_address = 2131296942;
    public static int tv_buy = 2131296943;
    public static int tv_content = 2131296944;
    public static int tv_date = 2131296945;
    public static int tv_dist = 2131296946;
    public static int tv_expressway = 2131296947;
    public static int tv_forest = 2131296948;
    public static int tv_gps_location = 2131296949;
    public static int tv_km = 2131296950;
    public static int tv_line1 = 2131296951;
    public static int tv_line2 = 2131296952;
    public static int tv_map_counter = 2131296953;
    public static int tv_map_travel = 2131296954;
    public static int tv_name = 2131296955;
    public static int tv_news = 2131296956;
    public static int tv_phone = 2131296957;
    public static int tv_radar = 2131296958;
    public static int tv_radar_activity = 2131296959;
    public static int tv_radar_restaurant = 2131296960;
    public static int tv_reviews = 2131296961;
    public static int tv_t1 = 2131296962;
    public static int tv_t2 = 2131296963;
    public static int tv_t3 = 2131296964;
    public static int tv_t4 = 2131296965;
    public static int tv_t5 = 2131296966;
    public static int tv_title = 2131296967;
    public static int tv_travelguide = 2131296968;
    public static int tv_weblink = 2131296969;
    public static int tv_weekday_text = 2131296970;
    /**
     * unchecked, uniform and unlabeled hold 2131296971 to 2131296973, ordered by their third
     * letters c, i and l.
     */
    public static int unchecked = 2131296971;
    public static int uniform = 2131296972;
    public static int unlabeled = 2131296973;
    public static int up = 2131296974;
    public static int useLogo = 2131296975;
    /**
     * vertical_only (2131296977) directly follows vertical (2131296976) because a name always
     * sorts ahead of any longer name it is a prefix of.
     */
    public static int vertical = 2131296976;
    public static int vertical_only = 2131296977;
    public static int view_offset_helper = 2131296978;
    public static int view_transition = 2131296979;
    public static int view_tree_disjoint_parent = 2131296980;
    /**
     * The five view_tree_ names occupy 2131296980 through 2131296984, ordered by the first letter
     * after the shared prefix: d, l, o, s, v.
     */
    public static int view_tree_lifecycle_owner = 2131296981;
    public static int view_tree_on_back_pressed_dispatcher_owner = 2131296982;
    public static int view_tree_saved_state_registry_owner = 2131296983;
    public static int view_tree_view_model_store_owner = 2131296984;
    public static int visible = 2131296985;
    public static int visible_removing_fragment_view_tag = 2131296986;
    public static int west = 2131296987;
    public static int wide = 2131296988;
    /**
     * withText (2131296989), with_icon (2131296990) and withinBounds (2131296991) show all three
     * ranks at once: T (84) is below the underscore (95), which is below i (105).
     */
    public static int withText = 2131296989;
    public static int with_icon = 2131296990;
    public static int withinBounds = 2131296991;
    /**
     * wrap, wrap_content and wrap_content_constrained form a prefix chain, so each longer name
     * follows the shorter one at 2131296992, 2131296993 and 2131296994.
     */
    public static int wrap = 2131296992;
    public static int wrap_content = 2131296993;
    public static int wrap_content_constrained = 2131296994;
    public static int x_left = 2131296995;
    /**
     * Last entry and highest value, 2131296996, which is 740 above ALT. It lies 16186651 below
     * Integer.MAX_VALUE (2147483647), so adding more than that to it in int arithmetic overflows
     * to a negative number.
     */
    public static int x_right = 2131296996;
}
