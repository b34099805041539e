package com.rennotia.tangban;

/**
 * 自动生成的资源文件类。 不要直接修改此文件
 */
public final class R {
	public static final class styleable {
 
		public static final int DotImage[] = { 0x7f010000 };
		public static final int DotImage_dotColor = 0;
		/**
		 * Attributes that can be used with a Emojicon.
		 * <p>
		 * Includes the following attributes:
		 * <p>
		 * <table>
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <tr>
		 * <th>Attribute</th>
		 * <th>Description</th>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #Emojicon_emojiconSize com.rennotia.tangban:emojiconSize}</code></td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #Emojicon_emojiconTextLength com.rennotia.tangban:emojiconTextLength}</code></td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #Emojicon_emojiconTextStart com.rennotia.tangban:emojiconTextStart}</code></td>
		 * <td></td>
		 * </tr>
		 * </table>
		 * 
		 * @see #Emojicon_emojiconSize
		 * @see #Emojicon_emojiconTextLength
		 * @see #Emojicon_emojiconTextStart
		 */
		public static final int[] Emojicon = {
			0x7f010001, 0x7f010002, 0x7f010003
		};
		public static final int Emojicon_emojiconSize = 0;
		public static final int Emojicon_emojiconTextLength = 2;
		public static final int Emojicon_emojiconTextStart = 1;
		/**
		 * Attributes that can be used with a PullToRefresh.
		 * <p>
		 * Includes the following attributes:
		 * <p>
		 * <table>
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <tr>
		 * <th>Attribute</th>
		 * <th>Description</th>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #PullToRefresh_ptrAdapterViewBackground com.rennotia.tangban:ptrAdapterViewBackground}</code></td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #PullToRefresh_ptrAnimationStyle com.rennotia.tangban:ptrAnimationStyle}</code></td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #PullToRefresh_ptrDrawable com.rennotia.tangban:ptrDrawable}</code></td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #PullToRefresh_ptrDrawableBottom com.rennotia.tangban:ptrDrawableBottom}</code></td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #PullToRefresh_ptrDrawableEnd com.rennotia.tangban:ptrDrawableEnd}</code></td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #PullToRefresh_ptrDrawableStart com.rennotia.tangban:ptrDrawableStart}</code></td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #PullToRefresh_ptrDrawableTop com.rennotia.tangban:ptrDrawableTop}</code></td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #PullToRefresh_ptrHeaderBackground com.rennotia.tangban:ptrHeaderBackground}</code></td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #PullToRefresh_ptrHeaderSubTextColor com.rennotia.tangban:ptrHeaderSubTextColor}</code></td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #PullToRefresh_ptrHeaderTextAppearance com.rennotia.tangban:ptrHeaderTextAppearance}</code></td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #PullToRefresh_ptrHeaderTextColor com.rennotia.tangban:ptrHeaderTextColor}</code></td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #PullToRefresh_ptrListViewExtrasEnabled com.rennotia.tangban:ptrListViewExtrasEnabled}</code></td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #PullToRefresh_ptrMode com.rennotia.tangban:ptrMode}</code></td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #PullToRefresh_ptrOverScroll com.rennotia.tangban:ptrOverScroll}</code></td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #PullToRefresh_ptrRefreshableViewBackground com.rennotia.tangban:ptrRefreshableViewBackground}</code></td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #PullToRefresh_ptrRotateDrawableWhilePulling com.rennotia.tangban:ptrRotateDrawableWhilePulling}</code></td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #PullToRefresh_ptrScrollingWhileRefreshingEnabled com.rennotia.tangban:ptrScrollingWhileRefreshingEnabled}</code></td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #PullToRefresh_ptrShowIndicator com.rennotia.tangban:ptrShowIndicator}</code></td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #PullToRefresh_ptrSubHeaderTextAppearance com.rennotia.tangban:ptrSubHeaderTextAppearance}</code></td>
		 * <td></td>
		 * </tr>
		 * </table>
		 * 
		 * @see #PullToRefresh_ptrAdapterViewBackground
		 * @see #PullToRefresh_ptrAnimationStyle
		 * @see #PullToRefresh_ptrDrawable
		 * @see #PullToRefresh_ptrDrawableBottom
		 * @see #PullToRefresh_ptrDrawableEnd
		 * @see #PullToRefresh_ptrDrawableStart
		 * @see #PullToRefresh_ptrDrawableTop
		 * @see #PullToRefresh_ptrHeaderBackground
		 * @see #PullToRefresh_ptrHeaderSubTextColor
		 * @see #PullToRefresh_ptrHeaderTextAppearance
		 * @see #PullToRefresh_ptrHeaderTextColor
		 * @see #PullToRefresh_ptrListViewExtrasEnabled
		 * @see #PullToRefresh_ptrMode
		 * @see #PullToRefresh_ptrOverScroll
		 * @see #PullToRefresh_ptrRefreshableViewBackground
		 * @see #PullToRefresh_ptrRotateDrawableWhilePulling
		 * @see #PullToRefresh_ptrScrollingWhileRefreshingEnabled
		 * @see #PullToRefresh_ptrShowIndicator
		 * @see #PullToRefresh_ptrSubHeaderTextAppearance
		 */
		public static final int[] PullToRefresh = {
			0x7f010004, 0x7f010005, 0x7f010006,
			0x7f010007, 0x7f010008, 0x7f010009,
			0x7f01000a, 0x7f01000b, 0x7f01000c,
			0x7f01000d, 0x7f01000e, 0x7f01000f,
			0x7f010010, 0x7f010011, 0x7f010012,
			0x7f010013, 0x7f010014, 0x7f010015,
			0x7f010016
		};
		public static final int PullToRefresh_ptrAdapterViewBackground = 16;
		public static final int PullToRefresh_ptrAnimationStyle = 12;
		public static final int PullToRefresh_ptrDrawable = 6;
		public static final int PullToRefresh_ptrDrawableBottom = 18;
		public static final int PullToRefresh_ptrDrawableEnd = 8;
		public static final int PullToRefresh_ptrDrawableStart = 7;
		public static final int PullToRefresh_ptrDrawableTop = 17;
		public static final int PullToRefresh_ptrHeaderBackground = 1;
		public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
		public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
		public static final int PullToRefresh_ptrHeaderTextColor = 2;
		public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
		public static final int PullToRefresh_ptrMode = 4;
		public static final int PullToRefresh_ptrOverScroll = 9;
		public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
		public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
		public static final int PullToRefresh_ptrShowIndicator = 5;
		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
		/**
		 * Attributes that can be used with a UIScroll.
		 * <p>
		 * Includes the following attributes:
		 * <p>
		 * <table>
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <tr>
		 * <th>Attribute</th>
		 * <th>Description</th>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #UIScroll_menuType com.rennotia.tangban:menuType}</code></td>
		 * <td></td>
		 * </tr>
		 * </table>
		 * 
		 * @see #UIScroll_menuType
		 */
		public static final int[] UIScroll = {
			0x7f010017
		};
		public static final int UIScroll_menuType = 0;
	};
	public static final class style {
        public static final int AnimBottom = 0x7f070001;
        public static final int AnimFade = 0x7f070002;
        public static final int AnimFade2 = 0x7f070003;
        public static final int AnimHead = 0x7f070004;
        public static final int AnimTop = 0x7f070005;
        public static final int AnimTop2 = 0x7f070006;
        public static final int Anim_style = 0x7f070007;
        public static final int Anim_style2 = 0x7f070008;
        public static final int AppBaseTheme = 0x7f070000;
        public static final int AppTheme = 0x7f070009;
        public static final int HeadScale = 0x7f07000a;
        public static final int LoadingDialog = 0x7f07000b;
        public static final int MyAlertDialog = 0x7f07000c;
        public static final int MyCheckBox = 0x7f07000d;
        public static final int MyDialogStyle = 0x7f07000e;
        public static final int MyDialogStyleBottom = 0x7f07000f;
        public static final int MyDialogStyleTop = 0x7f070010;
        public static final int alertLoggerTheme = 0x7f070011;
        public static final int bottom_line_edit_text_style = 0x7f070012;
        public static final int chat_content_date_style = 0x7f070013;
        public static final int chat_text_date_style = 0x7f070014;
        public static final int chat_text_name_style = 0x7f070015;
        public static final int devide_line_eee = 0x7f070016;
        public static final int fontsizedialog = 0x7f070017;
        public static final int horizontal_slide = 0x7f070018;
        public static final int nornal_style = 0x7f070019;
        public static final int popupWindowAnimation = 0x7f07001a;
        public static final int relativeLayout_height_style = 0x7f07001b;
	};
	public static final class string {
        public static final int AccountThere = 0x7f090000;
        public static final int Comments = 0x7f090001;
        public static final int NoUpdate = 0x7f090002;
        public static final int VerifyCode = 0x7f090003;
        public static final int about_txt = 0x7f090004;
        public static final int academicBackground = 0x7f090005;
        public static final int academicTitle = 0x7f090006;
        public static final int accept = 0x7f090007;
        public static final int act = 0x7f090008;
        public static final int add = 0x7f090009;
        public static final int add_doctor = 0x7f09000a;
        public static final int add_drug = 0x7f09000b;
        public static final int add_friend = 0x7f09000c;
        public static final int add_from_contacts = 0x7f09000d;
        public static final int add_title = 0x7f09000e;
        public static final int addfriend = 0x7f09000f;
        public static final int addfriendsuccess = 0x7f090010;
        public static final int addlog = 0x7f090011;
        public static final int agreeTerm = 0x7f090012;
        public static final int alert_left_btn = 0x7f090013;
        public static final int alert_right_btn = 0x7f090014;
        public static final int allDepartment = 0x7f090015;
        public static final int alldisease = 0x7f090016;
        public static final int allergies = 0x7f090017;
        public static final int already_register = 0x7f090018;
        public static final int am = 0x7f090019;
        public static final int app_name = 0x7f09001a;
        public static final int app_name_hc = 0x7f09001b;
        public static final int area = 0x7f09001c;
        public static final int attach = 0x7f09001d;
        public static final int baidutieba = 0x7f09001e;
        public static final int baidutieba_client_inavailable = 0x7f09001f;
        public static final int before_day = 0x7f090020;
        public static final int before_days = 0x7f090021;
        public static final int before_hour = 0x7f090022;
        public static final int before_hours = 0x7f090023;
        public static final int before_minute = 0x7f090024;
        public static final int before_minutes = 0x7f090025;
        public static final int before_month = 0x7f090026;
        public static final int before_months = 0x7f090027;
        public static final int before_second = 0x7f090028;
        public static final int before_seconds = 0x7f090029;
        public static final int before_year = 0x7f09002a;
        public static final int before_years = 0x7f09002b;
        public static final int bg_v1 = 0x7f09002c;
        public static final int bg_v2 = 0x7f09002d;
        public static final int bg_v3 = 0x7f09002e;
        public static final int bg_v4 = 0x7f09002f;
        public static final int bg_v5 = 0x7f090030;
        public static final int bg_v6 = 0x7f090031;
        public static final int bg_v7 = 0x7f090032;
        public static final int bg_v8 = 0x7f090033;
        public static final int birth_addr = 0x7f090034;
        public static final int birth_addr_hint = 0x7f090035;
        public static final int bluetooth = 0x7f090036;
        public static final int body_height = 0x7f090037;
        public static final int breakfast = 0x7f090038;
        public static final int cancel = 0x7f090039;
        public static final int canclemonitoring = 0x7f09003a;
        public static final int care = 0x7f09003b;
        public static final int chart = 0x7f09003c;
        public static final int charts = 0x7f09003d;
        public static final int check = 0x7f09003e;
        public static final int check_number = 0x7f09003f;
        public static final int checkalllog = 0x7f090040;
        public static final int checkpermission = 0x7f090041;
        public static final int ciga_bao = 0x7f090042;
        public static final int ciga_zhi = 0x7f090043;
        public static final int city = 0x7f090044;
        public static final int clause = 0x7f090045;
        public static final int clinic_first_text = 0x7f090046;
        public static final int com_compliants = 0x7f090047;
        public static final int con_add = 0x7f090048;
        public static final int con_added = 0x7f090049;
        public static final int con_invite = 0x7f09004a;
        public static final int con_reinvite = 0x7f09004b;
        public static final int con_sent = 0x7f09004c;
        public static final int contact_list = 0x7f09004d;
        public static final int contact_title = 0x7f09004e;
        public static final int contacts_circle = 0x7f09004f;
        public static final int contacts_on = 0x7f090050;
        public static final int contactsonhealthcenter = 0x7f090051;
        public static final int contactsphone = 0x7f090052;
        public static final int content_guide01 = 0x7f090053;
        public static final int content_guide02 = 0x7f090054;
        public static final int content_guide03 = 0x7f090055;
        public static final int continues = 0x7f090056;
        public static final int coraReminder = 0x7f090057;
        public static final int createAccount = 0x7f090058;
        public static final int cur_doctor = 0x7f090059;
        public static final int curr_doctor = 0x7f09005a;
        public static final int customizeloggers = 0x7f09005b;
        public static final int daily = 0x7f09005c;
        public static final int daily_trends = 0x7f09005d;
        public static final int dailyrepeat = 0x7f09005e;
        public static final int day = 0x7f09005f;
        public static final int day_amount = 0x7f090060;
        public static final int debug_clr_leading_animation = 0x7f090061;
        public static final int debug_selectUrl = 0x7f090062;
        public static final int debug_title = 0x7f090063;
        public static final int delete = 0x7f090064;
        public static final int deleteByDoctor = 0x7f090065;
        public static final int deleteTitle = 0x7f090066;
        public static final int delfriendsuccess = 0x7f090067;
        public static final int department = 0x7f090068;
        public static final int diabetes = 0x7f090069;
        public static final int dinner = 0x7f09006a;
        public static final int disease_is_selected = 0x7f09006b;
        public static final int do_exercise = 0x7f09006c;
        public static final int doctorReminder = 0x7f09006d;
        public static final int doctor_profile = 0x7f09006e;
        public static final int done = 0x7f09006f;
        public static final int dose_add_drug = 0x7f090070;
        public static final int dose_drug_day = 0x7f090071;
        public static final int dose_drug_havetook = 0x7f090072;
        public static final int dose_drug_later = 0x7f090073;
        public static final int dose_drug_missed = 0x7f090074;
        public static final int dose_drug_month = 0x7f090075;
        public static final int dose_drug_need = 0x7f090076;
        public static final int dose_drug_nonotook = 0x7f090077;
        public static final int dose_drug_notook = 0x7f090078;
        public static final int dose_drug_now = 0x7f090079;
        public static final int dose_drug_oneday = 0x7f09007a;
        public static final int dose_drug_onemonth = 0x7f09007b;
        public static final int dose_drug_oneweek = 0x7f09007c;
        public static final int dose_drug_took = 0x7f09007d;
        public static final int dose_drug_week = 0x7f09007e;
        public static final int douban = 0x7f09007f;
        public static final int drink_1 = 0x7f090080;
        public static final int drink_2 = 0x7f090081;
        public static final int drink_3 = 0x7f090082;
        public static final int drink_4 = 0x7f090083;
        public static final int drink_5 = 0x7f090084;
        public static final int drink_6 = 0x7f090085;
        public static final int drink_bottle = 0x7f090086;
        public static final int drink_cup = 0x7f090087;
        public static final int drink_history = 0x7f090088;
        public static final int drink_less = 0x7f090089;
        public static final int dropbox = 0x7f09008a;
        public static final int drugName_a = 0x7f09008b;
        public static final int drugName_b = 0x7f09008c;
        public static final int drug_amount_label = 0x7f09008d;
        public static final int drug_details = 0x7f09008e;
        public static final int drug_dose_label = 0x7f09008f;
        public static final int drug_measure_label = 0x7f090090;
        public static final int drug_name_label = 0x7f090091;
        public static final int drug_no_medication = 0x7f090092;
        public static final int drug_no_schedule = 0x7f090093;
        public static final int drug_reminder_label = 0x7f090094;
        public static final int drug_reminder_repeat = 0x7f090095;
        public static final int drug_reminder_schedule = 0x7f090096;
        public static final int drug_save = 0x7f090097;
        public static final int drug_type_label = 0x7f090098;
        public static final int duration = 0x7f090099;
        public static final int edit = 0x7f09009a;
        public static final int edit_friends = 0x7f09009b;
        public static final int editcarecircle = 0x7f09009c;
        public static final int edu_backgroud = 0x7f09009d;
        public static final int eight_month = 0x7f09009e;
        public static final int eight_year = 0x7f09009f;
        public static final int eighteen_year = 0x7f0900a0;
        public static final int eleven_month = 0x7f0900a1;
        public static final int eleven_year = 0x7f0900a2;
        public static final int em_Add_a_button_was_clicked = 0x7f0900a3;
        public static final int em_Add_a_friend = 0x7f0900a4;
        public static final int em_Add_group_members_fail = 0x7f0900a5;
        public static final int em_Agree_with_failure = 0x7f0900a6;
        public static final int em_Agreed_to_your_group_chat_application = 0x7f0900a7;
        public static final int em_Application_and_notify = 0x7f0900a8;
        public static final int em_Apply_to_the_group_of = 0x7f0900a9;
        public static final int em_Are_agree_with = 0x7f0900aa;
        public static final int em_Are_connected_to_each_other = 0x7f0900ab;
        public static final int em_Are_logged_out = 0x7f0900ac;
        public static final int em_Are_moving_to_blacklist = 0x7f0900ad;
        public static final int em_Are_removed = 0x7f0900ae;
        public static final int em_Cant_chat_with_yourself = 0x7f0900af;
        public static final int em_Change_the_group_name = 0x7f0900b0;
        public static final int em_Confirm_password_cannot_be_empty = 0x7f0900b1;
        public static final int em_Connection_failure = 0x7f0900b2;
        public static final int em_Current_version = 0x7f0900b3;
        public static final int em_Delete_failed = 0x7f0900b4;
        public static final int em_Delete_the_contact = 0x7f0900b5;
        public static final int em_Did_not_download = 0x7f0900b6;
        public static final int em_Dissolve_group_chat_tofail = 0x7f0900b7;
        public static final int em_Download_the_pictures = 0x7f0900b8;
        public static final int em_Download_the_pictures_new = 0x7f0900b9;
        public static final int em_Empty_the_chat_record = 0x7f0900ba;
        public static final int em_Exit_the_group_chat = 0x7f0900bb;
        public static final int em_Exit_the_group_chat_failure = 0x7f0900bc;
        public static final int em_Failed_to_create_groups = 0x7f0900bd;
        public static final int em_Failed_to_download_file = 0x7f0900be;
        public static final int em_Failed_to_get_group_chat_information = 0x7f0900bf;
        public static final int em_Failed_to_join_the_group_chat = 0x7f0900c0;
        public static final int em_File_does_not_exist = 0x7f0900c1;
        public static final int em_Group_chat = 0x7f0900c2;
        public static final int em_Group_chat_information = 0x7f0900c3;
        public static final int em_Group_chat_profile = 0x7f0900c4;
        public static final int em_Group_name_cannot_be_empty = 0x7f0900c5;
        public static final int em_Group_of_Lord = 0x7f0900c6;
        public static final int em_Hands_free = 0x7f0900c7;
        public static final int em_Has_agreed_to = 0x7f0900c8;
        public static final int em_Has_agreed_to_your_friend_request = 0x7f0900c9;
        public static final int em_Has_been_cancelled = 0x7f0900ca;
        public static final int em_Has_refused_to = 0x7f0900cb;
        public static final int em_Have_downloaded = 0x7f0900cc;
        public static final int em_In_the_call = 0x7f0900cd;
        public static final int em_Into_the_blacklist = 0x7f0900ce;
        public static final int em_Introduction = 0x7f0900cf;
        public static final int em_Invite_you_to_join_a_group_chat = 0x7f0900d0;
        public static final int em_Is_download_voice_click_later = 0x7f0900d1;
        public static final int em_Is_landing = 0x7f0900d2;
        public static final int em_Is_moved_into_blacklist = 0x7f0900d3;
        public static final int em_Is_not_yet_connected_to_the_server = 0x7f0900d4;
        public static final int em_Is_sending_a_request = 0x7f0900d5;
        public static final int em_Is_the_registered = 0x7f0900d6;
        public static final int em_Is_to_create_a_group_chat = 0x7f0900d7;
        public static final int em_Is_unblock = 0x7f0900d8;
        public static final int em_Join_the_group_chat = 0x7f0900d9;
        public static final int em_Log_Upload_failed = 0x7f0900da;
        public static final int em_Log_uploaded_successfully = 0x7f0900db;
        public static final int em_Login_failed = 0x7f0900dc;
        public static final int em_Logoff_notification = 0x7f0900dd;
        public static final int em_Making_sure_your_location = 0x7f0900de;
        public static final int em_Modify_the_group_name_successful = 0x7f0900df;
        public static final int em_Move_into_blacklist_failure = 0x7f0900e0;
        public static final int em_Move_into_blacklist_success = 0x7f0900e1;
        public static final int em_Move_into_the_blacklist_new = 0x7f0900e2;
        public static final int em_Network_error = 0x7f0900e3;
        public static final int em_Not_Set = 0x7f0900e4;
        public static final int em_Open_group_chat = 0x7f0900e5;
        public static final int em_Open_group_members_invited = 0x7f0900e6;
        public static final int em_Open_the_equipment_failure = 0x7f0900e7;
        public static final int em_Password_cannot_be_empty = 0x7f0900e8;
        public static final int em_Please_enter_a_username = 0x7f0900e9;
        public static final int em_Recording_without_permission = 0x7f0900ea;
        public static final int em_Refused = 0x7f0900eb;
        public static final int em_Registered_successfully = 0x7f0900ec;
        public static final int em_Registration_failed = 0x7f0900ed;
        public static final int em_Remove_the_notification = 0x7f0900ee;
        public static final int em_Removed_from_the_failure = 0x7f0900ef;
        public static final int em_Request_add_buddy_failure = 0x7f0900f0;
        public static final int em_Request_to_add_you_as_a_friend = 0x7f0900f1;
        public static final int em_Request_to_join = 0x7f0900f2;
        public static final int em_Select_the_contact = 0x7f0900f3;
        public static final int em_Send_the_following_pictures = 0x7f0900f4;
        public static final int em_Send_voice_need_sdcard_support = 0x7f0900f5;
        public static final int em_Shielding_of_the_message = 0x7f0900f6;
        public static final int em_Sync_Groups_From_Server = 0x7f0900f7;
        public static final int em_The_delete_button_is_clicked = 0x7f0900f8;
        public static final int em_The_file_is_not_greater_than_10_m = 0x7f0900f9;
        public static final int em_The_new_group_chat = 0x7f0900fa;
        public static final int em_The_other_is_hang_up = 0x7f0900fb;
        public static final int em_The_other_is_not_online = 0x7f0900fc;
        public static final int em_The_other_is_on_the_phone = 0x7f0900fd;
        public static final int em_The_other_is_on_the_phone_please = 0x7f0900fe;
        public static final int em_The_other_party_did_not_answer = 0x7f0900ff;
        public static final int em_The_other_party_did_not_answer_new = 0x7f090100;
        public static final int em_The_other_party_has_refused_to = 0x7f090101;
        public static final int em_The_other_party_is_not_online = 0x7f090102;
        public static final int em_The_other_party_refused_to_accept = 0x7f090103;
        public static final int em_The_recording_time_is_too_short = 0x7f090104;
        public static final int em_The_video_to_start = 0x7f090105;
        public static final int em_This_user_is_already_your_friend = 0x7f090106;
        public static final int em_To_join_the_chat = 0x7f090107;
        public static final int em_Two_input_password = 0x7f090108;
        public static final int em_Upload_the_log = 0x7f090109;
        public static final int em_User_already_exists = 0x7f09010a;
        public static final int em_User_name_cannot_be_empty = 0x7f09010b;
        public static final int em_Version_number_is_wrong = 0x7f09010c;
        public static final int em_Video_footage = 0x7f09010d;
        public static final int em_Whether_the_public = 0x7f09010e;
        public static final int em_Whether_to_empty_all_chats = 0x7f09010f;
        public static final int em_Whether_to_send = 0x7f090110;
        public static final int em_add_friend = 0x7f090111;
        public static final int em_add_public_chat_room = 0x7f090112;
        public static final int em_add_public_group_chat = 0x7f090113;
        public static final int em_address_book = 0x7f090114;
        public static final int em_agree = 0x7f090115;
        public static final int em_answer = 0x7f090116;
        public static final int em_are_empty_group_of_news = 0x7f090117;
        public static final int em_attach_file = 0x7f090118;
        public static final int em_attach_location = 0x7f090119;
        public static final int em_attach_picture = 0x7f09011a;
        public static final int em_attach_smile = 0x7f09011b;
        public static final int em_attach_take_pic = 0x7f09011c;
        public static final int em_attach_video = 0x7f09011d;
        public static final int em_attach_video_call = 0x7f09011e;
        public static final int em_attach_voice_call = 0x7f09011f;
        public static final int em_back = 0x7f090120;
        public static final int em_be_removing = 0x7f090121;
        public static final int em_being_added = 0x7f090122;
        public static final int em_black_item = 0x7f090123;
        public static final int em_blacklist = 0x7f090124;
        public static final int em_book_black = 0x7f090125;
        public static final int em_button_add = 0x7f090126;
        public static final int em_button_cancel = 0x7f090127;
        public static final int em_button_logout = 0x7f090128;
        public static final int em_button_pushtotalk = 0x7f090129;
        public static final int em_button_save = 0x7f09012a;
        public static final int em_button_search = 0x7f09012b;
        public static final int em_button_send = 0x7f09012c;
        public static final int em_button_uploadlog = 0x7f09012d;
        public static final int em_call_duration = 0x7f09012e;
        public static final int em_can_not_connect_chat_server_connection = 0x7f09012f;
        public static final int em_cancel = 0x7f090130;
        public static final int em_cant_find_pictures = 0x7f090131;
        public static final int em_change_the_group_name_failed_please = 0x7f090132;
        public static final int em_chat_room = 0x7f090133;
        public static final int em_chatroom_allow_owner_leave = 0x7f090134;
        public static final int em_chatset = 0x7f090135;
        public static final int em_chatting_is_dissolution = 0x7f090136;
        public static final int em_clear_all_records = 0x7f090137;
        public static final int em_clear_records = 0x7f090138;
        public static final int em_confirm_forward_to = 0x7f090139;
        public static final int em_confirm_resend = 0x7f09013a;
        public static final int em_confirm_the_members = 0x7f09013b;
        public static final int em_confirmpassword = 0x7f09013c;
        public static final int em_connect_conflict = 0x7f09013d;
        public static final int em_connect_failuer_toast = 0x7f09013e;
        public static final int em_copy = 0x7f09013f;
        public static final int em_copy_message = 0x7f090140;
        public static final int em_delete = 0x7f090141;
        public static final int em_delete_conversation = 0x7f090142;
        public static final int em_delete_conversation_messages = 0x7f090143;
        public static final int em_delete_message = 0x7f090144;
        public static final int em_delete_video = 0x7f090145;
        public static final int em_delete_voice = 0x7f090146;
        public static final int em_deleting = 0x7f090147;
        public static final int em_diagnose = 0x7f090148;
        public static final int em_did_not_answer = 0x7f090149;
        public static final int em_direct_call = 0x7f09014a;
        public static final int em_dismiss_group = 0x7f09014b;
        public static final int em_dissolution_group_hint = 0x7f09014c;
        public static final int em_downwaiting = 0x7f09014d;
        public static final int em_error_send_invalid_content = 0x7f09014e;
        public static final int em_error_send_not_in_the_group = 0x7f09014f;
        public static final int em_exit_group = 0x7f090150;
        public static final int em_exit_group_hint = 0x7f090151;
        public static final int em_expression = 0x7f090152;
        public static final int em_failed_to_load_data = 0x7f090153;
        public static final int em_failed_to_move_into = 0x7f090154;
        public static final int em_file = 0x7f090155;
        public static final int em_forward = 0x7f090156;
        public static final int em_get_failed_please_check = 0x7f090157;
        public static final int em_gorup_not_found = 0x7f090158;
        public static final int em_group_chat = 0x7f090159;
        public static final int em_group_id = 0x7f09015a;
        public static final int em_group_is_blocked = 0x7f09015b;
        public static final int em_group_name = 0x7f09015c;
        public static final int em_group_not_existed = 0x7f09015d;
        public static final int em_group_of_shielding = 0x7f09015e;
        public static final int em_group_search_failed = 0x7f09015f;
        public static final int em_hang_up = 0x7f090160;
        public static final int em_hanging_up = 0x7f090161;
        public static final int em_have_connected_with = 0x7f090162;
        public static final int em_have_you_removed = 0x7f090163;
        public static final int em_illegal_user_name = 0x7f090164;
        public static final int em_input_new_nick_hint = 0x7f090165;
        public static final int em_is_down_please_wait = 0x7f090166;
        public static final int em_is_modify_the_group_name = 0x7f090167;
        public static final int em_is_quit_the_group_chat = 0x7f090168;
        public static final int em_list_is_for = 0x7f090169;
        public static final int em_location_message = 0x7f09016a;
        public static final int em_location_prefix = 0x7f09016b;
        public static final int em_location_recv = 0x7f09016c;
        public static final int em_login = 0x7f09016d;
        public static final int em_login_failure_failed = 0x7f09016e;
        public static final int em_logout = 0x7f09016f;
        public static final int em_logout_hint = 0x7f090170;
        public static final int em_move_out_backlist = 0x7f090171;
        public static final int em_move_up_to_cancel = 0x7f090172;
        public static final int em_mute = 0x7f090173;
        public static final int em_network_anomalies = 0x7f090174;
        public static final int em_network_isnot_available = 0x7f090175;
        public static final int em_network_unavailable = 0x7f090176;
        public static final int em_newchat = 0x7f090177;
        public static final int em_newnotify = 0x7f090178;
        public static final int em_nickname_description = 0x7f090179;
        public static final int em_no_more_messages = 0x7f09017a;
        public static final int em_not_add_myself = 0x7f09017b;
        public static final int em_not_connect_to_server = 0x7f09017c;
	}

    public static final class color {
        public static final int activity_titlebar=0x7f0a0000;
        public static final int alert_text_white=0x7f0a0001;
        public static final int black=0x7f0a0002;
        public static final int blue=0x7f0a0003;
        public static final int dose_later=0x7f0a0004;
        public static final int dose_missed=0x7f0a0005;
        public static final int dose_need=0x7f0a0006;
        public static final int dose_now=0x7f0a0007;
        public static final int dose_took=0x7f0a0008;
        public static final int em_black_deep=0x7f0a0009;
        public static final int em_bottom_bar_normal_bg=0x7f0a000a;
        public static final int em_bottom_text_color_normal=0x7f0a000b;
        public static final int em_btn_answer_normal=0x7f0a000c;
        public static final int em_btn_answer_pressed=0x7f0a000d;
        public static final int em_btn_blue_normal=0x7f0a000e;
        public static final int em_btn_blue_pressed=0x7f0a000f;
        public static final int em_btn_gray_normal=0x7f0a0010;
        public static final int em_btn_gray_pressed=0x7f0a0011;
        public static final int em_btn_gray_pressed_status=0x7f0a0012;
        public static final int em_btn_green_noraml=0x7f0a0013;
        public static final int em_btn_green_pressed=0x7f0a0014;
        public static final int em_btn_login_normal=0x7f0a0015;
        public static final int em_btn_login_pressed=0x7f0a0016;
        public static final int em_btn_logout_normal=0x7f0a0017;
        public static final int em_btn_logout_pressed=0x7f0a0018;
        public static final int em_btn_pressed_green_solid=0x7f0a0019;
        public static final int em_btn_register_normal=0x7f0a001a;
        public static final int em_btn_register_pressed=0x7f0a001b;
        public static final int em_btn_white_normal=0x7f0a001c;
        public static final int em_btn_white_pressed=0x7f0a001d;
        public static final int em_common_bg=0x7f0a001e;
        public static final int em_common_bottom_bar_normal_bg=0x7f0a001f;
        public static final int em_common_bottom_bar_selected_bg=0x7f0a0020;
        public static final int em_common_botton_bar_blue=0x7f0a0021;
        public static final int em_common_top_bar_blue=0x7f0a0022;
        public static final int em_divider_list=0x7f0a0023;
        public static final int em_error_item_color=0x7f0a0024;
        public static final int em_gray_normal=0x7f0a0025;
        public static final int em_gray_pressed=0x7f0a0026;
        public static final int em_grid_state_focused=0x7f0a0027;
        public static final int em_grid_state_pressed=0x7f0a0028;
        public static final int em_orange=0x7f0a0029;
        public static final int em_top_bar_normal_bg=0x7f0a002a;
        public static final int em_voip_interface_text_color=0x7f0a002b;
        public static final int green=0x7f0a002c;
        public static final int grey=0x7f0a002d;
        public static final int itembgcolor=0x7f0a002e;
        public static final int list_divider=0x7f0a002f;
        public static final int log_blood_glucose_color=0x7f0a0030;
        public static final int log_blood_pressure_color=0x7f0a0031;
        public static final int log_dose_color=0x7f0a0032;
        public static final int log_exercise_color=0x7f0a0033;
        public static final int log_fever_color=0x7f0a0034;
        public static final int log_labtests_color=0x7f0a0035;
        public static final int log_meal_color=0x7f0a0036;
        public static final int log_survey_color=0x7f0a0037;
        public static final int log_symptom_color=0x7f0a0038;
        public static final int log_weight_color=0x7f0a0039;
        public static final int main_tab_hilite=0x7f0a003a;
        public static final int main_tab_normal=0x7f0a003b;
        public static final int red=0x7f0a003c;
        public static final int register_text_color=0x7f0a003d;
        public static final int shadow_end=0x7f0a003e;
        public static final int shadow_start=0x7f0a003f;
        public static final int transparent=0x7f0a0040;
        public static final int wheel_bg_hilite=0x7f0a0041;
        public static final int wheel_bp_hilite=0x7f0a0042;
        public static final int wheel_exercise_hilite=0x7f0a0043;
        public static final int wheel_fever_hilite=0x7f0a0044;
        public static final int wheel_symptom_hilite=0x7f0a0045;
        public static final int wheel_weight_hilite=0x7f0a0046;
        public static final int white=0x7f0a0047;
    }

    public static final class attr {
        public static final int dotColor=0x7f010000;
        public static final int emojiconSize=0x7f010001;
        public static final int emojiconTextLength=0x7f010003;
        public static final int emojiconTextStart=0x7f010002;
        public static final int menuType=0x7f010017;
        public static final int ptrAdapterViewBackground=0x7f010014;
        public static final int ptrAnimationStyle=0x7f010010;
        public static final int ptrDrawable=0x7f01000a;
        public static final int ptrDrawableBottom=0x7f010016;
        public static final int ptrDrawableEnd=0x7f01000c;
        public static final int ptrDrawableStart=0x7f01000b;
        public static final int ptrDrawableTop=0x7f010015;
        public static final int ptrHeaderBackground=0x7f010005;
        public static final int ptrHeaderSubTextColor=0x7f010007;
        public static final int ptrHeaderTextAppearance=0x7f01000e;
        public static final int ptrHeaderTextColor=0x7f010006;
        public static final int ptrListViewExtrasEnabled=0x7f010012;
        public static final int ptrMode=0x7f010008;
        public static final int ptrOverScroll=0x7f01000d;
        public static final int ptrRefreshableViewBackground=0x7f010004;
        public static final int ptrRotateDrawableWhilePulling=0x7f010013;
        public static final int ptrScrollingWhileRefreshingEnabled=0x7f010011;
        public static final int ptrShowIndicator=0x7f010009;
        public static final int ptrSubHeaderTextAppearance=0x7f01000f;
    }

    public static final class array {
        public static final int blood_glucose_after=0x7f080003;
        public static final int blood_glucose_before=0x7f080004;
        public static final int blood_glucose_dialog=0x7f080005;
        public static final int blood_glucose_time=0x7f080006;
        public static final int blood_table_head=0x7f080007;
        public static final int chart_icon=0x7f080008;
        public static final int contactstate=0x7f080009;
        public static final int drink_number=0x7f08000a;
        public static final int exercise_duration=0x7f080000;
        public static final int exercise_icon_black=0x7f08000b;
        public static final int exercise_icon_blue=0x7f08000c;
        public static final int exercise_icon_white=0x7f08000d;
        public static final int exercise_strength=0x7f08000e;
        public static final int exercise_strength_drawable=0x7f08000f;
        public static final int general_status=0x7f080010;
        public static final int global_log_config=0x7f080011;
        public static final int limtString=0x7f080001;
        public static final int log_detail_bg=0x7f080012;
        public static final int log_detail_bp=0x7f080013;
        public static final int log_detail_button=0x7f080014;
        public static final int log_detail_exercise=0x7f080015;
        public static final int log_detail_fever=0x7f080016;
        public static final int log_detail_symptom=0x7f080017;
        public static final int log_detail_time_blue=0x7f080018;
        public static final int log_detail_weight=0x7f080019;
        public static final int log_option_label=0x7f08001a;
        public static final int meal_option=0x7f08001b;
        public static final int meal_option_label=0x7f08001c;
        public static final int pri_cond=0x7f08001d;
        public static final int ship=0x7f08001e;
        public static final int sick_trend_by_month_year=0x7f08001f;
        public static final int sick_trend_by_year=0x7f080020;
        public static final int smoke_number=0x7f080021;
        public static final int symptom_duration = 0x7f080002;
        public static final int symptom_icon=0x7f080022;
        public static final int symptom_icon_blue=0x7f080023;
        public static final int symptom_strength=0x7f080024;
        public static final int symptom_strength_drawable=0x7f080025;
        public static final int weekday=0x7f080026;
        public static final int weekly=0x7f080027;
        public static final int weekly_short=0x7f080028;
    }

    public static final class anim {
        public static final int add_new_logger=0x7f040000;
        public static final int anim_larrow=0x7f040001;
        public static final int anim_rarrow=0x7f040002;
        public static final int base_slide_bottom_in=0x7f040003;
        public static final int base_slide_bottom_out=0x7f040004;
        public static final int base_slide_left_in=0x7f040005;
        public static final int base_slide_left_out=0x7f040006;
        public static final int base_slide_right_in=0x7f040007;
        public static final int base_slide_right_out=0x7f040008;
        public static final int base_stay_orig=0x7f040009;
        public static final int btn_zan_end=0x7f04000a;
        public static final int btn_zan_start=0x7f04000b;
        public static final int camera_button_shoot=0x7f04000c;
        public static final int dialog_loading=0x7f04000d;
        public static final int drag_in=0x7f04000e;
        public static final int drag_out=0x7f04000f;
        public static final int em_fade_in=0x7f040010;
        public static final int em_fade_out=0x7f040011;
        public static final int em_head_in=0x7f040012;
        public static final int em_head_out=0x7f040013;
        public static final int em_hold=0x7f040014;
        public static final int em_push_bottom_in=0x7f040015;
        public static final int em_push_bottom_out=0x7f040016;
        public static final int em_push_top_in=0x7f040017;
        public static final int em_push_top_in2=0x7f040018;
        public static final int em_push_top_out=0x7f040019;
        public static final int em_push_top_out2=0x7f04001a;
        public static final int em_slide_in_from_left=0x7f04001b;
        public static final int em_slide_in_from_right=0x7f04001c;
        public static final int em_slide_out_to_left=0x7f04001d;
        public static final int em_slide_out_to_right=0x7f04001e;
        public static final int em_voice_from_icon=0x7f04001f;
        public static final int em_voice_to_icon=0x7f040020;
        public static final int slide_in_from_bottom=0x7f040021;
        public static final int slide_in_from_top=0x7f040022;
        public static final int slide_out_to_bottom=0x7f040023;
        public static final int slide_out_to_top=0x7f040024;
    }
}
